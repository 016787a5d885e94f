/*
 * Shows one group-buy entry, identified by the "ass_id" intent extra, and lets the user join it.
 * getPintuanDetail fetches the detail over Retrofit, fills the views, stores is_join and lucky_id,
 * and starts a countdown through getnewDateToStrin. When the countdown ends it sets isflag and
 * fetches again, so that response only switches the join button into its ended state. Joining runs
 * in order: getfbagorder creates an order, SelectPayMethodActivity returns under request 1000,
 * joinGroup posts the join on RESULT_OK, and a final detail fetch redraws the page. A missing
 * user_id sends the user to LoginActivity under request 1001 instead.
 */
package com.example.fmall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fmall.adapter.CoverAdapter;
import com.example.fmall.gson.FbagOrder;
import com.example.fmall.gson.PintuanDetailBean;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.example.fmall.util.ClickUtils;
import com.example.fmall.util.CountDownUtil;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.CoverView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PintuanDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvType, mIvLogo, imagegif;
    private TextView mName, mTvFubi;
    private TextView mTvPgj, mBtnJoin;
    private TextView mTvDmj;
    private TextView mLuckNum, mNumCha;
    private LinearLayout mLookFudai, ll_time;
    private RelativeLayout mRlImageHead;
    private TextView mHour, tv_cha, tv_tip;
    private TextView mMin, refresh;
    private TextView mS;
    private CoverView mCoverView;
    /**
     * Read from the "ass_id" intent extra in onCreate and sent unchanged with every detail, join
     * and order request.
     */
    private String ass_id;
    /**
     * Empty when no user is stored; an empty value sends the user to login, and it is re-read from
     * preferences when login returns under request 1001.
     */
    private String user_id;
    private RelativeLayout releativegif;

    /**
     * A single countdown instance is reused: it is stopped before each restart and again in
     * onDestroy.
     */
    private CountDownUtil conutil;
    /**
     * Becomes true once the countdown has run out or the server sent none. While it is true, a
     * detail response updates the join button through timeFinish instead of refilling the views.
     */
    private boolean isflag = false;
    private SharedPreferences sp;
    private CoverAdapter<PintuanDetailBean.InfoBean.AlreadyJoinBean> coverAdapter;
    /**
     * Set from each detail response; 1 means the current user has already joined this group.
     */
    private int is_join;
    /**
     * Stays null until the first detail response, so the bag-detail click and getfbagorder both
     * return early before then.
     */
    private String lucky_id;
    private RelativeLayout rl_no_net;
    private ScrollView scrollview;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pintuandetail);
        // A user who is not logged in gets user_id "", which TextUtils.isEmpty treats as logged
        // out.
        sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        user_id = sp.getString("user_id", "");
        conutil = new CountDownUtil();
        initView();
        Intent intent = getIntent();
        ass_id = intent.getStringExtra("ass_id");
        Log.i("famalldetail", "--" + ass_id);

        // Each joined member is drawn as an avatar, with the default user image as the
        // placeholder.
        coverAdapter = new CoverAdapter<PintuanDetailBean.InfoBean.AlreadyJoinBean>() {
            @Override
            public void onDisplayImage(Context context, ImageView imageView, PintuanDetailBean.InfoBean.AlreadyJoinBean model) {
                ImageLoaderUtil.loadImg(imageView, model.getHeade_img(), R.drawable.user_default);
            }
        };

        getPintuanDetail(user_id, ass_id);
    }

    /**
     * 获取拼团详情界面
     */
    public void getPintuanDetail(String user_id, String ass_id) {
        // The loading overlay is shown here and hidden on every path of the callback, including
        // failures and exceptions.
        ImageLoaderUtil.loadGifImg(imagegif);
        releativegif.setVisibility(View.VISIBLE);

        RetrofitUtils.getApiUrl()
                .getPintuanDetail(user_id, ass_id)
                .enqueue(new Callback<PintuanDetailBean>() {
                    @Override
                    public void onResponse(Call<PintuanDetailBean> call, Response<PintuanDetailBean> response) {
                        try {
                            // If the body is null the call throws, and the outer catch only hides
                            // the overlay.
                            Log.e("hel", response.body().toString());

                            // A successful response clears the no-network panel that initView may
                            // have shown.
                            if (rl_no_net.getVisibility() == View.VISIBLE) {
                                rl_no_net.setVisibility(View.GONE);
                                scrollview.setVisibility(View.VISIBLE);
                            }
                            PintuanDetailBean.InfoBean info = response.body().getInfo();

                            // is_join and lucky_id are stored before the code check, so they are
                            // updated even when the server returns an error code.
                            is_join = info.getIs_join();
                            lucky_id = info.getLucky_id() + "";//福袋ID
                            if (response.body().getCode() == 1) {
                                releativegif.setVisibility(View.GONE);
                                // After the countdown has finished, only the button state changes;
                                // the other views keep the content from the previous load.
                                if (isflag) {
                                    timeFinish();
                                } else {
                                    mName.setText(info.getLucky_name());
                                    // The lucky name selects the badge image; any name not listed
                                    // leaves the badge unchanged.
                                    if (info.getLucky_name().equals("贰倍福")) {
                                        mIvType.setBackgroundResource(R.drawable.erbei);
                                    } else if (info.getLucky_name().equals("十倍福")) {
                                        mIvType.setBackgroundResource(R.drawable.shibei);
                                    } else if (info.getLucky_name().equals("百倍福")) {
                                        mIvType.setBackgroundResource(R.drawable.baibei);
                                    } else if (info.getLucky_name().equals("千倍福")) {
                                        mIvType.setBackgroundResource(R.drawable.qianbei);
                                    }
                                    ImageLoaderUtil.loadImg(mIvLogo, info.getImg(), R.drawable.producedefault);
                                    mTvFubi.setText(String.format(getResources().getString(R.string.pt_detail_get), info.getLucky_number() + ""));
                                    // Rounds the price to two decimals: 12.345 → round(1234.5) =
                                    // 1235 → 12.35. The double's string form always contains a dot
                                    // (12.0 gives "12.0"), so the indexOf split below works.
                                    double v = Math.round(info.getPrice() * 100);
                                    v = v / 100;
                                    String pgj = v + "";
                                    Spannable spannableString = new SpannableString(pgj);
                                    // The integer part is drawn at full size and the dot plus
                                    // decimals at 0.6 size, e.g. "12" large and ".35" small.
                                    spannableString.setSpan(new RelativeSizeSpan(1.0f), 0, pgj.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spannableString.setSpan(new RelativeSizeSpan(0.6f), pgj.indexOf("."), pgj.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    mTvPgj.setText(spannableString);
                                    mTvDmj.setText(String.format(getResources().getString(R.string.pt_detail_price2), info.getSpec_one_price() + ""));
                                    mLuckNum.setText(info.getTail_number());
                                    mNumCha.setText(info.getShengyu() + "人");
                                    // The countdown is in seconds. A value that is not a number
                                    // makes parseLong throw, and the outer catch then hides the
                                    // overlay.
                                    getnewDateToStrin(info.getCountdown() + "");
                                    // getnewDateToStrin may have just set isflag after a zero
                                    // countdown. In that case timeFinish has already chosen the
                                    // label, and this already-joined label is skipped.
                                    if (is_join == 1 && !isflag) {
                                        mBtnJoin.setEnabled(false);
                                        mBtnJoin.setText("已参团");
                                        mBtnJoin.setBackgroundResource(R.drawable.btn_not_enable);
                                    }
                                }
                                try {
                                    // No places left overrides every state set above, including
                                    // the isflag path, and hides the timer row.
                                    if (info.getShengyu() == 0) {
                                        tv_cha.setText("");
                                        mNumCha.setText("");
                                        ll_time.setVisibility(View.GONE);
                                        //查看中奖信息按钮特殊情况
                                        if (is_join == 1) {
                                            // A static flag on PintuanActivity is raised when the
                                            // group filled with this user in it.
                                            PintuanActivity.issuccess = true;
                                            mBtnJoin.setEnabled(true);
                                            tv_tip.setText("拼团成功");
                                            mBtnJoin.setText("查看中奖信息");
                                            mBtnJoin.setBackgroundResource(R.drawable.btn_red_selector);
                                        } else {
                                            tv_tip.setText("拼团结束");
                                            mBtnJoin.setEnabled(false);
                                            mBtnJoin.setText("拼团结束");
                                            mBtnJoin.setBackgroundResource(R.drawable.btn_not_enable);
                                        }
                                    }

                                    List<PintuanDetailBean.InfoBean.AlreadyJoinBean> already_join = info.getAlready_join();
                                    // This runs on every reload, so the avatar row is cleared
                                    // before the adapter and data are set again.
                                    mCoverView.removeAllViews();
                                    mCoverView.setAdapter(coverAdapter);
                                    mCoverView.setData(already_join);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // A non-1 code shows the server message and leaves the previous
                                // content in place.
                                releativegif.setVisibility(View.GONE);
                                Toast.makeText(PintuanDetailActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            releativegif.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<PintuanDetailBean> call, Throwable t) {
                        // Network failure only hides the overlay and logs; the no-network panel is
                        // not shown here.
                        releativegif.setVisibility(View.GONE);
                        Log.e("hel", "onFailure: " + t.getMessage());

                    }
                });
    }

    /**
     * 倒计时结束
     */
    public void timeFinish() {
        // Both branches disable the button; only the label differs, depending on whether the user
        // had joined. No other view is touched.
        if (is_join == 1) {
            mBtnJoin.setEnabled(false);
            mBtnJoin.setText("拼团失败，正在退款");
            mBtnJoin.setBackgroundResource(R.drawable.btn_not_enable);
        } else {
            mBtnJoin.setEnabled(false);
            mBtnJoin.setText("拼团结束");
            mBtnJoin.setBackgroundResource(R.drawable.btn_not_enable);
        }
    }

    /**
     * 倒计时
     */
    public void getnewDateToStrin(String ts) {
        // A missing countdown is treated as already ended.
        if (ts == null || ts.length() == 0) {
            isflag = true;
            timeFinish();
            return;
        }
        // Converts seconds to milliseconds for CountDownUtil; zero or negative means the group has
        // ended.
        long time = Long.parseLong(ts) * 1000;
        if (time <= 0) {
            isflag = true;
            timeFinish();
        } else {
            isflag = false;
            // 重新加载时先停掉上一次的倒计时
            conutil.onDestroy();
            conutil.start(time, new CountDownUtil.OnCountDownCallBack() {
                @Override
                public void onProcess(long time) {
                    // Splits the remaining milliseconds into fields, e.g. 3725000 ms → 3725 s → 62
                    // min 5 s → 1 h 2 min, shown as "01", "02", "05".
                    long sl3 = time / 1000;
                    //分
                    int fz = (int) (sl3 / 60);
                    //秒
                    int seconds = (int) (sl3 % 60);
                    String minString = fz + "";
                    String secoString = seconds + "";
                    //时
                    int h = 0;
                    // Under an hour, h stays 0 and the hour field shows "00".
                    String hstring = h + "";
                    // Hours are split out from 60 minutes on.
                    if (fz >= 60) {
                        h = fz / 60;
                        fz = fz % 60;
                        hstring = h + "";
                        minString = fz + "";
                    }

                    // Only values below 10 are padded, so 100 or more hours are shown with three
                    // digits.
                    if (h < 10) {
                        hstring = "0" + h;
                    }

                    if (fz < 10) {
                        minString = "0" + fz;
                    }

                    if (seconds < 10) {
                        secoString = "0" + seconds;
                    }
                    mHour.setText(hstring);
                    mMin.setText(minString);
                    mS.setText(secoString);

                }

                @Override
                public void onFinish() {
                    // Zeroes the display, then refetches with isflag set. The response then takes
                    // the timeFinish branch and re-checks whether places remain.
                    mHour.setText("00");
                    mMin.setText("00");
                    mS.setText("00");
                    isflag = true;
                    getPintuanDetail(user_id, ass_id);
                }
            });
        }
    }


    /**
     * Binds the views and checks connectivity once at creation; when offline, the no-network panel
     * replaces the scroll content until a detail response succeeds.
     */
    private void initView() {
        mRlImageHead = (RelativeLayout) findViewById(R.id.rl_image_head);
        mIvType = (ImageView) findViewById(R.id.iv_type);
        mIvLogo = (ImageView) findViewById(R.id.iv_logo);
        mName = (TextView) findViewById(R.id.name);
        mTvFubi = (TextView) findViewById(R.id.tv_fubi);
        mTvPgj = (TextView) findViewById(R.id.tv_pgj);
        mTvDmj = (TextView) findViewById(R.id.tv_dmj);
        mLuckNum = (TextView) findViewById(R.id.luck_num);
        mLookFudai = (LinearLayout) findViewById(R.id.look_fudai);
        mNumCha = (TextView) findViewById(R.id.num_cha);
        mHour = (TextView) findViewById(R.id.hour);
        mMin = (TextView) findViewById(R.id.min);
        mS = (TextView) findViewById(R.id.s);
        mCoverView = (CoverView) findViewById(R.id.cover_view);
        mBtnJoin = (TextView) findViewById(R.id.btn_join);
        releativegif = (RelativeLayout) findViewById(R.id.releativegif);
        imagegif = (ImageView) findViewById(R.id.imagegif);
        tv_cha = (TextView) findViewById(R.id.tv_cha);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        rl_no_net = findViewById(R.id.rl_no_net);
        scrollview = findViewById(R.id.scrollview);
        refresh = findViewById(R.id.refresh);
        if (!NetUtil.isConnected(this)) {
            rl_no_net.setVisibility(View.VISIBLE);
            scrollview.setVisibility(View.GONE);
        }

        // Retries the detail request; a successful response hides the no-network panel again.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageLoaderUtil.loadGifImg(imagegif);
                getPintuanDetail(user_id, ass_id);
            }
        });

        mRlImageHead.setOnClickListener(this);
        mLookFudai.setOnClickListener(this);
        mBtnJoin.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_image_head:
                finish();
                break;
            case R.id.look_fudai:
                // Fast repeated taps are dropped, and so are taps made before lucky_id is known.
                if (ClickUtils.isFastClick()) return;
                if (TextUtils.isEmpty(lucky_id)) return;
                Intent intent = new Intent();
                intent.putExtra("id", lucky_id);
                intent.putExtra("type", "pt");
                intent.setClass(PintuanDetailActivity.this, NewFbagDetailActivity.class);
                startActivity(intent);
                // This activity closes after opening the bag detail, so Back does not return to
                // it.
                finish();
                break;
            case R.id.btn_join:
                // The action is chosen by comparing the button's label. Only the label set when
                // the group filled with this user opens winning info; any other enabled label
                // starts an order.
                String s = mBtnJoin.getText().toString();
                if (s.equals("查看中奖信息")) {
                    if (TextUtils.isEmpty(user_id)) {
                        intent = new Intent();
                        intent.setClass(PintuanDetailActivity.this, LoginActivity.class);
                        // Request 1001 only refreshes user_id on return; the details are not
                        // reloaded.
                        startActivityForResult(intent, 1001);
                    } else {
                        startActivity(new Intent(PintuanDetailActivity.this, PintuanRecorddetailActivity.class).putExtra("id", ass_id));
                    }
                } else {
                    getfbagorder();
                }
                break;
        }
    }

    /**
     * 参团->购买或参团接口
     */
    public void joinGroup(final String user_id, final String ass_id) {
        ImageLoaderUtil.loadGifImg(imagegif);
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl()
                .joinGroup(user_id, ass_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // The body is read raw and parsed as JSON, and the code is compared as
                            // a string "1". Parse errors end in the catch.
                            String body = response.body().string();
                            JSONObject json = new JSONObject(body);
                            if (json.getString("code").equals("1")) {
                                releativegif.setVisibility(View.GONE);

                                String msg = json.getString("msg");
                                Toast.makeText(PintuanDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                                // After a successful join the details are fetched again, so
                                // is_join and the button state reflect membership.
                                getPintuanDetail(user_id, ass_id);
                            } else {
                                releativegif.setVisibility(View.GONE);
                                // optString gives an empty string when "msg" is missing, so a
                                // failure still reaches the toast without throwing.
                                Toast.makeText(PintuanDetailActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            releativegif.setVisibility(View.GONE);
                            // Parse errors and missing bodies show the same network-error toast as
                            // a failed request.
                            Toast.makeText(PintuanDetailActivity.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        releativegif.setVisibility(View.GONE);
                        Toast.makeText(PintuanDetailActivity.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * 参团支付订单的生成
     */
    public void getfbagorder() {
        Intent intent = new Intent();
        // Without a user the flow goes to login; it does not resume automatically when login
        // returns.
        if (TextUtils.isEmpty(user_id)) {
            intent.setClass(PintuanDetailActivity.this, LoginActivity.class);
            startActivityForResult(intent, 1001);
            return;
        }

        if (TextUtils.isEmpty(lucky_id)) return;

        releativegif.setVisibility(View.VISIBLE);

        // ConcurrentSkipListMap keeps the keys sorted and rejects null values, so user_id,
        // lucky_id and ass_id must all be non-null here.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("user_id", user_id);
        map.put("lucky_bag_id", lucky_id);//福袋id
        // Always orders a single bag.
        map.put("numbers", 1 + "");//购买数量
        map.put("user_coupon_id", "");//优惠券id
        map.put("ass_id", ass_id);//活动id

        // bindUntilEvent ends the subscription when the activity is destroyed, so no callback
        // reaches views after that. The thread switches follow the RxHelper transformer.
        RetrofitUtils.getApiUrl()
                .getfbagorder(map)
                .compose(RxHelper.<FbagOrder>observableIO2Main(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<FbagOrder>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<FbagOrder>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i("fmalljson", d + "e");
                        // When offline, the request is disposed at subscription time and the
                        // overlay is hidden without any message.
                        if (!NetUtil.isConnected(PintuanDetailActivity.this)) {
                            if (!d.isDisposed())
                                d.dispose();
                            releativegif.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNext(FbagOrder fbagOrder) {
                        releativegif.setVisibility(View.GONE);
                        // The code is compared as text ignoring case. Only a "1" code opens the
                        // payment screen under request 1000.
                        if (fbagOrder != null && fbagOrder.getCode().equalsIgnoreCase("1")) {
                            Intent intent = new Intent();
                            intent.putExtra("order_no", fbagOrder.getInfo().getOrder_no());
                            intent.putExtra("all_price", fbagOrder.getInfo().getAll_price());
                            intent.putExtra("name", mName.getText().toString());
                            intent.putExtra("desc", "pintuan");
                            intent.setClass(PintuanDetailActivity.this, SelectPayMethodActivity.class);
                            startActivityForResult(intent, 1000);
                        }
                        // The server message is shown for both success and failure codes.
                        Toast.makeText(PintuanDetailActivity.this, "" + fbagOrder.getMsg(), Toast.LENGTH_SHORT).show();


                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only hide the overlay; no message is shown.
                        releativegif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        releativegif.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful payment triggers the join; any other result from the payment screen is
        // ignored.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {//支付成功
                joinGroup(user_id, ass_id);
            }

        } else if (requestCode == 1001) {
            // user_id is re-read whatever the login result, so a cancelled login leaves it empty.
            user_id = sp.getString("user_id", "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown started in getnewDateToStrin.
        conutil.onDestroy();
    }


}

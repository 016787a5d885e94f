/*
 * Shows the detail of one order, fetched by the "type" and "id" passed in the intent, and offers
 * the actions that fit its status. getsmalloorder fills the labels and chooses which buttons are
 * visible from order_status and from whether type is "exchange". It also stores the order number,
 * name, count, image and bag id that later clicks pass to other screens. onClick opens support,
 * express, claim or evaluation screens, or sends a delete or confirm-receipt request. When either
 * request succeeds, the static flag is set and the screen closes. The loading overlay releativegif
 * is shared by all three requests, and isevaulte or isling make onResume reload the order after
 * the claim or evaluation screen returns.
 */
package com.example.fmall.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fmall.BaseActivity;
import com.example.fmall.CustomerActivity;
import com.example.fmall.ExpressActivity;
import com.example.fmall.FbagEvaulteActivity;
import com.example.fmall.R;
import com.example.fmall.ReceiveProActivity;
import com.example.fmall.gson.FbagOrderDetail;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.example.fmall.util.ImageLoaderUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Handles clicks for its own buttons and for the confirm button of the delete dialog; onClick
 * dispatches on view id, so all of them share one listener.
 */
public class FbagOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Express number from the last load; rl_pay, which opens ExpressActivity, is shown only when
     * this is non-null and non-empty.
     */
    String express_order = "";
    /**
     * Order id from the intent; it is used to reload, delete and confirm the order and is sent to
     * ExpressActivity as "order_id".
     */
    String id = "";
    RelativeLayout releativegif;
    ImageView imagegif;

    /**
     * Holds whatever setOnSetAllListener was given; this class only writes it to the log after a
     * successful delete.
     */
    private OnSetAllListener mOnSetAllListener;

    public interface OnSetAllListener {
        void setAll(boolean flag);
    }

    /**
     * Static, so it keeps its value across instances. onCreate resets it to false, and it becomes
     * true after a successful delete or confirm and when the claim or evaluation screen is opened.
     */
    public static boolean flag = false;
    /**
     * The delete-confirm dialog, kept in a field so onClick can dismiss it when its confirm button
     * routes back here.
     */
    AlertDialog build = null;
    TextView tv_ddno, tv_ddstutas, tv_sjr, tv_phone, tv_dizhi;
    LinearLayout ll_lxkf;
    RelativeLayout rl_deleorder, rl_pay, rl_commitorder, rl_evaulte, rl_title, rl_ling;
    ImageView iv_logo, iv_back;
    RelativeLayout dialogconfirm, ll_chongshi;
    TextView tv_ordername, tv_ordernum;
    String type = "";
    String user_id = "";
    String addressid = "";
    /**
     * Set when the evaluation screen is opened; onResume clears it and reloads, so the order shows
     * its new state on return.
     */
    boolean isevaulte;
    /**
     * Same role as isevaulte, for the claim screen opened from rl_ling.
     */
    boolean isling;
    /**
     * Goods image URL, stored by the last load and passed to the claim and evaluation screens.
     */
    String image = "";
    String fbagid = "";
    /**
     * Order number from the last load: getOrder_num for "exchange" orders, getOrder_no otherwise.
     * It is sent as "ex_id" to the claim screen and as "order_id" to the evaluation screen.
     */
    String orderno = "";
    String name = "";
    /**
     * Never filled from the response; it reaches the claim screen as "desc" with the empty value
     * onCreate gives it.
     */
    String desc = "";
    String number = "";
    String price = "";
    Activity activity;
    TextView texttime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initview must run before getsmalloorder, because the request shows releativegif right
        // away and its callbacks write to the views found there.
        setContentView(R.layout.layout_fbagorderdetail);
        initview();
        flag = false;
        isevaulte = false;
        isling = false;
        activity = this;
        // These fields are reset before the load so that clicks made before a response arrives
        // send empty strings, not values from an earlier instance.
        image = "";
        orderno = "";
        name = "";
        desc = "";
        number = "";
        price = "";
        // An absent "user_id" key gives an empty string, which is then sent as is with the delete
        // and confirm requests.
        SharedPreferences shared = getSharedPreferences("userinfo", MODE_PRIVATE);
        user_id = shared.getString("user_id", "");
        id = getIntent().getStringExtra("id");
        // type chooses between the two sets of response getters in onNext; any value other than
        // "exchange", ignoring case, takes the second branch.
        type = getIntent().getStringExtra("type");
        getsmalloorder(type, id);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds every view and click listener; it must run before any request, since all callbacks
     * write to these views.
     */
    public void initview() {
        rl_title = findViewById(R.id.rl_title);
        iv_back = findViewById(R.id.iv_back);
        tv_ddno = findViewById(R.id.tv_ddno);
        tv_ddstutas = findViewById(R.id.tv_ddstutas);
        tv_sjr = findViewById(R.id.tv_sjr);
        tv_phone = findViewById(R.id.tv_phone);
        tv_dizhi = findViewById(R.id.tv_dizhi);
        ll_lxkf = findViewById(R.id.ll_lxkf);
        rl_deleorder = findViewById(R.id.rl_deleorder);
        rl_pay = findViewById(R.id.rl_pay);
        iv_logo = findViewById(R.id.iv_logo);
        tv_ordername = findViewById(R.id.tv_ordername);
        tv_ordernum = findViewById(R.id.tv_ordernum);
        rl_commitorder = findViewById(R.id.rl_commitorder);
        rl_evaulte = findViewById(R.id.rl_evaulte);
        rl_ling = findViewById(R.id.rl_ling);
        ll_chongshi = findViewById(R.id.ll_chongshi);
        texttime = findViewById(R.id.texttime);
        rl_deleorder.setOnClickListener(this);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The title bar height is getactionbar() plus 50dp converted to pixels with rounding. For
        // example, at density 2.0, 50 * 2.0 + 0.5 = 100.5, which truncates to 100 px added.
        int action_height = getactionbar() + (int) (50 * dm.density + 0.5f);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        params.height = action_height;
        rl_title.setLayoutParams(params);
        releativegif = findViewById(R.id.releativegif);
        imagegif = findViewById(R.id.imagegif);
        // The overlay's animated image is loaded once here, and the requests then only toggle the
        // visibility of releativegif.
        ImageLoaderUtil.loadGifImg(imagegif);

        iv_back.setOnClickListener(this);
        ll_lxkf.setOnClickListener(this);
        rl_pay.setOnClickListener(this);
        rl_commitorder.setOnClickListener(this);
        rl_evaulte.setOnClickListener(this);
        rl_ling.setOnClickListener(this);

    }

    /**
     * The loading overlay shown here is hidden again by onNext, onError or onComplete, whichever
     * arrives, or when the request is cancelled offline.
     */
    public void getsmalloorder(String type, String id) {
        // Shown before the request is built, so the overlay covers the whole wait. It is cleared
        // in every callback path, including the offline cancel in onSubscribe.
        releativegif.setVisibility(View.VISIBLE);
        // bindUntilEvent(DESTROY) disposes the subscription when the activity is destroyed, so a
        // late response does not touch views after that.
        RetrofitUtils.getApiUrl().getsmllorder(type, id).
                compose(RxHelper.<FbagOrderDetail>observableIO2Main(this)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<FbagOrderDetail>bindUntilEvent(ActivityEvent.DESTROY)).
                subscribe(new Observer<FbagOrderDetail>() {
                    @Override
                    public void onSubscribe(final Disposable d) {
                        // When there is no network, the subscription is disposed at once; no
                        // onError or onComplete follows, so the overlay has to be hidden here.
                        if (!NetUtil.isConnected(FbagOrderDetailActivity.this)) {
                            if (!d.isDisposed()) {
                                d.dispose();
                                releativegif.setVisibility(View.GONE);
                            }
                        }

                    }

                    @Override
                    public void onNext(final FbagOrderDetail orderdeatil) {
                        releativegif.setVisibility(View.GONE);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.i("fbagordermall", String.valueOf(orderdeatil)+"--");
                                    // A code other than "1" leaves every field and view as it was,
                                    // apart from the overlay. Any exception in this block is
                                    // logged, and the fields after the failing line stay unset.
                                    if (orderdeatil.getCode().equalsIgnoreCase("1")) {
                                        tv_ddstutas.setText(nostauts(orderdeatil.getInfo().getOrder_status()));
                                        express_order = orderdeatil.getInfo().getExpress_no();
                                        tv_sjr.setText(orderdeatil.getInfo().getUser_name());
                                        tv_phone.setText(orderdeatil.getInfo().getUser_phone());
                                        addressid = orderdeatil.getInfo().getUser_address_id();
                                        fbagid = orderdeatil.getInfo().getLucky_bag_id();
                                        // The address label joins province, city, area, street and
                                        // detail with no separator, in that order.
                                        tv_dizhi.setText(orderdeatil.getInfo().getProvince() + orderdeatil.getInfo().getCity()
                                                + orderdeatil.getInfo().getArea() + orderdeatil.getInfo().getStreet() + orderdeatil.getInfo().getInfo());
                                        if (express_order == null || express_order.length() == 0) {
                                            rl_pay.setVisibility(View.GONE);
                                        } else {
                                            rl_pay.setVisibility(View.VISIBLE);
                                        }

                                        String order_status = orderdeatil.getInfo().getOrder_status();

                                        // Each status test only touches its own views, so later
                                        // tests can override earlier ones. For example, the
                                        // exchange branch below can re-show rl_deleorder for
                                        // status "1".
                                        if (order_status.equalsIgnoreCase("1")) {
                                            texttime.setVisibility(View.VISIBLE);
                                            rl_ling.setVisibility(View.VISIBLE);
                                            ll_chongshi.setVisibility(View.GONE);
                                        } else {
                                            texttime.setVisibility(View.GONE);
                                            rl_ling.setVisibility(View.GONE);
                                            ll_chongshi.setVisibility(View.VISIBLE);
                                        }
                                        // Status "5" has no label in nostauts, which gives an
                                        // empty string, but it still shows the delete button.
                                        if (order_status.equalsIgnoreCase("4") || order_status.equalsIgnoreCase("5")) {
                                            rl_deleorder.setVisibility(View.VISIBLE);
                                        } else {
                                            rl_deleorder.setVisibility(View.GONE);
                                        }
                                        if (order_status.equalsIgnoreCase("3")) {
                                            rl_commitorder.setVisibility(View.VISIBLE);
                                        } else {
                                            rl_commitorder.setVisibility(View.GONE);
                                        }
                                        image = orderdeatil.getInfo().getGoods_img();
                                        ImageLoaderUtil.loadImg(iv_logo, orderdeatil.getInfo().getGoods_img(), R.drawable.producedefault);
                                        // Exchange orders read goods_name, number and order_num;
                                        // all other types read send_goods, numbers and order_no.
                                        // The branch taken decides which values the later clicks
                                        // send.
                                        if (type.equalsIgnoreCase("exchange")) {
                                            name = orderdeatil.getInfo().getGoods_name();
                                            number = orderdeatil.getInfo().getNumber();
                                            orderno = orderdeatil.getInfo().getOrder_num();
                                            tv_ordername.setText(orderdeatil.getInfo().getGoods_name());
                                            tv_ordernum.setText("× " + orderdeatil.getInfo().getNumber());
                                            tv_ddno.setText(orderdeatil.getInfo().getOrder_num());
                                            // Exchange orders never show the evaluate button.
                                            rl_evaulte.setVisibility(View.GONE);
                                            if (order_status.equalsIgnoreCase("1")) {
                                                // A validity of exactly "0" means the pickup
                                                // deadline has passed. In that case the delete
                                                // button replaces the claim button, and texttime
                                                // shows a fixed message instead of a date.
                                                if (orderdeatil.getInfo().getValidity() != null && orderdeatil.getInfo().getValidity().equalsIgnoreCase("0")) {
                                                    texttime.setText("已过截止日期，不可领取");
                                                    rl_deleorder.setVisibility(View.VISIBLE);
                                                    rl_ling.setVisibility(View.GONE);
                                                } else {
                                                    // getDateToString returns null for an empty
                                                    // out_time, so the label then ends in the text
                                                    // "null".
                                                    texttime.setText("领取时间截止: " + getDateToString(orderdeatil.getInfo().getOut_time()));
                                                    rl_deleorder.setVisibility(View.GONE);
                                                    rl_ling.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        } else {
                                            Log.i("fbagorder", orderdeatil.getInfo().getIs_sendexp() + "send");
                                            // Evaluation stays available only while is_sendexp is
                                            // null, empty or "0". Any other value, such as "1",
                                            // hides the button.
                                            if (orderdeatil.getInfo().getIs_sendexp() != null && orderdeatil.getInfo().getIs_sendexp().length() != 0 && !orderdeatil.getInfo().getIs_sendexp().equalsIgnoreCase("0")) {
                                                rl_evaulte.setVisibility(View.GONE);
                                            } else {
                                                rl_evaulte.setVisibility(View.VISIBLE);
                                            }
                                            orderno = orderdeatil.getInfo().getOrder_no();
                                            name = orderdeatil.getInfo().getSend_goods();
                                            number = orderdeatil.getInfo().getNumbers();
                                            tv_ordername.setText(orderdeatil.getInfo().getSend_goods());
                                            tv_ddno.setText(orderdeatil.getInfo().getOrder_no());
                                            tv_ordernum.setText("× " + orderdeatil.getInfo().getNumbers());

                                        }
                                    }

                                } catch (Exception e) {
                                    Log.i("fmallorder", e + "e");
                                }
                            }
                        });

                    }

                    @Override
                    public void onError(Throwable e) {
                        releativegif.setVisibility(View.GONE);
                        Log.i("onNext", e + "onNext");
                    }

                    @Override
                    public void onComplete() {
                        releativegif.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Turns a seconds-since-epoch string into "yyyy-MM-dd" in the device's default time zone. Null
     * or empty input returns null, and non-numeric input throws NumberFormatException. For
     * example, "90" becomes 90000 ms, which is then formatted.
     */
    public String getDateToString(String time) {
        if (time == null || time.length() == 0) {
            return null;
        }
        // the server sends the time in seconds
        long time1 = Long.parseLong(time);
        // The value is multiplied by 1000 because Date takes milliseconds; the multiply is done in
        // long, so large second counts do not overflow int.
        Date d = new Date(time1 * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(d);
    }

    /**
     * Maps a numeric status string to its label. Null or empty counts as 0, values other than 0 to
     * 4 give an empty string, and non-numeric text throws NumberFormatException.
     */
    public String nostauts(String i) {
        int status = 0;
        if (i == null || i.length() == 0) {
            status = 0;
        } else {
            status = Integer.parseInt(i);
        }
        switch (status) {
            case 0:
                return "已取消";
            case 1:
                return "待领取";
            case 2:
                return "待发货";
            case 3:
                return "待收货";
            case 4:
                return "已完成";
            default:
                return "";
        }
    }

    /**
     * Only i == 1 builds a dialog; any other value does nothing.
     */
    public void showDialog(Context context, int i) {
        if (i == 1) {
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_savdialog, null);
            build = new AlertDialog.Builder(context).create();
            // Not cancelable, so only the two buttons close it.
            build.setCancelable(false);
            build.show();
            // The custom layout is set after show(), because AlertDialog installs its own content
            // when first shown, and that would replace a layout set earlier.
            build.getWindow().setContentView(relativeLayout);
            TextView tv_sh = (TextView) build.findViewById(R.id.updatetextviews);
            tv_sh.setText("确认删除该订单");
            RelativeLayout textreconcel = (RelativeLayout) build.findViewById(R.id.releativerecancel);
            dialogconfirm = (RelativeLayout) build.findViewById(R.id.releativereconfirm);

            dialogconfirm.setEnabled(true);
            textreconcel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    build.dismiss();
                }
            });
            // The confirm button uses the activity as its listener, so the click arrives in
            // onClick under R.id.releativereconfirm, which dismisses the dialog and calls
            // delorder.
            dialogconfirm.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after onCreate, both flags are false, so the load started in
        // onCreate is not repeated.
        if (isevaulte || isling) {
            isevaulte = false;
            isling = false;
            getsmalloorder(type, id);
        }
    }

    /**
     * Sends the delete request; on code "1" it sets flag and finishes, and the server's msg is
     * shown as a toast whatever the code.
     */
    public void delorder(String id, String user_id, String type) {
        releativegif.setVisibility(View.VISIBLE);
        // ConcurrentSkipListMap keeps the keys sorted and rejects null values, so a null id,
        // user_id or type throws NullPointerException here, before any request is made.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("id", id);
        map.put("user_id", user_id);
        map.put("type", type);
        RetrofitUtils.getApiUrl().delsmallorder(map).compose(RxHelper.<ResponseBody>observableIO2Main(this)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Observer<ResponseBody>() {

            @Override
            public void onSubscribe(Disposable d) {
                if (!NetUtil.isConnected(FbagOrderDetailActivity.this)) {
                    if (!d.isDisposed()) {
                        d.dispose();
                        releativegif.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNext(final ResponseBody value) {
                releativegif.setVisibility(View.GONE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // The body is read once; if it is not JSON or lacks "code" or "msg",
                            // the exception is logged and no toast is shown.
                            String s = value.string();
                            JSONObject object = new JSONObject(s);
                            String code = object.getString("code");
                            String msg = object.getString("msg");
                            if (code.equalsIgnoreCase("1")) {
                                Log.i("onNext", mOnSetAllListener + "onNext");
                                flag = true;
                                // finish() is called before the toast, and the toast still appears
                                // because it uses the application window rather than this
                                // activity's views.
                                finish();
                            }
                            Toast.makeText(FbagOrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Log.i("onNext", e + "onNext");
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                releativegif.setVisibility(View.GONE);
                Log.i("onNext", e + "onNext");
            }

            @Override
            public void onComplete() {
                releativegif.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends a status change; name goes out as "type" and order_id as "id". The only call sends
     * status "4" from the confirm-receipt button.
     */
    public void getotherorder(String name, String status, String order_id, String user_id) {
        releativegif.setVisibility(View.VISIBLE);
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("id", order_id);
        map.put("user_id", user_id);
        map.put("status", status);
        map.put("type", name);
        RetrofitUtils.getApiUrl().changeotherorder(map).compose(RxHelper.<ResponseBody>observableIO2Main(this)).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Observer<ResponseBody>() {

            @Override
            public void onSubscribe(Disposable d) {
                if (!NetUtil.isConnected(FbagOrderDetailActivity.this)) {
                    if (!d.isDisposed()) {
                        d.dispose();
                        releativegif.setVisibility(View.GONE);
                        // The offline cancel is one of the paths that end the request, so the
                        // button that onClick disabled is re-enabled here too.
                        rl_commitorder.setEnabled(true);
                    }
                }
            }

            @Override
            public void onNext(final ResponseBody value) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // rl_commitorder was disabled when tapped. It is re-enabled in onNext,
                        // onError and onComplete, and when the request is cancelled offline, so
                        // the button comes back whichever way the request ends.
                        rl_commitorder.setEnabled(true);
                        releativegif.setVisibility(View.GONE);
                        try {
                            String s = value.string();
                            JSONObject object = new JSONObject(s);
                            String code = object.getString("code");
                            String msg = object.getString("msg");
                            if (code.equalsIgnoreCase("1")) {
                                // On success this sets the same flag as a delete and closes the
                                // screen; otherwise only the toast appears and the user can tap
                                // again.
                                flag = true;
                                finish();
                            }
                            Toast.makeText(FbagOrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Log.i("onNext", e + "onNext");
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                releativegif.setVisibility(View.GONE);
                rl_commitorder.setEnabled(true);
                Log.i("onNext", e + "onNext");
            }

            @Override
            public void onComplete() {
                releativegif.setVisibility(View.GONE);
                rl_commitorder.setEnabled(true);
            }
        });
    }

    /**
     * Stores the listener; this class never calls setAll on it.
     */
    public void setOnSetAllListener(OnSetAllListener onSetAllListener) {
        mOnSetAllListener = onSetAllListener;
    }

    @Override
    public void onClick(View view) {
        // One Intent is created per click and filled only by the cases that start a screen.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ll_lxkf:
                intent.setClass(this, CustomerActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_ling:
                // isling makes onResume reload the order when the user comes back from the claim
                // screen.
                isling = true;
                flag = true;
                intent.putExtra("type", type);
                // Prefixing with "" turns a null field into the text "null", not a null extra;
                // number is passed without the prefix.
                intent.putExtra("name", "" + name);
                intent.putExtra("desc", "" + desc);
                intent.putExtra("image", "" + image);
                intent.putExtra("number", number);
                intent.putExtra("ex_id", "" + orderno);
                intent.setClass(this, ReceiveProActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_pay:
                intent.putExtra("type", type);
                intent.putExtra("order_id", id);
                intent.setClass(this, ExpressActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_deleorder:
                showDialog(this, 1);
                break;
            case R.id.releativereconfirm:
                // build is always set by then, because this button exists only inside the dialog
                // that showDialog created.
                build.dismiss();
                delorder(id, user_id, type);
                break;
            case R.id.rl_commitorder:
                // Disabled until the request ends, so repeated taps cannot send several confirm
                // requests.
                rl_commitorder.setEnabled(false);
                getotherorder(type, "4", id, user_id);
                break;
            case R.id.rl_evaulte:
                isevaulte = true;
                flag = true;
                // The evaluation screen always gets the fixed type "2", whatever this order's own
                // type is.
                intent.putExtra("type", "2");
                intent.putExtra("order_id", orderno);
                intent.putExtra("lucky_id", fbagid);
                intent.putExtra("image", image);
                intent.setClass(this, FbagEvaulteActivity.class);
                startActivity(intent);
            // The evaluate case has no break and reaches this default, which only breaks.
            default:
                break;
        }

    }
}

/*
 * Shows a paged list of items from the getfbagtui endpoint below a header that holds a coupon
 * grid, a lucky number and a countdown. onCreate loads page 1 of the list, the coupons
 * (getpreferce) and the lucky rule (GetLuckyRule) in parallel. Each request shows the shared
 * loading gif releativegif and hides it when it ends. All list paging goes through refreshHandler.
 * Message 1 loads the next page unless isload is set. Message 0 clears list and reloads page 1;
 * onResume sends it after a detail screen raises its static flag, and a successful coupon claim
 * also sends it. Coupon claims share the fields rl_use, id and user_id with the list callbacks,
 * and the scroll listener switches the title bar between transparent and white.
 */
package com.example.fmall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fmall.adapter.NewOnepointAdapter;
import com.example.fmall.gson.FbagTui;
import com.example.fmall.gson.LuckyRule;
import com.example.fmall.gson.PreferceInfo;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.example.fmall.util.ClickUtils;
import com.example.fmall.util.CountDownUtil;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.CommonAdapter;
import com.example.fmall.view.MyGridView;
import com.example.fmall.view.RefreshListview;
import com.example.fmall.view.ViewHolder;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentSkipListMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnePointActivity extends BaseActivity implements View.OnClickListener{

    RefreshListview rlv_lv_listview;
    RelativeLayout rl_title, rl_image_head;
    RelativeLayout rl_image_cart;
    ImageView back_iv, image_cart;
    TextView tv_center;

    /**
     * Set in initview to the header image's layout height minus 35dp, taken before the action-bar
     * height is added. The scroll listener compares the header's on-screen y against it to choose
     * the title-bar style.
     */
    int scollheight = 0;

    private RelativeLayout rl_no_net;
    private TextView refresh;

    ImageView imge_bottomtabs;

    TextView tab_titles;

    ImageView imagegif;

    ImageView onrguang;

    RelativeLayout releativegif;

    RelativeLayout rl_prenceimage;
    /**
     * These live in the header view pagerview, so they are only usable after initview has inflated
     * it. noteinfo and note are shared by every coupon row the grid binds.
     */
    TextView noteinfo, note, luckynumber, lucky_dannumber, lucky_number01, lucky_dannumber02, lucky_dannumber03, luckytime;

    View pagerview;
    Context context;

    /**
     * initview first looks these up in the activity layout. showDialog type 1 then points three of
     * them at views inside the first dialog.
     */
    RelativeLayout rl_fbagmeng, rl_bg, rl_yuanfu;

    RelativeLayout rl_uses;

    /**
     * The coupon button from the most recent convert call of the grid adapter. Its tag holds that
     * coupon's remaining count as a string, and "0" marks it as sold out. onComplete and
     * receivecons both read this field.
     */
    RelativeLayout rl_use;

    /**
     * Remaining seconds from the lucky-rule response, kept as the raw string that
     * getnewDateToStrin parses.
     */
    String time = "";

    /**
     * A 1-based page index. Message 1 increments it before requesting, and message 0 resets it to
     * 1.
     */
    int page = 1;

    /**
     * Created on the main thread, so handleMessage runs there even when a worker thread sends the
     * message (as onLoading does). This keeps every change to page, list and isload on the UI
     * thread.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A full reload. It clears list in place so mAdapter keeps its reference, and
                // clears isload so paging works again. It then asks for page 1 with the flag true,
                // so an empty first page is not treated as the end.
                case 0:
                    if (list.size() != 0) {
                        list.clear();
                    }
                    isload = false;
                    rlv_lv_listview.settypeext();
                    page = 1;
                    getfbagtui(page, 10, true);
                    rlv_lv_listview.hideHeaderView();
                    break;
                case 1:
                    // isload stays true after the last page, a failed load or a non-"1" code.
                    // Further load-more gestures then only hide the footer until message 0 resets
                    // it.
                    if (!isload) {
                        page = page + 1;
                        getfbagtui(page, 10, false);
                    }
                    rlv_lv_listview.hideFooterView();
                    break;
            }
        }
    };

    /**
     * Bound to list, which is only ever mutated in place and followed by notifyDataSetChanged.
     * Assigning a new list would leave the adapter showing the old one.
     */
    NewOnepointAdapter mAdapter;
    List<FbagTui.FbagTuiList> list;

    /**
     * Read from the "userinfo" preferences, where an empty string means no logged-in user. It is
     * re-read before every claim and after login returns.
     */
    String user_id = "";

    /**
     * true once paging should stop: an empty later page, a non-"1" code, a parse exception or a
     * request error.
     */
    boolean isload = false;

    CommonAdapter counadapter;

    /**
     * Set by getnewDateToStrin: true when the countdown is zero, empty or finished, false while it
     * runs. The boolean parameter of getfbagtui has the same name and hides this field inside that
     * method.
     */
    boolean isflag = false;

    MyGridView prence_pro;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initview must run before any request because every request touches releativegif. conutil
        // must exist before GetLuckyRule, whose callback starts the countdown. context is assigned
        // before any response can arrive, and the coupon callback relies on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_one_point);
        initview();
        context = this;
        isflag = false;

        conutil = new CountDownUtil();

        rlv_lv_listview.setEnables(false, true);
        list = new ArrayList<FbagTui.FbagTuiList>();
        SharedPreferences preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        // Read before the first getfbagtui call because the request sends user_id.
        user_id = preferences.getString("user_id", "");
        mAdapter = new NewOnepointAdapter(this, list);
        rlv_lv_listview.setAdapter(mAdapter);
        page = 1;
        // Cleared here and filled by getpreferce with the first coupon's id. receivecons sends
        // this value.
        id = "";
        getfbagtui(page, 10, true);
        getpreferce("2");
        GetLuckyRule();
        isload = false;


        // Both callbacks are forwarded to the list's own methods of the same names, so its
        // behaviour keeps running alongside the title-bar logic.
        rlv_lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                rlv_lv_listview.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                rlv_lv_listview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                int firsttrue = 0;
                // firsttrue is 1 only while the header row (position 0) is the first visible item.
                if (firstVisibleItem == 0) {
                    firsttrue = 1;
                } else {
                    firsttrue = 0;
                }
                int[] location = new int[2];
                rl_prenceimage.getLocationOnScreen(location);
                int y = location[1];
                Log.i("fmallclass", Math.abs(y) + "getScrollY" + scollheight);
                // Transparent title while the header's |y| is at most scollheight, provided the
                // network is up. The case y == 0 with the header not first is excluded so it does
                // not count as scrolled to the top. Example: a 500px header image at density 3
                // gives scollheight 500 - 105 = 395. Header top at -200 gives a transparent title;
                // at -400 the title turns white with a visible centre text.
                if (scollheight >= Math.abs(y) && !(Math.abs(y) == 0 && firsttrue == 0) && NetUtil.isConnected(OnePointActivity.this)) {
                    back_iv.setBackgroundResource(R.drawable.white_back);
                    tv_center.setVisibility(View.GONE);
                    rl_title.setBackgroundColor(getResources().getColor(R.color.transparent));
                } else {
                    back_iv.setBackgroundResource(R.drawable.back_black);
                    rl_title.setBackgroundColor(getResources().getColor(R.color.white));
                    tv_center.setTextColor(getResources().getColor(R.color.black));
                    tv_center.setVisibility(View.VISIBLE);
                }
            }
        });
        rlv_lv_listview.setOnRefreshListener(new RefreshListview.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                // The pull-down callback starts a thread with an empty body and sends no message,
                // so a page-1 reload comes only from message 0.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).start();
            }

            @Override
            public void onLoading() {
                // Waits one second on a worker thread, then hands control to refreshHandler
                // message 1 on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            refreshHandler.sendEmptyMessage(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });

    }

    /**
     * build exists only after showDialog type 1 and build2 only after type 2. The rl_bg case in
     * onClick dismisses build, which works because only type 1 attaches that listener.
     */
    AlertDialog build = null;
    AlertDialog build2 = null;

    /**
     * Type 1 is the first-visit tip, shown once from getpreferce. Tapping its background opens
     * type 2 and dismisses type 1, and type 2 closes itself on its own background tap. Both
     * prepend R.string.onefen to "first_tip" from the "welcomenew" preferences. Any other type
     * does nothing.
     */
    public void showDialog(final Context context, int type) {
        SharedPreferences preferences = getSharedPreferences("welcomenew", Context.MODE_PRIVATE);
        switch (type) {
            case 1:
                final float density = getResources().getDisplayMetrics().density;
                RelativeLayout newrelativelayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_newfuceng, null);
                build = new AlertDialog.Builder(context).create();
                // show() runs the dialog's own setup, which would replace a content view set
                // earlier, so the custom layout is set after it.
                build.show();
                build.getWindow().setContentView(newrelativelayout);
                build.setCancelable(false);
                Window window = build.getWindow();
                // A transparent decor with zero padding removes the default dialog frame, so the
                // inflated layout fills the whole window.
                window.getDecorView().setBackgroundColor(getResources().getColor(R.color.transparent));
                window.getDecorView().setPadding(0, 0, 0, 0);
                build.setCanceledOnTouchOutside(true);
                getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams p = build.getWindow().getAttributes(); // 获取对话框当前的参数值
                p.width = LinearLayout.LayoutParams.MATCH_PARENT; // 宽度设置为屏幕
                p.height = LinearLayout.LayoutParams.MATCH_PARENT;

                build.getWindow().setAttributes(p); // 设置生效
                // These overwrite the fields that initview had pointed at the activity layout.
                rl_fbagmeng = build.findViewById(R.id.rl_fbagmeng);
                rl_bg = build.findViewById(R.id.rl_bg);
                rl_yuanfu = build.findViewById(R.id.rl_yuanfu);
                rl_uses = build.findViewById(R.id.rl_use);
                TextView textfuc = build.findViewById(R.id.textfucontent);
                String content = preferences.getString("first_tip", "");
                textfuc.setText(getResources().getString(R.string.onefen) + content);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_yuanfu.getLayoutParams();
                // 15dp rounded to pixels. For example, density 2.0 gives (int)(30.5) = 30px.
                int test = (int) (15 * density + 0.5f);
                Log.i("fmallclass", 0 + "---" + test);
                layoutParams.setMargins(0, test, 0, 0);
                rl_yuanfu.setLayoutParams(layoutParams);
                rl_bg.setOnClickListener(this);
                break;
            case 2:
                final float densit = getResources().getDisplayMetrics().density;
                RelativeLayout newrelativelayout2 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_gouceng, null);
                build2 = new AlertDialog.Builder(context).create();
                build2.show();
                build2.getWindow().setContentView(newrelativelayout2);
                build2.setCancelable(false);
                Window windows = build2.getWindow();
                windows.getDecorView().setBackgroundColor(getResources().getColor(R.color.transparent));
                windows.getDecorView().setPadding(0, 0, 0, 0);
                build2.setCanceledOnTouchOutside(true);
                getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams ps = build2.getWindow().getAttributes(); // 获取对话框当前的参数值
                ps.width = LinearLayout.LayoutParams.MATCH_PARENT; // 宽度设置为屏幕
                ps.height = LinearLayout.LayoutParams.MATCH_PARENT;

                build2.getWindow().setAttributes(ps); // 设置生效
                RelativeLayout rl_yuan = build2.findViewById(R.id.rl_yuanfu);
                TextView textfus = build2.findViewById(R.id.textfucontent);
                String contents = preferences.getString("first_tip", "");
                textfus.setText(getResources().getString(R.string.onefen) + contents);

                RelativeLayout.LayoutParams layoutParamss = (RelativeLayout.LayoutParams) rl_yuan.getLayoutParams();
                // The top margin is screen width - 20dp + 18dp. Example: width 1080 at density 3
                // gives 54 and 60, so the margin is 1080 - 60 + 54 = 1074px.
                int test1 = (int) (18 * densit + 0.5f);
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;        //得到宽度
                int imagesize = (int) (densit * 20 + 0.5f);
                int actw = width - imagesize + test1;
                layoutParamss.setMargins(0, actw, 0, 0);
                rl_yuan.setLayoutParams(layoutParamss);
                RelativeLayout rl_bgs = build2.findViewById(R.id.rl_bg);

                // Only this dialog's own background closes it. The activity's onClick is not
                // involved.
                rl_bgs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        build2.dismiss();
                    }
                });
                break;

        }

    }

    /**
     * Must run right after setContentView. It wires the no-network panel and the title-bar
     * buttons, inflates the list header and sizes the title and header image.
     */
    public void initview() {
        rlv_lv_listview = (RefreshListview) findViewById(R.id.rlv_lv_listview);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_image_head = (RelativeLayout) findViewById(R.id.rl_image_head);
        rl_image_cart = (RelativeLayout) findViewById(R.id.rl_image_cart);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        image_cart = (ImageView) findViewById(R.id.image_cart);
        tv_center = (TextView) findViewById(R.id.tv_center);
        rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
        refresh = (TextView) findViewById(R.id.refresh);
        rl_fbagmeng = (RelativeLayout) findViewById(R.id.rl_fbagmeng);
        rl_yuanfu = (RelativeLayout) findViewById(R.id.rl_yuanfu);

        // The no-network panel is hidden again only in GetLuckyRule's success callback.
        if (!NetUtil.isConnected(this)) {
            rl_no_net.setVisibility(View.VISIBLE);
            rlv_lv_listview.setVisibility(View.GONE);
        }
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries with the current page and flag true, so results are appended to whatever
                // list already holds. imagegif is assigned further down but before any tap can
                // happen.
                ImageLoaderUtil.loadGifImg(imagegif);
                getfbagtui(page, 10, true);
                getpreferce("2");

            }
        });


        getLayoutInflater();

        // Inflated against the list without attaching, so the root gets list-compatible layout
        // params. addHeaderView makes it row 0, which is the firstVisibleItem == 0 case in the
        // scroll listener.
        pagerview = LayoutInflater.from(this).inflate(R.layout.layout_onepointheader, rlv_lv_listview, false);
        rlv_lv_listview.addHeaderView(pagerview);
        onrguang = pagerview.findViewById(R.id.onrguang);
        rl_prenceimage = pagerview.findViewById(R.id.rl_prenceimage);
        prence_pro = pagerview.findViewById(R.id.prence_pro);
        noteinfo = pagerview.findViewById(R.id.noteinfo);
        note = pagerview.findViewById(R.id.note);
        luckynumber = pagerview.findViewById(R.id.luckynumber);
        lucky_dannumber = pagerview.findViewById(R.id.lucky_dannumber);
        lucky_number01 = pagerview.findViewById(R.id.lucky_number01);
        lucky_dannumber02 = pagerview.findViewById(R.id.lucky_dannumber02);
        lucky_dannumber03 = pagerview.findViewById(R.id.lucky_dannumber03);
        luckytime = pagerview.findViewById(R.id.luckytime);

        final float density = getResources().getDisplayMetrics().density;
        // The title height is the base class's getactionbar() value plus 50dp. For example, 72 +
        // (int)(150.5) = 222px at density 3.
        int conts = getactionbar() + (int) (50 * density + 0.5f);
        Log.i("json", conts + "height");
        RelativeLayout.LayoutParams para;
        para = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        para.height = conts;
        rl_title.setLayoutParams(para);

        int conta = getactionbar();
        para = (RelativeLayout.LayoutParams) rl_prenceimage.getLayoutParams();
        // Computed from the height before the next line adds conta. Swapping the two lines would
        // push the transparent-title range down by the action-bar amount.
        scollheight = para.height - (int) (35 * density + 0.5f);
        para.height = conta + para.height;
        Log.i("fmallclass", scollheight + "height");
        rl_prenceimage.setLayoutParams(para);

        rl_image_cart.setOnClickListener(this);
        rl_image_head.setOnClickListener(this);

        releativegif = findViewById(R.id.releativegif);
        imagegif = findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);
        onrguang.setOnClickListener(this);
    }

    /**
     * The flag is true for page 1 or a retry, where an empty result is appended as nothing. It is
     * false for later pages, where an empty result ends paging. bindUntilEvent(DESTROY) drops the
     * subscription when the activity is destroyed.
     */
    public void getfbagtui(int page, int pagesize, final boolean isflag) {
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getfbagtui(page, pagesize, "1", user_id).compose(RxHelper.<FbagTui>observableIO2Main(this)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new io.reactivex.Observer<FbagTui>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // When offline, the request is disposed before it starts, so none of the other
                // callbacks run: list and isload stay unchanged and only the gif is hidden.
                if (!NetUtil.isConnected(OnePointActivity.this) && !disposable.isDisposed()) {
                    releativegif.setVisibility(View.GONE);
                    disposable.dispose();
                }
            }

            @Override
            public void onNext(final FbagTui fbag) {

                // observeOn already delivers on the main thread, so runOnUiThread runs this block
                // immediately.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        releativegif.setVisibility(View.GONE);
                        try {
                            Log.i("fbagtuilist", fbag.getCode() + "--newlist");
                            if (fbag.getCode().equalsIgnoreCase("1")) {
                                List<FbagTui.FbagTuiList> newlist = fbag.getList();

                                // Only a later page that returns zero items marks the end. For
                                // example, page 3 returning [] sets isload and shows the footer
                                // text, while a reload returning [] just notifies an empty list.
                                if (!isflag && newlist.size() == 0) {
                                    isload = true;
                                    rlv_lv_listview.settext();
                                } else {
                                    Log.i("fbagtuilist", newlist.size() + "--newlist");
                                    list.addAll(newlist);

                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                isload = true;
                                rlv_lv_listview.settext();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("fbagtuilist", e + "--newlist");
                            isload = true;
                            rlv_lv_listview.settext();
                        }
                    }
                });

            }

            @Override
            public void onError(Throwable e) {

                Log.i("onNext", e + "onNext");
                releativegif.setVisibility(View.GONE);
                isload = true;
                rlv_lv_listview.settext();
            }

            // Re-enables the last bound coupon button after every finished list load, unless that
            // coupon is sold out.
            @Override
            public void onComplete() {
                releativegif.setVisibility(View.GONE);
                if (rl_use != null && !"0".equals(rl_use.getTag())) {
                    rl_use.setEnabled(true);

                }

            }
        });
    }

    /**
     * Uses a plain Retrofit Call, whose callbacks arrive on the main thread on Android. Only code
     * "1" with a body updates the header. Otherwise only the gif is hidden.
     */
    public void GetLuckyRule() {

        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getluckyrule().enqueue(new Callback<LuckyRule>() {
            @Override
            public void onResponse(Call<LuckyRule> call, final Response<LuckyRule> response) {
                releativegif.setVisibility(View.GONE);
                if (response.body() != null && response.body().getCode().equalsIgnoreCase("1")) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Successful data proves the network is back, so the
                                    // no-network panel set by initview is swapped back for the
                                    // list here.
                                    if (rl_no_net.getVisibility() == View.VISIBLE ){
                                        rl_no_net.setVisibility(View.GONE);
                                        rlv_lv_listview.setVisibility(View.VISIBLE);
                                    }
                                    time = response.body().getTime();
                                    luckynumber.setText(response.body().getLucky_num());
                                    // A non-numeric time throws NumberFormatException inside
                                    // getnewDateToStrin. The empty catch then leaves luckytime
                                    // unchanged, while luckynumber is already set.
                                    luckytime.setText(getnewDateToStrin(time));
                                } catch (Exception e) {

                                }
                            }
                        });


                }

            }

            @Override
            public void onFailure(Call<LuckyRule> call, Throwable t) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        releativegif.setVisibility(View.GONE);
                    }
                });

            }
        });
    }

    CountDownUtil conutil;

    /**
     * Treats the string as a count of remaining seconds, not a point in time. It starts the
     * ticking countdown and returns the first text to show. Example: "3725" gives te 3725000,
     * returns "01:02:05", and the first tick shows "01 : 02 : 05".
     */
    public String getnewDateToStrin(String times) {
        if (times != null && times.length() != 0) {
            long second = Long.parseLong(times);
            System.currentTimeMillis();
            long te = second * 1000;

            // Zero or negative seconds skip the countdown entirely.
            if ((te <= 0)) {
                isflag = true;
                return "00 : 00 : 00";
            } else {
                isflag = false;

                Date date = new Date(te);
                // Each tick receives the remaining milliseconds and formats them as h : m : s,
                // with hours not wrapped at 24. Example: 90000 s gives min1 1500, then hour1 25
                // and min1 0, so "25 : 00 : 00".
                conutil.start(te, new CountDownUtil.OnCountDownCallBack() {
                    @Override
                    public void onProcess(long millisUntilFinished) {
                        String hours, min, seconds;
                        int tim = (int) (millisUntilFinished / 1000);

                        int seconds_of_30_minutes = tim;
                        int min1 = seconds_of_30_minutes / 60;
                        //60余数表示秒
                        int seconds1 = seconds_of_30_minutes % 60;
                        int hour1 = 0;
                        if (min1 >= 60) {
                            hour1 = min1 / 60;
                            min1 = min1 % 60;
                        }
                        hours = "" + hour1;
                        min = "" + min1;
                        seconds = "" + seconds1;
                        if (hour1 < 10) {
                            hours = "0" + hour1;

                        }
                        if (min1 < 10) {
                            min = "0" + min1;

                        }
                        if (seconds1 < 10) {
                            seconds = "0" + seconds1;

                        }
                        luckytime.setText(hours + " : " + min + " : " + seconds);

                    }

                    @Override
                    public void onFinish() {
                        luckytime.setText("00 : 00 : 00");
                        isflag = true;
                    }
                });

                // The duration is formatted as a UTC time of day so no local offset is added. This
                // wraps at 24h: 90000 s returns "01:00:00" here, while the ticks show 25 hours.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                return sdf.format(date);

            }

        } else {
            isflag = true;
            return "00 : 00 : 00";
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before sending so each time it is raised triggers exactly one reload
        // from page 1.
        if (NewFbagDetailActivity.isonepoint) {
            NewFbagDetailActivity.isonepoint = false;
            refreshHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks stop writing to luckytime after the activity is
        // gone.
        conutil.onDestroy();
    }

    /**
     * Loads the coupon list and rebuilds the grid adapter on each call. A null body or a non-"1"
     * code leaves the grid as it was.
     */
    public void getpreferce(String type) {
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getprecoun(type, user_id, 1, 1).enqueue(new Callback<PreferceInfo>() {
            @Override
            public void onResponse(Call<PreferceInfo> call, final Response<PreferceInfo> response) {
                releativegif.setVisibility(View.GONE);
                if (response.body() == null) {
                    return;
                }
                Log.i("fmallprefre", response.body().getCode() + "--t");
                if (response.body().getCode().equalsIgnoreCase("1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This local list hides the activity's item list inside this block.
                            final List<PreferceInfo.PreferenceList> list = response.body().getList();
                            if (list == null || list.size() == 0) {
                                return;
                            }
                            id = list.get(0).getId();
                            final SharedPreferences preferences = context.getSharedPreferences("first", MODE_PRIVATE);
                            // The "isone" flag is committed false before the dialog opens, so the
                            // first-visit tip appears at most once per install even if coupons
                            // reload.
                            boolean bean = preferences.getBoolean("isone", true);
                            if (bean) {
                                SharedPreferences.Editor edit = preferences.edit();
                                edit.putBoolean("isone", false);
                                edit.commit();
                                showDialog(context, 1);
                            }
                            counadapter = new CommonAdapter<PreferceInfo.PreferenceList>(context, list, R.layout.layout_perfrencounitem) {
                                @Override
                                public void convert(ViewHolder holder, final PreferceInfo.PreferenceList item) {
                                    // Cou_type "1" shows the currency label and any other value
                                    // shows the discount label.
                                    if (item.getCou_type().equalsIgnoreCase("1")) {
                                        holder.settextvisiable(R.id.dollertext, View.VISIBLE);
                                        holder.settextvisiable(R.id.zhetext, View.GONE);
                                    } else {
                                        holder.settextvisiable(R.id.dollertext, View.GONE);
                                        holder.settextvisiable(R.id.zhetext, View.VISIBLE);
                                    }
                                    holder.setText(R.id.textprice, item.getPrice());
                                    // An upper limit of "0" means no minimum spend. Otherwise the
                                    // text reads 满 followed by the limit and 使用.
                                    if (item.getUpper_limit().equalsIgnoreCase("0")) {
                                        holder.setText(R.id.textdesc, "福袋通用券");
                                    } else {
                                        holder.setText(R.id.textdesc, "满" + item.getUpper_limit() + "使用");
                                    }
                                    // These set the shared header notes, so the last coupon bound
                                    // decides what they say.
                                    if (item.getIs_limit().equals("0")) {
                                        noteinfo.setText("注：当前账户可无限领取");
                                        note.setVisibility(View.INVISIBLE);
                                    } else {
                                        note.setVisibility(View.VISIBLE);
                                        noteinfo.setText("注：新人可领" + item.getLimit_num() + "张，每推荐1位朋友可领1张");
                                        note.setText("剩余可领取" + item.getOut_limit_num() + "张");
                                    }
                                    // The end of validity is Create_time seconds plus E_time days.
                                    // For example, E_time "7" adds 7 × 24 × 3600 = 604800 seconds.
                                    int create_time = Integer.parseInt(item.getE_time()) * 24 * 3600;
                                    int s = create_time + Integer.parseInt(item.getCreate_time());
                                    holder.setText(R.id.couponname, item.getCon_name());
                                    holder.setText(R.id.coupotime, getDateToString(item.getCreate_time()) + "~" + getDateToString(s + ""));
                                    final TextView text_use = (TextView) holder.getConvertView().findViewById(R.id.text_use);
                                    // Overwritten for every bound row, so the field always points
                                    // at the most recently bound button.
                                    rl_use = (RelativeLayout) holder.getConvertView().findViewById(R.id.rl_use);
                                    rl_use.setTag(item.getOut_limit_num());
                                    // A sold-out coupon is disabled with the text 已领完, and its "0"
                                    // tag keeps onComplete from re-enabling it.
                                    if (item.getOut_limit_num().equals("0")) {
                                        text_use.setText("已领完");
                                        rl_use.setEnabled(false);
                                    }
                                    rl_use.setOnClickListener(new View.OnClickListener() {
                                        @Override

                                        public void onClick(View view) {
                                            // Login state is re-read at tap time. Without a user
                                            // it opens login with request 1001, and
                                            // ClickUtils.isFastClick filters double taps.
                                            // onActivityResult then reloads coupons.
                                            SharedPreferences preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                                            user_id = preferences.getString("user_id", "");
                                            if (user_id.length() == 0) {
                                                if (!ClickUtils.isFastClick()) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(OnePointActivity.this, LoginActivity.class);
                                                    startActivityForResult(intent, 1001);
                                                }
                                                return;
                                            }
                                            // The tapped view itself is passed, so this row's
                                            // button is disabled and updated whatever rl_use now
                                            // points to.
                                            receivecon(user_id, item.getId(), text_use, (RelativeLayout) view);
                                        }
                                    });
                                }
                            };

                            // Replaces any previous adapter, so a reload rebuilds all coupon rows.
                            prence_pro.setAdapter(counadapter);
                        }
                    });

                }
            }

            @Override
            public void onFailure(Call<PreferceInfo> call, Throwable t) {
                Log.i("fmallprefre", t + "--t");
                releativegif.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Disables the button first so repeated taps cannot send duplicate claims while the request
     * runs. The keys sit in a sorted map, so they iterate as coupon_id then user_id.
     */
    public void receivecon(String user_id, String con_id, final TextView text, final RelativeLayout rl_use) {
        rl_use.setEnabled(false);
        releativegif.setVisibility(View.VISIBLE);
        Map<String, String> paramas = new ConcurrentSkipListMap<String, String>();
        paramas.put("user_id", user_id);
        paramas.put("coupon_id", con_id);
        RetrofitUtils.getApiUrl().receivecon(paramas).enqueue(new Callback<okhttp3.ResponseBody>() {
            @Override
            public void onResponse(final Call<okhttp3.ResponseBody> call, final Response<okhttp3.ResponseBody> response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        releativegif.setVisibility(View.GONE);

                        try {
                            // A null body, bad JSON or a missing key lands in the catch, which
                            // re-enables the button without a toast.
                            String body = response.body().string();
                            JSONObject jsonObject = new JSONObject(body);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // On success the button stays disabled here. The message-0 reload
                            // re-enables whatever rl_use points to when that load completes,
                            // unless its tag is "0".
                            if (code.equalsIgnoreCase("1")) {
                                String out_limit_num = jsonObject.getString("out_limit_num");
                                note.setText("剩余可领取" + out_limit_num + "张");
                                text.setText("继续领取");
                                page = 1;
                                refreshHandler.sendEmptyMessage(0);
                                // 重新取优惠券：网格每次测量都按旧数据重绑第一行，会把剩余张数改回去
                                getpreferce("2");
                            } else {
                                // Any non-"1" code marks the coupon exhausted, and the "0" tag
                                // stops onComplete from re-enabling it.
                                text.setText("已领完");
                                note.setText("剩余可领取0张");
                                rl_use.setEnabled(false);
                                rl_use.setTag("0");
                            }

                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Log.i("fmallprefre", e + "e");
                            // A parse problem is treated as retryable, so the button becomes
                            // usable again.
                            rl_use.setEnabled(true);
                        }

                    }
                });

            }

            @Override
            public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
                releativegif.setVisibility(View.GONE);
                // A network failure also leaves the button usable for another try.
                rl_use.setEnabled(true);
            }
        });

    }

    /**
     * The same claim as receivecon, but it uses the field rl_use and the stored first-coupon id
     * instead of a tapped row. It is reached from the rl_use case of onClick.
     */
    public void receivecons(String user_id, String con_id) {
        rl_use.setEnabled(false);
        releativegif.setVisibility(View.VISIBLE);
        Map<String, String> paramas = new ConcurrentSkipListMap<String, String>();
        paramas.put("user_id", user_id);
        paramas.put("coupon_id", con_id);
        RetrofitUtils.getApiUrl().receivecon(paramas).enqueue(new Callback<okhttp3.ResponseBody>() {
            @Override
            public void onResponse(final Call<okhttp3.ResponseBody> call, final Response<okhttp3.ResponseBody> response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        releativegif.setVisibility(View.GONE);
                        try {
                            // On success it re-reads the remaining count and reloads the list.
                            // Failure paths here only update the note or hide the gif.
                            String body = response.body().string();
                            JSONObject jsonObject = new JSONObject(body);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if (code.equalsIgnoreCase("1")) {
                                String out_limit_num = jsonObject.getString("out_limit_num");
                                note.setText("剩余可领取" + out_limit_num + "张");
                                page = 1;
                                refreshHandler.sendEmptyMessage(0);
                            } else {
                                note.setText("剩余可领取0张");

                            }

                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Log.i("fmallprefre", e + "e");
                        }

                    }
                });

            }

            @Override
            public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
                releativegif.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Converts epoch seconds to yyyy-MM-dd in the device's default time zone. Null or empty input
     * returns null, which string concatenation prints as "null". Non-numeric input throws
     * NumberFormatException to the caller.
     */
    public String getDateToString(String messagetime) {
        if (messagetime != null && messagetime.length() != 0) {
            Long lease = new Long(messagetime);
            Log.i("fmalpre", lease + "--fmalpre");
            Date date = new Date(lease * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.format(date);
            return sdf.format(date);
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the views that register this activity as their listener: the title buttons, the
        // promotion image, the first dialog's background and views with id rl_use.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.rl_image_head:
                finish();
                break;
            case R.id.rl_image_cart:
                intent.setClass(OnePointActivity.this, ShopCartActivity.class);
                startActivity(intent);
                break;
            case R.id.onrguang:
                // The promotion page requires a user. Login is started without a request code, so
                // onActivityResult does not reload coupons for this path.
                SharedPreferences preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                user_id = preferences.getString("user_id", "");
                if (user_id.length() == 0) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                intent.setClass(this,NewSpreadActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_bg:
                // Opens the second dialog before dismissing the first. build is non-null here
                // because only showDialog type 1 attaches this listener.
                showDialog(context, 2);
                build.dismiss();
                break;
            case R.id.rl_use:
                preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                user_id = preferences.getString("user_id", "");
                if (user_id.length() == 0) {
                    intent.setClass(OnePointActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                receivecons(user_id, id);
                break;
        }
    }

    /**
     * The first coupon's id from the latest coupon load, or "" before any load succeeds.
     */
    String id = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // user_id is refreshed after every returned activity. Only the login request 1001 with a
        // stored user reloads the coupons, whatever resultCode says.
        SharedPreferences preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        user_id = preferences.getString("user_id", "");
        if (requestCode == 1001 && !TextUtils.isEmpty(user_id)) {
            getpreferce("2");
        }
    }
}

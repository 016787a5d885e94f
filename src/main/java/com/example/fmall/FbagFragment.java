/*
 * Drives a screen with a paged item list under a header holding a slide carousel, two grids of bag
 * offers, a tab grid, lucky tail numbers with a countdown, and a strip of animated award rows.
 * onCreateView keeps one root view. onActivityCreated binds and sizes views through initview, then
 * starts six Retrofit requests; each request shows the releativegif overlay while it runs. The
 * header joins the list only when the slide request ends. getraward builds the award rows and
 * starts a ticker thread whose messages make handler animate the next row through Translate.
 * Callbacks and lifecycle methods share the paging state (page, isload) and the countdown flag
 * isflag.
 */
package com.example.fmall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Path;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fmall.adapter.FbagAdapter;
import com.example.fmall.gson.BagInfo;
import com.example.fmall.gson.Fbag;
import com.example.fmall.gson.HomeTab;
import com.example.fmall.gson.LuckyRule;
import com.example.fmall.gson.PreferceInfo;
import com.example.fmall.gson.Raward;
import com.example.fmall.gson.SlidShow;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.util.CountDownUtil;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.CommonAdapter;
import com.example.fmall.view.MyGridView;
import com.example.fmall.view.RefreshListview;
import com.example.fmall.view.ZQImageViewRoundOval;
import com.example.fmall.view.circleviewpager.CircleViewPager;
import com.example.fmall.view.circleviewpager.HolderCreator;
import com.example.fmall.view.circleviewpager.HomeViewHolder;
import com.example.fmall.view.circleviewpager.ViewHolder;
import com.gyf.immersionbar.ImmersionBar;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A single onClick serves the rule area, the rule image, the menu, search and message buttons, and
 * the dialog background, telling them apart by view id.
 */
public class FbagFragment extends Fragment implements View.OnClickListener {
    /**
     * Award rows built by getraward, one per entry of rawardlist and in the same order, so an
     * index here also picks the matching slot in mAnimators and mAnimator2.
     */
    private List<LinearLayout> mIvDotList;
    /**
     * Main-thread handler made in onActivityCreated; it receives the ticker thread's messages, so
     * Translate and the view changes it makes run on the main thread.
     */
    private Handler handler;
    /**
     * Per-row first leg of the award animation (along path, 1000 ms); both arrays are sized to
     * mIvDotList in getraward, and a slot stays null until its row first runs.
     */
    ObjectAnimator[] mAnimators;
    /**
     * Per-row second leg (along path2, 4500 ms), started when the matching first leg ends.
     */
    ObjectAnimator[] mAnimator2;
    /**
     * Motion shapes shared by every row, built in getraward: path runs left from the screen's
     * right edge to x = 0 at a height of 50 dp, and path2 then rises from there to 30 dp above the
     * top of the row's parent.
     */
    Path path, path2;
    private TextView tv_jf_desc;
    private LinearLayout li_image;
    /**
     * Root view, inflated once and kept across onCreateView calls; initview finds its widgets
     * through it.
     */
    View view;
    RefreshListview rlv_lv_listview;
    /**
     * Page number last requested from GetFbag; onActivityCreated resets it to 1 and each allowed
     * pull-up raises it by one.
     */
    int page = 1;
    /**
     * Backing list of fbagadapter; GetFbag only appends to it, so pages pile up in the order their
     * replies arrive.
     */
    List<Fbag.FbagInfo> fbagitem;
    FbagAdapter fbagadapter;
    /**
     * First four bags of the GetBagList reply (indexes 0 to 3), shown in grid_fudaifu.
     */
    List<BagInfo.BagList> futotal;
    /**
     * Bags from index 4 on, shown in grid_fbagfudai2 only when there is at least one.
     */
    List<BagInfo.BagList> newfutotal;
    CommonAdapter fuadapter;
    RelativeLayout rl_home_topheader, rl_top_searchheader, rl_homemenuheader, rl_homemsgheader, rl_home_top,
            rl_top_search, rl_homemenu, rl_homemsg, rl_fubag, rl_top;
    ImageView image_fbag, imagegif;
    ImageView fbag_guang, imagemeu, imagemessage;
    RelativeLayout releativegif;
    RelativeLayout rl_yuanfu, rl_fu, rl_bg;
    ImageView imge_bottomtabs;
    TextView tab_titles;
    /**
     * Logo and name of the one_point_to_rob tab, stored by the tab adapter just before it calls
     * showDialog, which reads them.
     */
    String images;
    String title;
    /**
     * Loop flag of the ticker thread: set true in onActivityCreated before getraward can start the
     * thread, and false in onDestroy.
     */
    boolean isRunning;
    /**
     * Volatile so the ticker thread's loop check sees the writes the main thread makes here in
     * getraward and onDestroyView.
     */
    volatile Thread ticker;
    /**
     * Count of ticks so far; getraward animates row pos while it is still 0, each tick then raises
     * it, and the handler takes it modulo the row count.
     */
    int pos;
    /**
     * Header view holding the carousel, grids, tabs, lucky numbers and award strip; initview takes
     * any earlier header off the list before inflating a new one.
     */
    View pagerview;
    MyGridView grid_fudaifu, grid_fbagfudai2;
    RelativeLayout rl_rule, rl_jigrid, rl_fbagmeng;
    CircleViewPager mViewpager;
    Context context;
    MyGridView listview_center;
    List<HomeTab.TabInfo> tablist;
    CommonAdapter tabadapter;
    /**
     * Receives the delayed messages posted by the refresh listener's helper threads, so the list's
     * header and footer change on the main thread: 0 ends a pull-down and 1 ends a pull-up.
     */
    public Handler refreshHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // 刷新结束
                case 0:
                    // A pull-down only hides the header after its one-second wait; no request is
                    // sent and the list keeps its items.
                    rlv_lv_listview.hideHeaderView();
                    break;
                case 1:
                    // isload turns true once GetFbag sees an empty later page or an unsuccessful
                    // reply, after which pull-ups only hide the footer.
                    if (!isload) {
                        page++;
                        // Passing false makes an empty page count as the end of the list.
                        GetFbag(page, 10, false);
                    }
                    // A failed page request sets page back, so the next pull-up asks for it again.
                    rlv_lv_listview.hideFooterView();
                    break;
                default:
                    break;
            }
        }

        ;
    };
    boolean isdark = false;
    /**
     * True when the lucky countdown had no positive time or has finished, so onResume asks for the
     * lucky rule again; getnewDateToStrin sets it either way, and the countdown's onFinish sets it
     * true.
     */
    boolean isflag = false;
    /**
     * Height of rl_fubag from its layout minus 35 dp, worked out in initview before the status bar
     * height is added.
     */
    int scollheight = 0;
    /**
     * End-of-list flag for paging, cleared in initview and set by GetFbag.
     */
    boolean isload = false;
    /**
     * Badge count for the one_point_to_rob tab, kept as text; "0" keeps the badge hidden.
     * getpreferce sets it and the tab adapter reads it when a cell binds.
     */
    String limit_nuimber;
    /**
     * Seconds value from the last lucky-rule reply, passed to getnewDateToStrin.
     */
    String time = "";
    /**
     * Countdown driver for luckytime, made in onActivityCreated before GetLuckyRule can use it and
     * stopped in onDestroy.
     */
    CountDownUtil conutil;
    List<SlidShow.SlidShowItem> slidetotal;
    TextView lucky_number01, lucky_dannumber, lucky_dannumber02, lucky_dannumber03;
    TextView luckytime, timedesc;
    /**
     * Pixel height given to rl_top in initview (7/15 of the screen width); showDialog adds it to
     * height to place its floating tab.
     */
    float viewheight;
    /**
     * Top bar height in pixels, status bar plus 60 dp, set in initview and reused by showDialog.
     */
    int height;
    /**
     * Screen metrics filled in initview; showDialog reads widthPixels from them.
     */
    DisplayMetrics dm;
    /**
     * Preferences file "welcomenew", opened in onActivityCreated; showDialog reads first_tip from
     * it.
     */
    SharedPreferences sp2;
    /**
     * Dialog made by showDialog, kept so the rl_bg click can dismiss it.
     */
    AlertDialog build = null;
    List<Raward.RawardList> rawardlist;
    /**
     * Stored user id, "0" when none is saved; onResume reads it again so the tab badge test uses
     * the current stored value.
     */
    String user_id = "";

    public FbagFragment() {
    }

    /**
     * Inflates the layout only on the first call; later calls return the same view after detaching
     * it from any old parent, so every widget held in a field stays tied to that one view.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null)
            view = inflater.inflate(R.layout.layout_fbag, null);
        //缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null)
            parent.removeView(view);
        return view;
    }

    /**
     * Sets up state and views, then starts every data request; the order of lines matters because
     * later calls read what earlier lines set.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).init();

        // context must be set before initview, because its getactionbar call reads this.context
        // for the status bar height.
        context = getContext();
        // A fresh list each time, so rows from an earlier view are not mixed with the rows
        // getraward adds to the new header.
        mIvDotList = new ArrayList<>();
        isRunning = true;
        pos = 0;
        // Starts at "0" so no badge shows if the tabs bind before the preference reply sets a
        // count.
        limit_nuimber = "0";
        initview();
        // Read before getpreferce, which sends it with its request.
        user_id = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("user_id", "0");
        sp2 = getActivity().getSharedPreferences("welcomenew", Context.MODE_PRIVATE);
        isflag = false;
        // Must exist before GetLuckyRule, whose reply passes the time to getnewDateToStrin and on
        // to conutil.start.
        conutil = new CountDownUtil();
        // Each message 1 advances pos and animates the row at pos modulo the row count. For
        // example, with 3 rows the order is 0 (from getraward), then 1, 2, 0, 1 and so on. A ticker
        // left from an earlier view may tick before the new rows arrive: it skips that tick.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 1 && !mIvDotList.isEmpty()) {
                    pos++;
                    int idx = pos % mIvDotList.size();
                    // A row still moving from its previous turn is skipped this tick.
                    if ((mAnimators[idx] == null || !mAnimators[idx].isStarted())
                            && (mAnimator2[idx] == null || !mAnimator2[idx].isStarted()))
                        Translate(mIvDotList.get(idx), idx);
                }
            }
        };
        // The lists exist before any request starts, so every callback has a target; fbagitem must
        // also exist before fbagadapter wraps it.
        fbagitem = new ArrayList<>();
        tablist = new ArrayList<>();
        rawardlist = new ArrayList<>();
        slidetotal = new ArrayList<>();
        fbagadapter = new FbagAdapter(getActivity(), fbagitem);
        rlv_lv_listview.setAdapter(fbagadapter);
        rlv_lv_listview.setEnables(false, true);
        // Both callbacks wait one second on a new thread and then post to refreshHandler; the
        // helper threads touch no views themselves.
        rlv_lv_listview.setOnRefreshListener(new RefreshListview.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                //模拟更新数据
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            refreshHandler.sendEmptyMessage(0);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void onLoading() {
                //加载更多
                //模拟更新数据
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
        // getpreferce requests the tab list itself once its own reply or failure arrives, so the
        // tabs bind after the badge count has had its chance to arrive.
        getpreferce("2");
        // Requests 8 bags: indexes 0 to 3 go to the first grid and 4 to 7 to the second.
        GetBagList(1, 8, "0");
        // page goes back to 1 and the first call passes true, so an empty first page is not taken
        // as the end of the list.
        page = 1;
        GetFbag(page, 10, true);
        // Whatever the outcome, this request's callback adds pagerview as the list header, so the
        // whole header appears only once it finishes.
        GetHomeSlideJson(1, 10, "28");
        // Builds the award rows and starts the ticker thread when the reply carries the success
        // code.
        getraward();
        GetLuckyRule();
        fbag_guang.setOnClickListener(this);
        rl_top_search.setOnClickListener(this);
        // Hands each scroll event on to the list's own onScrollStateChanged and onScroll.
        rlv_lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                rlv_lv_listview.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                rlv_lv_listview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

    }

    /**
     * Shows a full-screen, transparent, non-cancelable dialog that floats a copy of the tab's logo
     * and name with the first_tip text; only type 1 does anything. The left margin is a quarter of
     * the screen width less 35 dp, minus 10 dp; the top margin is height plus viewheight. For
     * example at 1080 px wide and density 3: (1080 - 105) / 4 = 243, minus 30 gives 213. With a 72
     * px status bar, height = 72 + 180 = 252 and viewheight = 504, so the top margin is 756.
     */
    public void showDialog(Context context, int type) {
        if (type == 1) {
            float relScale = getResources().getDisplayMetrics().density;
            RelativeLayout linearLayoutMain = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_fuceng, null);//自定义的布局文件

            build = new AlertDialog.Builder(context)
                    .create();
            // setContentView is called after show so the custom layout replaces the content that
            // AlertDialog installs while it is being shown.
            build.show();
            //关键在下面的两行,使用window.setContentView,替换整个对话框窗口的布局
            build.getWindow().setContentView(linearLayoutMain);
            // Back presses cannot close it; only a click on rl_bg, handled in onClick, dismisses
            // it.
            build.setCancelable(false);
            Window window = build.getWindow();
            // A transparent, padding-free decor plus MATCH_PARENT width and height let the layout
            // cover the whole screen.
            window.getDecorView().setBackgroundColor(getResources().getColor(R.color.transparent));
            window.getDecorView().setPadding(0, 0, 0, 0);
            getActivity().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = build.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            build.getWindow().setAttributes(layoutParams);
            // These views live in the dialog's window, so they are looked up through build and not
            // through the fragment view.
            rl_fbagmeng = (RelativeLayout) build.findViewById(R.id.rl_fbagmeng);
            rl_bg = (RelativeLayout) build.findViewById(R.id.rl_bg);
            imge_bottomtabs = (ImageView) build.findViewById(R.id.imge_bottomtab);
            tab_titles = (TextView) build.findViewById(R.id.tab_title);
            rl_yuanfu = (RelativeLayout) build.findViewById(R.id.rl_yuanfu);
            TextView tv_title = (TextView) build.findViewById(R.id.textfucontent);
            String first_tip = sp2.getString("first_tip", "");
            tv_title.setText(getResources().getString(R.string.onefen) + first_tip);
            final RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) rl_yuanfu.getLayoutParams();
            int width = (dm.widthPixels - (int) (35 * relScale + 0.5f)) / 4;
            int paing = (int) (10 * relScale + 0.5f);
            width = width - paing;
            int height2 = height + (int) (viewheight);
            Log.i("fmallclass", width + "---" + height2);
            lps.setMargins(width, height2, 0, 0);
            rl_yuanfu.setLayoutParams(lps);
            // images and title were set by the tab adapter right before this call.
            ImageLoaderUtil.loadImg(imge_bottomtabs, images, R.drawable.producedefault);
            tab_titles.setText(title);
            rl_bg.setOnClickListener(this);

        }
    }

    /**
     * Binds the root and header views and sizes them from screen metrics; onActivityCreated calls
     * it after context is set and before any request, so every callback finds the views in place.
     */
    public void initview() {
        rlv_lv_listview = view.findViewById(R.id.rlv_lv_listview);
        rl_homemenu = view.findViewById(R.id.rl_homemenu);
        rl_homemsg = view.findViewById(R.id.rl_homemsg);
        rl_top_search = view.findViewById(R.id.rl_top_search);
        rl_home_top = view.findViewById(R.id.rl_home_top);
        imagemessage = view.findViewById(R.id.imagemessage);
        imagemeu = view.findViewById(R.id.imagemeu);
        releativegif = view.findViewById(R.id.releativegif);
        imagegif = view.findViewById(R.id.imagegif);
        // Starts the loading animation in the overlay that every request shows while it runs.
        ImageLoaderUtil.loadGifImg(imagegif);
        // Paging may start again from the first page with this view.
        isload = false;
        rl_homemenu.setOnClickListener(this);
        rl_homemsg.setOnClickListener(this);
        float relScale = getResources().getDisplayMetrics().density;
        // 60 dp in pixels, rounded down after adding 0.5; at density 3 it is 180, so the top bar
        // gets the status bar height plus 180.
        int size = (int) (60 * relScale + 0.5f);
        height = getactionbar() + size;
        Log.i("json", height + "height");
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_home_top.getLayoutParams();
        lp.height = height;
        rl_home_top.setLayoutParams(lp);
        LayoutInflater inflater = getLayoutInflater();
        // A header left from an earlier call is taken off the list first, because the same cached
        // list view is reused.
        if (pagerview != null)
            rlv_lv_listview.removeHeaderView(pagerview);
        // Inflating against the list without attaching gives the header layout params from the
        // list; GetHomeSlideJson adds it to the list later.
        pagerview = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fuheader, rlv_lv_listview, false);
        mViewpager = (CircleViewPager) pagerview.findViewById(R.id.viewPager);
        rl_jigrid = (RelativeLayout) pagerview.findViewById(R.id.rl_jigrid);
        grid_fudaifu = (MyGridView) pagerview.findViewById(R.id.grid_fbagfudai);
        grid_fbagfudai2 = (MyGridView) pagerview.findViewById(R.id.grid_fbagfudai2);
        rl_fubag = (RelativeLayout) pagerview.findViewById(R.id.rl_fubag);
        image_fbag = (ImageView) pagerview.findViewById(R.id.image_fbag);
        fbag_guang = (ImageView) pagerview.findViewById(R.id.fbag_guang);
        luckytime = (TextView) pagerview.findViewById(R.id.luckytime);
        rl_top = (RelativeLayout) pagerview.findViewById(R.id.rl_top);
        listview_center = (MyGridView) pagerview.findViewById(R.id.listview_center);
        lucky_dannumber = (TextView) pagerview.findViewById(R.id.lucky_dannumber);
        lucky_number01 = (TextView) pagerview.findViewById(R.id.lucky_number01);
        lucky_dannumber02 = (TextView) pagerview.findViewById(R.id.lucky_dannumber02);
        lucky_dannumber03 = (TextView) pagerview.findViewById(R.id.lucky_dannumber03);
        rl_rule = (RelativeLayout) pagerview.findViewById(R.id.rl_rule);
        tv_jf_desc = (TextView) pagerview.findViewById(R.id.tv_jf_desc);
        li_image = pagerview.findViewById(R.id.li_image);
        rl_rule.setOnClickListener(this);

        // Status bar height alone, added to rl_fubag's layout height below.
        int height2 = getactionbar();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        Log.i("json", rl_fubag + "height");
        RelativeLayout.LayoutParams lps2 = (RelativeLayout.LayoutParams) rl_fubag.getLayoutParams();
        // Worked out from the layout height before the status bar height is added on the next
        // line.
        scollheight = lps2.height - (int) (35 * relScale + 0.5f);
        lps2.height = height2 + lps2.height;
        Log.i("fmallclass", scollheight + "height");
        rl_fubag.setLayoutParams(lps2);
        RelativeLayout.LayoutParams lps3 = (RelativeLayout.LayoutParams) rl_jigrid.getLayoutParams();
        // Width times 512 over 750, with the multiply done first so integer division loses less;
        // 1080 px gives 737.
        lps3.height = dm.widthPixels * 512 / 750;
        Log.i("fmallclass", scollheight + "height");
        rl_jigrid.setLayoutParams(lps3);
        RelativeLayout.LayoutParams lps4 = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
        // 7/15 of the width, for example 504 for 1080 px; viewheight keeps it for showDialog.
        lps4.height = dm.widthPixels * 7 / 15;
        viewheight = lps4.height;
        Log.i("fmallclass", scollheight + "height");
        rl_top.setLayoutParams(lps4);
        ViewGroup group = (ViewGroup) view.findViewById(R.id.indicator);
        // Carousel set-up: indicator dots from two drawables, dot width 8, centred, with the page
        // changing every 3000 ms.
        mViewpager.setIndicator(R.drawable.xtt, R.drawable.xto);
        mViewpager.setDotWidth(8);
        mViewpager.setIndicatorGravity(CircleViewPager.IndicatorGravity.CENTER);
        mViewpager.isShowIndicator(true);
        mViewpager.setInterval(3000);
    }

    /**
     * Called when the tab is set up, and from onResume while isflag is set, which happens when the
     * last countdown has ended or had no usable time.
     */
    public void GetLuckyRule() {
        // The overlay shows while the request runs; a success fills up to four tail numbers and
        // starts the countdown.
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getluckyrule().enqueue(new Callback<LuckyRule>() {
            @Override
            public void onResponse(Call<LuckyRule> call, Response<LuckyRule> response) {
                releativegif.setVisibility(View.GONE);
                // Only a reply whose code is "1" is used; any other reply leaves the numbers and
                // countdown as they were.
                if (response.body() != null && response.body().getCode().equalsIgnoreCase("1")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any exception in this block, such as a time that Long.parseLong
                            // rejects, is dropped, and views set before it keep their new text.
                            try {
                                time = response.body().getTime();
                                List<LuckyRule.LuckyRuleInfo> list = response.body().getList();
                                // Entries fill lucky_dannumber, lucky_number01, lucky_dannumber02
                                // and lucky_dannumber03 in list order; with fewer than four, the
                                // rest keep their old text.
                                if (list != null && list.size() != 0) {
                                    if (list.size() > 0)
                                        lucky_dannumber.setText("" + list.get(0).getTail_number());
                                    if (list.size() > 1)
                                        lucky_number01.setText("" + list.get(1).getTail_number());
                                    if (list.size() > 2)
                                        lucky_dannumber02.setText("" + list.get(2).getTail_number());
                                    if (list.size() > 3)
                                        lucky_dannumber03.setText("" + list.get(3).getTail_number());
                                }
                                // Starts the countdown and shows the returned text until the
                                // countdown's ticks replace it.
                                luckytime.setText(getnewDateToStrin(time));
                            } catch (Exception e) {
                            }

                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<LuckyRule> call, Throwable t) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        releativegif.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Turns a seconds count into a running countdown in luckytime and sets isflag. Empty, null or
     * non-positive input returns "00 : 00 : 00" and sets isflag true without starting a countdown.
     * Otherwise the value in milliseconds goes to conutil.start and isflag is false. The returned
     * text is the Date at that many milliseconds, formatted as HH:mm:ss in the device's time zone;
     * for "30" in UTC it is "00:00:30".
     */
    public String getnewDateToStrin(String time123) {
        if (time123 == null || time123.length() == 0) {
            isflag = true;
            return "00 : 00 : 00";
        } else {
            // Seconds to milliseconds; a non-numeric string throws NumberFormatException to the
            // caller.
            long t = Long.parseLong(time123) * 1000;
            if (t <= 0) {
                isflag = true;
                return "00 : 00 : 00";
            }
            isflag = false;
            Date now = new Date(t);
            conutil.start(t, new CountDownUtil.OnCountDownCallBack() {
                // Splits the remaining time. For example 3725000 ms gives 3725 s, which is 62
                // minutes and 5 seconds, then 1 hour and 2 minutes, shown as "01 : 02 : 05". Hours
                // are not capped, so 100 hours shows "100".
                public void onProcess(long leftTime) {
                    //得到秒
                    int t = (int) (leftTime / 1000);
                    //得到分钟
                    int minute = t / 60;
                    //得到xx秒
                    int second = t % 60;
                    //小时
                    int hour = 0;
                    if (minute >= 60) {
                        hour = minute / 60;
                        minute = minute % 60;
                    }
                    String hourstring = hour + "";
                    String minutestring = minute + "";
                    String secondstring = second + "";
                    // Values under 10 get a leading zero so each field has at least two digits.
                    if (hour < 10) {
                        hourstring = "0" + hour;
                    }
                    if (minute < 10) {
                        minutestring = "0" + minute;
                    }
                    if (second < 10) {
                        secondstring = "0" + second;
                    }
                    luckytime.setText(hourstring + " : " + minutestring
                            + " : " + secondstring);
                }

                // Marks the countdown as ended so the next onResume fetches a new lucky rule.
                public void onFinish() {
                    luckytime.setText("00 : 00 : 00");
                    isflag = true;
                }
            });
            SimpleDateFormat sim = new SimpleDateFormat("HH:mm:ss");
            String newt = sim.format(now);
            return newt;
        }
    }

    /**
     * Loads slides for the carousel and attaches pagerview as the list header once the call ends,
     * whether it succeeds, fails, returns a non-success code or throws while binding.
     */
    public void GetHomeSlideJson(int page, int pagesize, String type) {
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getSlid(page, pagesize, type).enqueue(new Callback<SlidShow>() {
            @Override
            public void onResponse(Call<SlidShow> call, Response<SlidShow> response) {
                releativegif.setVisibility(View.GONE);
                if (response.body() != null)
                    Log.i("fmalljson", response.body().getMsg() + "slidetotal");
                if (response.body() != null && response.body().getCode().equalsIgnoreCase("1")) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                slidetotal = response.body().getList();
                                // A null list makes size throw; the catch below still adds the
                                // header.
                                Log.i("fmalljson", slidetotal.size() + "slidetotal");
                                // Each slide page gets a new HomeViewHolder from the creator.
                                mViewpager.setPages(slidetotal, new HolderCreator<ViewHolder>() {
                                    @Override
                                    public ViewHolder createViewHolder() {
                                        return new HomeViewHolder();
                                    }
                                });
                                rlv_lv_listview.addHeaderView(pagerview);
                            } catch (Exception e) {
                                Log.i("fmalljson", e + "slidetotal");
                                rlv_lv_listview.addHeaderView(pagerview);
                            }
                        }
                    });
                } else {
                    rlv_lv_listview.addHeaderView(pagerview);
                }
            }

            @Override
            public void onFailure(Call<SlidShow> call, Throwable t) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        releativegif.setVisibility(View.GONE);
                        rlv_lv_listview.addHeaderView(pagerview);
                    }
                });

            }
        });
    }

    /**
     * Asks for the preference count of the given type for the current user and keeps the first
     * entry's out-limit number as the badge text. A null, empty or "0" value gives "0", and an
     * empty list leaves the value unchanged. GetTablist runs after the reply in every case, also
     * after a failure or an exception.
     */
    public void getpreferce(String type) {
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getprecoun(type, user_id, 1, 1).enqueue(new Callback<PreferceInfo>() {
            @Override
            public void onResponse(Call<PreferceInfo> call, Response<PreferceInfo> response) {
                releativegif.setVisibility(View.GONE);
                try {
                    // A null body throws here; the catch logs it and GetTablist still runs below.
                    Log.i("fmallprefre", response.body().getCode() + "--t");
                    if (response.body() != null && response.body().getCode().equalsIgnoreCase("1")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<PreferceInfo.PreferenceList> itemlist = response.body().getList();
                                if (itemlist != null && itemlist.size() != 0) {
                                    if (itemlist.get(0).getOut_limit_num() != null && itemlist.get(0).getOut_limit_num().length() != 0 && !itemlist.get(0).getOut_limit_num().equalsIgnoreCase("0"))
                                        limit_nuimber = itemlist.get(0).getOut_limit_num();
                                    else {
                                        limit_nuimber = "0";
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GetTablist(1, 4);
            }

            @Override
            public void onFailure(Call<PreferceInfo> call, Throwable t) {
                Log.i("fmallprefre", t + "--t");
                releativegif.setVisibility(View.GONE);
                GetTablist(1, 4);
            }
        });
    }

    /**
     * Loads up to four home tabs into listview_center. Each tab shows its name and logo, a badge
     * under the conditions below, and opens a screen chosen by its page_type. On a non-success
     * code the list's settext is called, and a failure only hides the overlay.
     */
    public void GetTablist(int page, int pagesize) {
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getHomeTab(page, pagesize).enqueue(new Callback<HomeTab>() {
            @Override
            public void onResponse(Call<HomeTab> call, Response<HomeTab> response) {
                if (response.body() != null && response.body().getCode().equalsIgnoreCase("1")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On success the overlay is hidden only here, once the tabs are about
                            // to bind.
                            releativegif.setVisibility(View.GONE);
                            tablist = response.body().getList();
                            tabadapter = new CommonAdapter<HomeTab.TabInfo>(getActivity(), tablist, R.layout.layout_hometab) {
                                @Override
                                public void convert(com.example.fmall.view.ViewHolder holder, final HomeTab.TabInfo item) {
                                    holder.setText(R.id.tab_title, item.getName());
                                    RelativeLayout rl_tnb = (RelativeLayout) holder.getConvertView().findViewById(R.id.rl_tab);
                                    final ImageView img_tab = (ImageView) holder.getConvertView().findViewById(R.id.imge_bottomtab);
                                    RelativeLayout rl_circle = (RelativeLayout) holder.getConvertView().findViewById(R.id.rl_circle);
                                    TextView textnumer = (TextView) holder.getConvertView().findViewById(R.id.textnumber);
                                    // The badge shows only on the one_point_to_rob tab, for a
                                    // stored user id other than "0", and when limit_nuimber is not
                                    // "0".
                                    if (item.getPage_type().equalsIgnoreCase("one_point_to_rob") && !user_id.equalsIgnoreCase("0")) {
                                        if (!limit_nuimber.equalsIgnoreCase("0")) {
                                            rl_circle.setVisibility(View.VISIBLE);
                                            textnumer.setText(limit_nuimber);
                                        } else rl_circle.setVisibility(View.GONE);
                                    } else rl_circle.setVisibility(View.GONE);
                                    ImageLoaderUtil.loadImg(img_tab, item.getLogo(), R.drawable.producedefault);
                                    // The "isfrist" flag in the "first" file stays true until this
                                    // tab first binds. It is committed as false before the dialog
                                    // opens, and commit writes at once, so a later rebind of the
                                    // same cell does not open the dialog again.
                                    SharedPreferences sp = context.getSharedPreferences("first", Context.MODE_PRIVATE);
                                    boolean isfirst = sp.getBoolean("isfrist", true);
                                    if (item.getPage_type().equalsIgnoreCase("one_point_to_rob") && isfirst) {
                                        SharedPreferences.Editor edit = sp.edit();
                                        edit.putBoolean("isfrist", false);
                                        edit.commit();
                                        images = item.getLogo();
                                        title = item.getName();
                                        showDialog(context, 1);
                                    }
                                    // Read when the cell binds, not when it is clicked.
                                    String pintuan = getActivity().getSharedPreferences("welcomenew", Context.MODE_PRIVATE).getString("pintuan", "0");
                                    holder.getView(R.id.rl_tab).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent it = new Intent();
                                            // Routing: share needs a stored user id, or else the
                                            // login screen opens. bag_rule and one_point_to_rob
                                            // open their own screens. Any other type opens
                                            // PintuanActivity, unless pintuan is "0", in which
                                            // case a toast shows.
                                            if (item.getPage_type().equalsIgnoreCase("share")) {
                                                // The user id is read from preferences at click
                                                // time, not from the user_id field.
                                                if (!getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("user_id", "0").equalsIgnoreCase("0")) {
                                                    it.setClass(getActivity(), NewSpreadActivity.class);
                                                    startActivity(it);
                                                } else {
                                                    startActivity(new Intent(getActivity(), LoginActivity.class));

                                                }
                                            } else if (item.getPage_type().equalsIgnoreCase("bag_rule")) {
                                                it.setClass(getActivity(), BagRuleActivity.class);
                                                startActivity(it);

                                            } else if (item.getPage_type().equalsIgnoreCase("one_point_to_rob")) {
                                                it.setClass(getActivity(), OnePointActivity.class);
                                                startActivity(it);
                                            } else {
                                                if (pintuan.equalsIgnoreCase("0"))
                                                    Toast.makeText(getActivity(), "此功能正在维护中，敬请期待！", Toast.LENGTH_SHORT).show();
                                                else {
                                                    it.setClass(getActivity(), PintuanActivity.class);
                                                    startActivity(it);
                                                }
                                            }
                                        }
                                    });
                                }
                            };
                            listview_center.setAdapter(tabadapter);
                        }
                    });
                } else {
                    releativegif.setVisibility(View.GONE);
                    rlv_lv_listview.settext();
                }
            }

            @Override
            public void onFailure(Call<HomeTab> call, Throwable t) {
                releativegif.setVisibility(View.GONE);
            }
        });
    }



    /**
     * Loads up to 20 award entries and builds one row per entry in li_image. Each row is 200 dp by
     * 30 dp, with a 15 dp round avatar and one line of white 11 sp text cut with an ellipsis. Rows
     * start invisible; the first is animated at once and the ticker thread starts the rest. A
     * non-success reply builds nothing and starts no ticker.
     */
    public void getraward() {
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getrawardlist(1, 20, "").enqueue(new Callback<Raward>() {
            // Needed because this method calls Translate, which is limited to API 21.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(Call<Raward> call, Response<Raward> response) {
                releativegif.setVisibility(View.GONE);
                try {
                    final float relScale = getResources().getDisplayMetrics().density;
                    if (response.body() != null && response.body().getCode().equalsIgnoreCase("1")) {
                        rawardlist = response.body().getList();
                        // These layout params are made once and shared by every row; each pass
                        // sets the same margins and gravity, so all rows look alike.
                        LinearLayout.LayoutParams li_alllayout = new LinearLayout.LayoutParams(
                                (int) (200 * relScale + 0.5f), (int) (30 * relScale + 0.5f));
                        LinearLayout.LayoutParams li_headerlayout = new LinearLayout.LayoutParams(
                                (int) (15 * relScale + 0.5f), (int) (15 * relScale + 0.5f));
                        LinearLayout.LayoutParams li_tvcontentlayout = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        for (int i = 0; i < rawardlist.size(); i++) {
                            LinearLayout linruan = new LinearLayout(getActivity());
                            linruan.setOrientation(LinearLayout.HORIZONTAL);
                            linruan.setLayoutParams(li_alllayout);
                            ZQImageViewRoundOval con_header = new ZQImageViewRoundOval(getActivity());
                            li_headerlayout.gravity = Gravity.CENTER_VERTICAL;
                            con_header.setLayoutParams(li_headerlayout);
                            con_header.setType(0);
                            int paddings = (int) (5 * relScale + 0.5f);
                            li_headerlayout.setMargins(paddings, 0, 0, 0);
                            ImageLoaderUtil.loadImg(con_header, rawardlist.get(i).getHeader_img(), R.drawable.wd_img1);
                            linruan.addView(con_header, li_headerlayout);

                            TextView tv_content = new TextView(getActivity());
                            tv_content.setTextSize(11);
                            tv_content.setSingleLine();
                            tv_content.setTextColor(Color.WHITE);
                            tv_content.setEllipsize(TextUtils.TruncateAt.END);
                            tv_content.setText(rawardlist.get(i).getInfo());
                            li_tvcontentlayout.setMargins(paddings, 0, paddings, 0);
                            li_tvcontentlayout.gravity = Gravity.CENTER_VERTICAL;
                            linruan.addView(tv_content, li_tvcontentlayout);
                            linruan.setBackgroundResource(R.drawable.fbagi_bg);
                            // Invisible until Translate moves it, so rows waiting their turn are
                            // not seen.
                            linruan.setVisibility(View.INVISIBLE);
                            li_image.addView(linruan);
                            mIvDotList.add(linruan);
                        }
                        // Sized after all rows exist so each row index has an animator slot.
                        mAnimators = new ObjectAnimator[mIvDotList.size()];
                        mAnimator2 = new ObjectAnimator[mIvDotList.size()];
                        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics dm = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(dm);
                        // 50 dp in pixels, for example 150.5 at density 3; the y position along
                        // which rows slide in.
                        float ducu = 50 * relScale + 0.5f;
                        Log.i("animheight", ducu + "");
                        path = new Path();
                        path.moveTo(dm.widthPixels, ducu);
                        path.lineTo(0, ducu);
                        path2 = new Path();
                        path2.moveTo(0, ducu);
                        // Rising to minus 30 dp, the row's own height, takes the row up past the
                        // top edge of its parent.
                        path2.lineTo(0, -(30 * relScale + 0.5f));
                        // pos is 0 here, so row 0 runs at once with index 0. An empty list makes
                        // get throw; the catch below logs it and no ticker starts.
                        Translate(mIvDotList.get(pos), 0);
                        // Ticker thread. Every 2000 ms it asks handler to start the next award
                        // row, until onDestroy clears isRunning or it is no longer the current
                        // ticker. A row's full run lasts 1000 + 4500 = 5500 ms, so about three
                        // rows are moving at any one time.
                        ticker = new Thread() {
                            public void run() {
                                while (isRunning && ticker == this) {
                                    Log.i("isRunning", "fbag");
                                    // Sleeps before posting, so the second row starts about 2000
                                    // ms after the first.
                                    SystemClock.sleep(2000);
                                    handler.sendEmptyMessage(1); // 给主线程发送一个消息
                                }
                            }

                            ;
                        };
                        ticker.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Raward> call, Throwable t) {
                releativegif.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Moves a row in two legs: 1000 ms leftward along path, then 4500 ms upward along path2, then
     * hides it. It needs API 21 for ObjectAnimator.ofFloat with two properties and a Path. With
     * only two rows, row 0 starts at 0 ms, is skipped at the 4000 ms tick while still moving, and
     * restarts at 8000 ms. With three or more rows, each row's turn comes 6000 ms or more apart,
     * after its 5500 ms run.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void Translate(final View targetView, final int index) {
        targetView.setVisibility(View.VISIBLE);
        mAnimators[index] = ObjectAnimator.ofFloat(targetView, View.X, View.Y, path);
        mAnimators[index].setInterpolator(new LinearInterpolator());
        mAnimators[index].setDuration(1000);
        // The end listener is added right after start; the end can only come on a later frame, so
        // it is not missed.
        mAnimators[index].start();
        mAnimators[index].addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animation.cancel();
                // path2 starts where path ends, at x = 0 and 50 dp down, so the second leg
                // continues without a jump.
                mAnimator2[index] = ObjectAnimator.ofFloat(targetView, View.X, View.Y, path2);
                mAnimator2[index].setInterpolator(new LinearInterpolator());
                mAnimator2[index].setDuration(4500);
                mAnimator2[index].start();
                mAnimator2[index].addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animation.cancel();
                        // The next Translate for this row puts it back at the start of path, on
                        // the right edge.
                        targetView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Fetches the lucky rule again only when isflag says the countdown ended or never started,
     * then rereads the stored user id.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isflag) {
            GetLuckyRule();
        }
        user_id = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("user_id", "0");
    }

    /**
     * Stops the countdown and clears isRunning; the ticker leaves its loop only after its current
     * sleep, so it may still post one more tick.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        conutil.onDestroy();
        isRunning = false;
    }

    /**
     * Returns the status bar height in pixels, reading the status_bar_height dimension id by
     * reflection on the platform's internal dimen class; any failure, including a null context,
     * returns 0.
     */
    public int getactionbar() {
        int statusHeight = 0;
        try {
            Class clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            // The field's value is a resource id, turned into pixels on the next line.
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = this.context.getResources().getDimensionPixelSize(height);
            return statusHeight;
        } catch (Exception e) {
            e.printStackTrace();
            return statusHeight;
        }
    }

    /**
     * Requests one page of the item list and appends it to fbagitem. The isflag parameter hides
     * the field of the same name. Passing true, as the first load does, adds even an empty page.
     * Passing false makes an empty page the end of the list, which sets isload and calls the
     * list's settext. A non-success reply does the same, and a failure steps the page field back.
     */
    public void GetFbag(int page, int pagesize, boolean isflag) {
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getFbagTab(page, pagesize).enqueue(new Callback<Fbag>() {
            @Override
            public void onResponse(Call<Fbag> call, Response<Fbag> response) {
                if (response.body() != null)
                    Log.i("fmallcode", response.body().getCode() + "code");
                releativegif.setVisibility(View.GONE);
                if (response.body() != null && response.body().getCode().equalsIgnoreCase("1")) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<Fbag.FbagInfo> getlist = response.body().getList();
                                if (isflag || getlist.size() != 0) {
                                    fbagitem.addAll(getlist);
                                    fbagadapter.notifyDataSetChanged();
                                } else {
                                    isload = true;
                                    rlv_lv_listview.settext();
                                }
                            }
                        });
                    } else {
                        isload = true;
                        rlv_lv_listview.settext();
                    }
                } else {
                    isload = true;
                    rlv_lv_listview.settext();
                }
            }

            @Override
            public void onFailure(Call<Fbag> call, Throwable t) {
                // Writes the field from the parameter: a failed request for page 3 leaves the
                // field at 2.
                FbagFragment.this.page = page - 1;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        releativegif.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Loads bag offers, splits them at index 4 between the two grids and shows the reply's type
     * description in tv_jf_desc. Both grids bind the same way: a title built from toNumber of the
     * integral number, the lucky count and the price. Each cell has two click areas that both open
     * NewFbagDetailActivity with the bag's id. A null body, or any exception while binding, is
     * caught and logged.
     */
    public void GetBagList(int page, int pagesize, String type) {
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getBag(page, pagesize, type, "3").enqueue(new Callback<BagInfo>() {
            @Override
            public void onResponse(Call<BagInfo> call, Response<BagInfo> response) {
                releativegif.setVisibility(View.GONE);
                List<Fbag.FbagInfo> totaldata = new ArrayList<>();
                // Fresh lists on every reply, so a repeated call does not keep earlier bags.
                futotal = new ArrayList<>();
                newfutotal = new ArrayList<>();
                try {

                    Log.i("fmalljson", response.body().getCode() + "code");
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        List<BagInfo.BagList> itemlist = response.body().getList();
                        // For 8 bags, indexes 0 to 3 fill futotal and 4 to 7 fill newfutotal; with
                        // 4 or fewer, newfutotal stays empty.
                        for (int i = 0; i < itemlist.size(); i++) {
                            if (i > 3)
                                newfutotal.add(itemlist.get(i));
                            else
                                futotal.add(itemlist.get(i));
                        }
                        Log.i("fudaitotal", newfutotal.size() + "---" + futotal.size());
                        tv_jf_desc.setText(response.body().getType_desc());
                        fuadapter = new CommonAdapter<BagInfo.BagList>(getActivity(), futotal, R.layout.layout_newfudaiitem) {
                            @Override
                            public void convert(com.example.fmall.view.ViewHolder holder, final BagInfo.BagList item) {
                                // toNumber shortens large values; for example "15000" becomes
                                // "1.5万" ahead of the label.
                                holder.setText(R.id.texttitle, toNumber(item.getIntegral_number()) + "积分福袋");
                                holder.setText(R.id.textfu, "含" + item.getLucky_number() + "个福币");
                                holder.sethtmelText(R.id.fu_textprice, item.getPrice());
                                holder.setText(R.id.fu_textcontent, "(最高" + toNumber(item.getIntegral_number()) + "积分)");
                                holder.getView(R.id.rl_commit).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Log.i("fbagclick", "click");
                                        String user_id = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("user_id", "0");
                                        Intent it = new Intent();
                                        it.putExtra("id", item.getId());
                                        it.setClass(getActivity(), NewFbagDetailActivity.class);
                                        getActivity().startActivity(it);

                                    }
                                });
                                holder.getView(R.id.rl_fu).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Log.i("fbagclick", "click");
                                        String user_id = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("user_id", "0");
                                        Intent it = new Intent();
                                        it.putExtra("id", item.getId());
                                        it.setClass(getActivity(), NewFbagDetailActivity.class);
                                        getActivity().startActivity(it);

                                    }
                                });
                            }
                        };
                        grid_fudaifu.setAdapter(fuadapter);

                        // With no bags past index 3, the second grid's adapter is left as it was.
                        if (newfutotal.size() > 0) {
                            CommonAdapter o = new CommonAdapter<BagInfo.BagList>(getActivity(), newfutotal, R.layout.layout_newfudaiitem) {
                                @Override
                                public void convert(com.example.fmall.view.ViewHolder holder, final BagInfo.BagList item) {
                                    holder.setText(R.id.texttitle, toNumber(item.getIntegral_number()) + "积分福袋");
                                    holder.setText(R.id.textfu, "含" + item.getLucky_number() + "个福币");
                                    holder.sethtmelText(R.id.fu_textprice, item.getPrice());
                                    holder.setText(R.id.fu_textcontent, "(最高" + toNumber(item.getIntegral_number()) + "积分)");
                                    holder.getView(R.id.rl_commit).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Log.i("fbagclick", "click");
                                            String user_id = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("user_id", "0");
                                            Intent it = new Intent();
                                            it.putExtra("id", item.getId());
                                            it.setClass(getActivity(), NewFbagDetailActivity.class);
                                            getActivity().startActivity(it);

                                        }
                                    });
                                    holder.getView(R.id.rl_fu).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Log.i("fbagclick", "click");
                                            String user_id = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("user_id", "0");
                                            Intent it = new Intent();
                                            it.putExtra("id", item.getId());
                                            it.setClass(getActivity(), NewFbagDetailActivity.class);
                                            getActivity().startActivity(it);

                                        }
                                    });
                                }
                            };

                            grid_fbagfudai2.setAdapter(o);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("fbagclick", e + "click");
                }
            }

            @Override
            public void onFailure(Call<BagInfo> call, Throwable t) {
                releativegif.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Formats an integral count for the bag titles. Null or empty input is returned as it is, zero
     * or less gives an empty string, values under 10000 stay plain, and larger ones are shown in
     * units of ten thousand. Text that Integer.parseInt rejects throws NumberFormatException.
     */
    private String toNumber(String getnumber) {
        String number = "";
        if (getnumber == null || getnumber.length() == 0) {
            number = getnumber;
        } else {
            int a = Integer.parseInt(getnumber);
            if (a <= 0) {
                number = "";
            } else if (a < 10000) {
                number = a + "";
            } else {
                // Divides by 10000, rounds half-up to one decimal place and drops a trailing
                // zero. For example 15000 gives 1.5 and shows "1.5万"; 19999 rounds to 2.0 and
                // shows "2万"; 95000 gives 9.5 and shows "9.5万".
                String d = new BigDecimal((double) a / 10000).setScale(1, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
                number = d + "万";
            }
        }
        return number;
    }

    /**
     * Clearing ticker ends the running ticker thread at its next loop check even though isRunning
     * stays true; when getraward runs again it starts a fresh one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ticker = null;
        Log.i("fmalljson", "ondestroy");
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent();
        switch (v.getId()) {
            case R.id.rl_rule:
                it.setClass(getActivity(), BagRuleActivity.class);
                startActivity(it);
                break;
            case R.id.fbag_guang:
                it.setClass(getActivity(), BagRuleActivity.class);
                startActivity(it);
                break;
            case R.id.rl_homemenu:
                it.setClass(getActivity(), NewProduceClassActivity.class);
                startActivity(it);
                break;
            case R.id.rl_top_search:
                it.setClass(getActivity(), SearchActivity.class);
                startActivity(it);
                break;
            case R.id.rl_homemsg:
                if (!getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("user_id", "0").equalsIgnoreCase("0")) {
                    it.setClass(getActivity(), MsgListActivity.class);
                    startActivity(it);
                } else
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            // rl_bg belongs to showDialog's layout; the dialog is dismissed after the activity is
            // started.
            case R.id.rl_bg:
                it.setClass(getActivity(), OnePointActivity.class);
                startActivity(it);
                build.dismiss();
                break;
        }
    }
}

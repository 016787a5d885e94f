/*
 * Shows the detail page for one lucky bag and lets the user follow it, share it, pick a coupon and
 * place an order. On create it starts two requests: one for the recommendation grid and one for
 * the bag's details. The detail response fills the banner, the web description, prices, the
 * countdown, the quantity bounds (xinnuber to celling) and the coupon list. Quantity changes from
 * the +/- buttons or the keyboard all go through pos and are re-priced by gettongji. When the
 * detail request completes, a delayed message loads the winners feed, whose rows are then animated
 * one per two-second tick until onDestroy clears isRunning.
 */
package com.example.fmall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fmall.adapter.FbagTuiAdapter;
import com.example.fmall.adapter.SelectConAdapter;
import com.example.fmall.gson.CouPon;
import com.example.fmall.gson.FbagDetail;
import com.example.fmall.gson.FbagOrder;
import com.example.fmall.gson.FbagTui;
import com.example.fmall.gson.Raward;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.example.fmall.util.CountDownUtil;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.MyGridView;
import com.example.fmall.view.NewRefreshListview;
import com.example.fmall.view.NoScrollWebView;
import com.example.fmall.view.SelectCounPopupWindow;
import com.example.fmall.view.SoftKeyboardStateHelper;
import com.example.fmall.view.TextAndPictureUtil;
import com.example.fmall.view.ZQImageViewRoundOval;
import com.example.fmall.view.circleviewpager.HolderCreator;
import com.example.fmall.view.circleviewpager.MyViewHolder;
import com.example.fmall.view.circleviewpager.ProduceViewPager;
import com.example.fmall.view.circleviewpager.ViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 幸运袋详情
 */
public class NewFbagDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Reset to false in onCreate and set in getfbagorder after a successful order: true exactly
     * when the launching intent carried an "onepoint" extra. Being static, the value outlives this
     * activity instance.
     */
    public static boolean isonepoint;
    //原始展示图片
    ZQImageViewRoundOval imageguang;
    //原始高度
    float animheight;
    TextView textprice;
    TextView textluckynumber;
    TextView tv_lint_buy;
    TextView detail_desc;
    TextView detail_jifen;
    TextView detail_produce;
    ImageView image_jia;
    ImageView image_jian;
    TextView texttitle;
    EditText num;
    RelativeLayout releativegif;
    ImageView imagegif;
    /**
     * Shown instead of the scroll content when initview finds no connection; a successful detail
     * response in getfbaginfo swaps the two back.
     */
    private RelativeLayout rl_no_net;
    private ScrollView scrollview;
    private RelativeLayout rl_zj;
    private TextView refresh;
    RelativeLayout rl_gm;
    TextView fbagtitle;
    private TextView tv_dm;
    private TextView tuangou;
    SelectConAdapter adapter;
    //选择优惠券
    RelativeLayout rl_checkcoun;
    //选择优惠券
    RelativeLayout rl_selectcoun;
    private RelativeLayout rl_net_back;
    //优惠券部分
    LinearLayout rl_coun;
    private RelativeLayout rl_money;
    private TextView tv_yhq;
    TextView zjprice;
    //抽奖时间
    TextView luckytime;
    //优惠券金额
    TextView textcounprice;
    //总价减去优惠券后的金额
    private TextView tv_jian_price;
    //没有数据
    RelativeLayout rl_nocoun;
    LinearLayout li_coun;
    private LinearLayout li_image;
    ImageView imagemore;
    View viewlines;
    TextView textdesc;
    //标题
    RelativeLayout layout_title;
    /**
     * Banner pager; initview makes its container square and getfbaginfo feeds it the comma-split
     * image list.
     */
    ProduceViewPager viewPager;
    //上面的图片集   /有几张  上一张
    public TextView pages;
    RelativeLayout rl_viewpager;
    //返回
    RelativeLayout rl_image_head;
    //分享
    private RelativeLayout rl_image_share;
    TextView tuihour;
    TextView tuimintue;
    TextView tuimiao;
    MyGridView fuigrid;
    ImageView back_iv;
    private ImageView share_iv;
    //推荐更多
    RelativeLayout rl_tuimore;
    //关注
    RelativeLayout rl_guan;
    ImageView rl_imge;
    RelativeLayout jifenfuimages;
    NoScrollWebView webView;
    //减号
    RelativeLayout rl_jian;
    //加号
    RelativeLayout rl_jia;
    //最外面的布局
    RelativeLayout mainfbag;
    /**
     * A new popup is built on every coupon tap; a usable pick dismisses it.
     */
    public SelectCounPopupWindow menuWindow;
    NewRefreshListview listview;
    /**
     * Copy handed to the popup's adapter and rebuilt each time the popup opens. The list is new,
     * but its CouPonInfo objects are the same ones newlist holds, so setIsuse changes made by
     * gettongji show in both.
     */
    List<CouPon.CouPonInfo> list;
    /**
     * Seconds value from the detail response, turned into the draw countdown by getnewDateToStrin.
     */
    String time = "";
    /**
     * Current quantity. The stepper handler and the keyboard listener keep it between xinnuber and
     * celling, and getfbagorder sends it as "numbers". Translate has a parameter with the same
     * name that hides this field.
     */
    int pos = 1;
    String image = "";
    String name = "";
    String desc = "";
    String price = "";
    String tgprice = "";
    /**
     * Upper quantity limit parsed from getCeiling; the handler clamps pos to it and the keyboard
     * listener shows a "limit" toast when it is reached.
     */
    int celling = 1;
    String fbagdesc = "";
    /**
     * Set true when the countdown is empty, non-positive or has finished, and false when a
     * positive timestamp starts it.
     */
    boolean isflag = false;
    String imags = "";
    /**
     * Selected coupon amount. An empty conprice together with an empty conid means no coupon;
     * conid is sent as user_coupon_id when ordering.
     */
    public String conprice;
    public String conupplimit;
    public String conid;
    public String contype;
    /**
     * Coupon list from the detail response. A null or empty list hides the coupon rows and
     * disables rl_coun; the first entry is pre-selected when no coupon was chosen before.
     */
    List<CouPon.CouPonInfo> newlist;
    private String id;
    private String ass_id;
    String goods_id;
    SharedPreferences sp;
    String user_id;
    /**
     * Drives the draw countdown started in getnewDateToStrin; onDestroy tears it down.
     */
    CountDownUtil conutil;
    String[] imgslide;
    //幸运袋价钱
    Double pricezj, tgprices;
    List<String> slidshow;
    /**
     * Minimum purchase count, parsed from start_pay_num; 1 when that value is missing, empty or
     * "0".
     */
    int xinnuber = 1;
    private String type;
    /**
     * Recommendation page and page size; onCreate sets 1 and 5 and the "more" button requests the
     * same tuipage again.
     */
    int tuipage;
    int limit;
    //多个幸运袋
    List<FbagTui.FbagTuiList> tuilist;
    FbagTuiAdapter tuiadapter;
    String invite_code;
    /**
     * Share callbacks; CustomShareListener only holds the activity weakly and ignores every
     * result.
     */
    private UMShareListener mShareListener;
    private ShareAction mShareAction;  // 分享操作;
    //中奖推送
    private List<LinearLayout> mIvDotList;
    /**
     * Winners-feed tick counter. Only its remainder modulo the row count is used; 0 is the row
     * animated directly by getraward.
     */
    int animpos;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_newfbagdetail);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        // A user_id of "0" (the default) is treated as not logged in by onClick and getfbagorder,
        // which then open LoginActivity instead.
        sp=getSharedPreferences("userinfo", MODE_PRIVATE);
        user_id=sp.getString("user_id","0");
        id=getIntent().getStringExtra("id");
        Log.i("fbagtuilist",id+"--id");
        type=getIntent().getStringExtra("type");
        goods_id="";
        // Per-instance state is reset here because isonepoint is static and other fields are
        // refilled by the requests below.
        isjia=false;
        isonepoint=false;
        list=new ArrayList<>();
        rawardlist=new ArrayList<>();
        mIvDotList=new ArrayList<>();
        // Must be true before getraward starts its ticker thread, whose loop runs until onDestroy
        // clears it.
        isRunning=true;
        animpos=0;
        // initview must run first: initWebview and every later line use views it looks up.
        initview();
        initWebview();
        //推荐页码
        tuipage=1;
        //推荐几个
        limit=5;
        xinnuber=1;
        tuilist=new ArrayList<>();
        //设置拼团显示隐藏
        if(!TextUtils.isEmpty(type)&&type.equals("pt")){
            tuangou.setVisibility(View.VISIBLE);
        }else{
            tuangou.setVisibility(View.GONE);
        }
        // Must exist before the detail response arrives, since getnewDateToStrin starts it.
        conutil=new CountDownUtil();
        conid="";
        //轮播图图片
        slidshow=new ArrayList<>();
        // Both requests run at the same time; flag true makes the recommendation result scroll the
        // page back to the top.
        getfbagtui(tuipage,limit,true);
        getfbaginfo(id);
        //推荐
        tuiadapter=new FbagTuiAdapter(this,tuilist);
        fuigrid.setAdapter(tuiadapter);
        //邀请码
        invite_code = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("invite_code", "");
        mShareListener = new CustomShareListener(this);
        //链接
        SharedPreferences welcome = getSharedPreferences("welcomenew", Context.MODE_PRIVATE);
        String website = welcome.getString("share_title", "");
        String websitecontent = welcome.getString("share_content", "");
        String info = welcome.getString("share_link", "");
        // The share board offers five platforms. Picking one builds a web link from the invite
        // code and share_link and shares it with mShareListener as the callback.
        mShareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        //在点击时刷新邀请码
                        SharedPreferences userinfos = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                        invite_code = userinfos.getString("invite_code", "");
                        String shareurl = "http://shop.example//download.php?code=" + invite_code + "&url=" + info;
                        UMWeb web = new UMWeb(shareurl);
                        web.setTitle(website);
                        web.setDescription(websitecontent);
                        web.setThumb(new UMImage(NewFbagDetailActivity.this, R.drawable.about_logo));
                        new ShareAction(NewFbagDetailActivity.this).withMedia(web).setPlatform(share_media).setCallback(mShareListener).share();
                    }
                });
        // Any scroll first stops a held +/- repeat. The title bar then switches between a
        // transparent and a white style at a 10 dp threshold.
        scrollview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                stopAddOrSubtract();
                // 10 dp rounded to pixels: with density 3 the threshold is (int)(30.5) = 30 px.
                if (scrollY >= (int) (10f * SCALE + 0.5f)) {
                    layout_title.setBackgroundColor(getResources().getColor(R.color.white));
                    back_iv.setBackgroundResource(R.drawable.fbagbackblack);
                    share_iv.setBackgroundResource(R.drawable.fbagshareblack);
                    texttitle.setVisibility(View.VISIBLE);
                    // share_iv gets the very same LayoutParams object as back_iv, so the two icons
                    // are always sized together: 30 dp when scrolled and 26 dp at the top.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) back_iv.getLayoutParams();
                    layoutParams.height = (int) (30f * SCALE + 0.5f);
                    layoutParams.width = (int) (30f * SCALE + 0.5f);
                    back_iv.setLayoutParams(layoutParams);
                    share_iv.setLayoutParams(layoutParams);

                } else {
                    layout_title.setBackgroundColor(getResources().getColor(R.color.transparent));
                    back_iv.setBackgroundResource(R.drawable.fbagback);
                    share_iv.setBackgroundResource(R.drawable.fbagshare);
                    texttitle.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) back_iv.getLayoutParams();
                    layoutParams.height = (int) (26f * SCALE + 0.5f);
                    layoutParams.width = (int) (26f * SCALE + 0.5f);
                    back_iv.setLayoutParams(layoutParams);
                    share_iv.setLayoutParams(layoutParams);
                }
            }
        });
        // Opens the tapped recommendation in a new instance of this activity with type "1" and
        // finishes this one, so Back does not return to the previous bag.
        fuigrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("id", "" + tuilist.get(position).getId());
                intent.putExtra("type", "1");
                intent.setClass(NewFbagDetailActivity.this, NewFbagDetailActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
    /**
     * Runs on the main thread and receives the repeat ticks from updateAddOrSubtract: what 0 steps
     * up, what 1 steps down. Example with celling 5 and pos 4: one 0 message gives pos 5, which
     * reaches the limit, so the repeat is stopped and num shows "5".
     */
    private Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    pos++;
                    if (pos >= celling) {
                        pos = celling;
                        stopAddOrSubtract();
                    }
                    num.setText(""+pos);
                    break;

                case 1:
                    pos--;
                    // Lower clamp: with xinnuber 2 and pos 3, one 1 message gives pos 2 and stops
                    // the repeat.
                    if (pos <= xinnuber) {
                        pos = xinnuber;
                        stopAddOrSubtract();
                    }
                    num.setText(""+pos);
                    break;
            }
        }
    };
    //中奖推送
    List<Raward.RawardList> rawardlist;
    /**
     * Receives the delayed message posted by getfbaginfo's onComplete and starts the winners feed
     * for this bag's id.
     */
    private Handler rawardhandler=new Handler(){
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void handleMessage(Message msg) {
            if(msg.what==1){
                getraward(id);
            }
        }
    };
    //中奖推送
    public void getraward(String kind) {
        // Shows the loading overlay for the duration of the request.
        releativegif.setVisibility(View.VISIBLE);
        Log.i("mIvDotList",kind+"size");
        // Asks for page 1 with up to 20 entries for the given id. The callback runs on the main
        // thread, so it can build views directly.
        RetrofitUtils.getApiUrl().getrawardlist(1,20,kind).enqueue(new Callback<Raward>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onResponse(Call<Raward> call, Response<Raward> response) {
                try {
                    releativegif.setVisibility(View.GONE);
                    // Density used to turn dp into pixels with +0.5 rounding, e.g. 200 dp × 3 =
                    // 600 px per row.
                    float scale = getResources().getDisplayMetrics().density;
                    if (response.body() == null) {
                        return;
                    }
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        rawardlist = response.body().getList();
                        // Each row is 200×30 dp, its avatar is 15×15 dp, and its text fills the
                        // rest.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (200 * scale + 0.5f), (int) (30 * scale + 0.5f));
                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams((int) (15 * scale + 0.5f), (int) (15 * scale + 0.5f));
                        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // 添加点View，实现滚动效果
                        for (int i = 0; i < rawardlist.size(); i++) {
                            LinearLayout liimage = new LinearLayout(NewFbagDetailActivity.this);
                            liimage.setOrientation(LinearLayout.HORIZONTAL);
                            liimage.setLayoutParams(lp);
                            ZQImageViewRoundOval image = new ZQImageViewRoundOval(NewFbagDetailActivity.this);
                            // lp1 and lp2 are shared by all rows and are set to the same gravity
                            // and margins on every pass, so every row ends up with identical
                            // settings.
                            lp1.gravity = Gravity.CENTER_VERTICAL;
                            image.setLayoutParams(lp1);
                            image.setType(0);
                            lp1.setMargins((int) (5 * scale + 0.5f), 0, 0, 0);
                            ImageLoaderUtil.loadImg(image, rawardlist.get(i).getHeader_img(), R.drawable.wd_img1);
                            liimage.addView(image, lp1);
                            TextView txt = new TextView(NewFbagDetailActivity.this);
                            txt.setTextSize(11f);
                            txt.setSingleLine();
                            txt.setTextColor(Color.WHITE);
                            txt.setEllipsize(TextUtils.TruncateAt.END);
                            txt.setText(rawardlist.get(i).getInfo());
                            lp2.setMargins((int) (5 * scale + 0.5f), 0 , (int) (5 * scale + 0.5f), 0);
                            lp2.gravity = Gravity.CENTER_VERTICAL;
                            liimage.addView(txt, lp2);
                            liimage.setBackgroundResource(R.drawable.fbagi_bg);
                            // Every row starts invisible; Translate shows a row when its turn
                            // comes and hides it again after its second leg.
                            liimage.setVisibility(View.INVISIBLE);
                            // 加入父容器
                            li_image.addView(liimage);
                            // mIvDotList keeps every row added so far, so the animator arrays and
                            // the tick modulo cover all of them.
                            mIvDotList.add(liimage);
                        }
                        // One slot per row for each animation leg, so the tick handler can check
                        // whether a given row is still moving.
                        mAnimators = new ObjectAnimator[mIvDotList.size()];
                        mAnimator2 = new ObjectAnimator[mIvDotList.size()];
                        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        windowManager.getDefaultDisplay().getMetrics(outMetrics);
                        // Horizontal track 50 dp below the container top: 150.5 px at density 3.
                        float axisY = (50 * scale + 0.5f);
                        // 从屏幕右侧水平移动到左侧
                        path = new Path();
                        // First leg: from the right screen edge to x 0 on that track.
                        path.moveTo(outMetrics.widthPixels, axisY);
                        path.lineTo(0, axisY);
                        // 再从左侧向上移出
                        path2 = new Path();
                        // Second leg: from x 0 straight up to −30 dp, one row-height above the
                        // top, where the row is hidden.
                        path2.moveTo(0, axisY);
                        path2.lineTo(0, -(30 * scale + 0.5f));
                        // Row 0 starts immediately. With an empty list this get throws before the
                        // thread below is created, and the catch absorbs it.
                        Translate(mIvDotList.get(animpos), 0);
                        // Background ticker: every 2 s it posts a message to animhandler until
                        // isRunning turns false. The views are only touched on the main thread
                        // through that handler.
                        new Thread() {
                            public void run() {
                                while (isRunning) {
                                    Log.i("isRunning","fbagdetail");
                                    SystemClock.sleep(2000);
                                    animhandler.sendEmptyMessage(1);
                                }
                            }
                        }.start();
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
     * Advances to the next row on every tick. Example with 3 rows: animpos 1, 2, 3, 4 gives idx 1,
     * 2, 0, 1.
     */
    private Handler animhandler=new Handler(){
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void handleMessage(Message msg) {
            if(msg.what==1){
                animpos++;
                // A row's two legs last 1 s + 4.5 s = 5.5 s. With 3 rows a row comes back after 6
                // s and restarts; with 2 rows it comes back after 4 s while still moving, so that
                // tick is skipped.
                int idx = animpos % mIvDotList.size();
                // A row still moving from its previous turn is skipped this tick.
                if ((mAnimators[idx] != null && mAnimators[idx].isStarted())
                        || (mAnimator2[idx] != null && mAnimator2[idx].isStarted())) {
                    return;
                }
                Translate(mIvDotList.get(idx), idx);
            }
        }
    };
    /**
     * Per-row animators for the first leg (mAnimators) and the second leg (mAnimator2), indexed
     * like mIvDotList.
     */
    ObjectAnimator[] mAnimators;
    ObjectAnimator[] mAnimator2;
    Path path;
    Path path2;
    /**
     * Loop flag for the ticker thread; onDestroy clears it, and the thread stops after finishing
     * its current 2 s sleep.
     */
    boolean isRunning;
    /**
     * Display density, set in initview and used for every dp conversion in this class.
     */
    float SCALE;
    /**
     * 让第pos条中奖信息先沿path移动，再沿path2移出后隐藏
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void Translate(View v, int pos) {
        // Here pos is the row index and hides the quantity field of the same name.
        v.setVisibility(View.VISIBLE);
        // Animates X and Y together along path. This overload takes a Path and needs API 21, which
        // is why the method requires LOLLIPOP.
        mAnimators[pos] = ObjectAnimator.ofFloat(v, View.X, View.Y, path);
        mAnimators[pos].setInterpolator(new LinearInterpolator());
        mAnimators[pos].setDuration(1000);
        mAnimators[pos].start();
        // The listener is added right after start; the 1000 ms run has not ended yet, so it still
        // receives the end event.
        mAnimators[pos].addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animation.cancel();
                // The second leg starts only after the first one ends, so a row slides in, then
                // rises out over 4.5 s.
                mAnimator2[pos] = ObjectAnimator.ofFloat(v, View.X, View.Y, path2);
                mAnimator2[pos].setInterpolator(new LinearInterpolator());
                mAnimator2[pos].setDuration(4500);
                mAnimator2[pos].start();
                mAnimator2[pos].addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animation.cancel();
                        // Hiding the row at the end of its second leg makes it ready to be shown
                        // again on a later turn.
                        v.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }
    public void initview() {
        textprice = (TextView) findViewById(R.id.textprice);
        textluckynumber = (TextView) findViewById(R.id.textluckynumber);
        tv_lint_buy=(TextView) findViewById(R.id.tv_lint_buy);
        detail_desc = (TextView) findViewById(R.id.detail_desc);
        detail_jifen = (TextView) findViewById(R.id.detail_jifen);
        detail_produce=(TextView) findViewById(R.id.detail_produce);
        image_jian = (ImageView) findViewById(R.id.image_jians);
        image_jia = (ImageView) findViewById(R.id.image_jias);
        texttitle = (TextView) findViewById(R.id.tv_center);
        num = (EditText) findViewById(R.id.num);
        releativegif = (RelativeLayout) findViewById(R.id.releativegif);
        imagegif = (ImageView) findViewById(R.id.imagegif);
        // Starts the loading GIF in the overlay that every request in this class shows and hides.
        ImageLoaderUtil.loadGifImg(imagegif);
        rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        rl_zj = (RelativeLayout) findViewById(R.id.rl_zj);
        refresh=(TextView)findViewById(R.id.refresh);
        rl_gm=(RelativeLayout)findViewById(R.id.rl_gm);
        fbagtitle=(TextView)findViewById(R.id.fbagtitle);
        tv_dm=(TextView)findViewById(R.id.tv_dm);
        tuangou=(TextView)findViewById(R.id.tuangou);
        rl_checkcoun=(RelativeLayout)findViewById(R.id.rl_checkcoun);
        rl_selectcoun=(RelativeLayout)findViewById(R.id.rl_selectcoun);
        rl_net_back=(RelativeLayout)findViewById(R.id.rl_net_back);
        rl_coun=(LinearLayout) findViewById(R.id.rl_coun);
        rl_money=(RelativeLayout)findViewById(R.id.rl_money);
        tv_yhq=(TextView)findViewById(R.id.tv_yhq);
        zjprice=(TextView)findViewById(R.id.zjprice);
        // 抽奖时间
        luckytime=(TextView)findViewById(R.id.luckytime);
        textcounprice=(TextView)findViewById(R.id.textcounprice);
        tv_jian_price=(TextView)findViewById(R.id.tv_jian_price);
        li_coun=(LinearLayout)findViewById(R.id.li_coun);
        imageguang=(ZQImageViewRoundOval)findViewById(R.id.imageguang);
        imagemore=(ImageView)findViewById(R.id.imagemore);
        viewlines=findViewById(R.id.viewlines);
        textdesc=(TextView)findViewById(R.id.textdesc);
        layout_title=(RelativeLayout)findViewById(R.id.rl_title);
        viewPager=(ProduceViewPager)findViewById(R.id.viewPager);
        pages=(TextView)findViewById(R.id.pages);
        rl_viewpager=(RelativeLayout)findViewById(R.id.rl_viewpager);
        rl_image_head=(RelativeLayout)findViewById(R.id.rl_image_head);
        rl_image_share=(RelativeLayout)findViewById(R.id.rl_image_share);
        tuihour=(TextView)findViewById(R.id.tuihour);
        tuimintue=(TextView)findViewById(R.id.tuimintue);
        tuimiao=(TextView)findViewById(R.id.tuimiao);
        fuigrid=(MyGridView) findViewById(R.id.fuigrid);
        back_iv=(ImageView)findViewById(R.id.back_iv);
        share_iv=(ImageView)findViewById(R.id.share_iv);
        rl_tuimore=(RelativeLayout)findViewById(R.id.rl_tuimore);
        rl_guan=(RelativeLayout)findViewById(R.id.rl_guan);
        rl_imge=(ImageView)findViewById(R.id.rl_imge);
        jifenfuimages=(RelativeLayout)findViewById(R.id.jifenfuimages);
        webView = (NoScrollWebView) findViewById(R.id.webview);
        rl_jian=(RelativeLayout) findViewById(R.id.rl_jian);
        rl_jia=(RelativeLayout) findViewById(R.id.rl_jia);
        mainfbag=(RelativeLayout)findViewById(R.id.rl_main);
        li_image=(LinearLayout)findViewById(R.id.li_image);
        // Offline at start: the no-network layout is shown in place of the content until a detail
        // response swaps them back.
        if (!NetUtil.isConnected(this)) {
            rl_no_net.setVisibility(View.VISIBLE);
            scrollview.setVisibility(View.GONE);
            rl_zj.setVisibility(View.GONE);

        }
        imageguang.setType(1);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Saved so the scroll listener and other dp conversions can use it.
        SCALE = getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageguang.getLayoutParams();
        // Integer math: at 1080 px width and density 3, (1080 − 60) × 72 / 686 = 73440 / 686 = 107
        // px high.
        layoutParams.height=(outMetrics.widthPixels-(int) (20f * SCALE + 0.5f))*72/686;
        imageguang.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) rl_viewpager.getLayoutParams();
        // The banner is as tall as the screen is wide, making it square; animheight keeps that
        // height.
        layoutParam.height=outMetrics.widthPixels;
        animheight=layoutParam.height;
        rl_viewpager.setLayoutParams(layoutParam);
        viewPager.setInterval(3000);//可以设置轮播图间隔时间毫秒
        // 自定义，带数字，实现监听
        viewPager.setOnSetAllListener(new ProduceViewPager.OnSetAllListener() {
            @Override
            public void setAll(int position, int size) {
                pages.setText((position+1)+"/"+size );
            }
        });
        // The title bar is made taller by the height returned from getactionbar, keeping its
        // contents below the top inset under the immersive status bar.
        int actionBarHeight = getactionbar();
        RelativeLayout.LayoutParams layoutParam2 = (RelativeLayout.LayoutParams) layout_title.getLayoutParams();
        layoutParam2.height += actionBarHeight;
        layout_title.setLayoutParams(layoutParam2);
        //事件处理
        refresh.setOnClickListener(this);
        rl_net_back.setOnClickListener(this);
        imagemore.setOnClickListener(this);
        textdesc.setOnClickListener(this);
        rl_image_share.setOnClickListener(this);
        rl_image_head.setOnClickListener(this);
        rl_tuimore.setOnClickListener(this);
        rl_guan.setOnClickListener(this);
        rl_gm.setOnClickListener(this);
        tuangou.setOnClickListener(this);
        rl_coun.setOnClickListener(this);
        // scheduledExecutor is still null here, so this call does nothing on first setup.
        stopAddOrSubtract();
        // When the keyboard closes, the typed quantity is committed. Empty or "0" becomes
        // xinnuber, and the value is then clamped and re-priced.
        new SoftKeyboardStateHelper(this,findViewById(R.id.rl_main)).addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                Log.i("newfagdetail","open");
            }

            @Override
            public void onSoftKeyboardClosed() {
                Log.i("newfagdetail","close");
                String npos = num.getText().toString().trim();
                if (npos == null || npos.length() == 0 || npos.equalsIgnoreCase("0")) {
                    npos = "" + xinnuber;
                }
                // Integer.parseInt throws on text that is not a whole number; nothing here catches
                // that.
                pos = Integer.parseInt(npos);
                // Example with xinnuber 2 and celling 10: typing 15 shows the limit toast, sets
                // pos 10 and greys out plus. Typing 1 shows the "2个起购" toast and sets pos 2.
                if (pos >= celling) {
                    Toast.makeText(NewFbagDetailActivity.this, "该产品限购" + celling, Toast.LENGTH_SHORT).show();
                    pos = celling;
                    rl_jia.setEnabled(false);
                    image_jia.setBackgroundResource(R.drawable.cart_addjiagray);
                    rl_jian.setEnabled(true);
                    image_jian.setBackgroundResource(R.drawable.cart_jian);
                } else if (pos <= xinnuber) {
                    Toast.makeText(NewFbagDetailActivity.this, "该产品" + xinnuber + "个起购", Toast.LENGTH_SHORT).show();
                    pos = xinnuber;
                    rl_jian.setEnabled(false);
                    image_jian.setBackgroundResource(R.drawable.cart_jiangray);
                    rl_jia.setEnabled(true);
                    image_jia.setBackgroundResource(R.drawable.cart_addjia);
                } else {
                    rl_jia.setEnabled(true);
                    image_jia.setBackgroundResource(R.drawable.cart_addjia);
                    rl_jian.setEnabled(true);
                    image_jian.setBackgroundResource(R.drawable.cart_jian);
                }
                // The clamped value is written back before totals are recomputed, so num and pos
                // agree.
                num.setText(""+pos);
                gettongji();
            }
        });
        // Holding plus starts the 80 ms repeat; releasing stops it, re-reads the quantity from num
        // and updates button states.
        rl_jia.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // The repeat is not started before the detail has loaded price, so
                        // gettongji never runs on an empty price.
                        if(!TextUtils.isEmpty(price)){
                            updateAddOrSubtract(0);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.i("fmalldetail", "stop-----");
                        // Empty text falls back to 1 here, not to xinnuber as in the keyboard
                        // listener.
                        String npos = num.getText().toString().trim();
                        if (npos == null || npos.length() == 0) {
                            npos = "1";
                        }
                        pos = Integer.parseInt(npos);
                        stopAddOrSubtract();
                        // At or above celling plus is greyed out; minus stays enabled in both
                        // branches.
                        if (pos >= celling) {
                            rl_jia.setEnabled(false);
                            image_jia.setBackgroundResource(R.drawable.cart_addjiagray);
                            rl_jian.setEnabled(true);
                            image_jian.setBackgroundResource(R.drawable.cart_jian);
                        } else {
                            rl_jia.setEnabled(true);
                            image_jia.setBackgroundResource(R.drawable.cart_addjia);
                            rl_jian.setEnabled(true);
                            image_jian.setBackgroundResource(R.drawable.cart_jian);
                        }
                        gettongji();
                        break;
                }
                // Returning true consumes the whole gesture, so the DOWN/UP pair above is the only
                // way these buttons act.
                return true;
            }
        });
        // Mirror of the plus button: holding repeats what 1, and releasing updates button states
        // and totals.
        rl_jian.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if(!TextUtils.isEmpty(price)){
                            updateAddOrSubtract(1);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        stopAddOrSubtract();
                        String npos = num.getText().toString().trim();
                        if (npos == null || npos.length() == 0) {
                            npos = "1";
                        }
                        pos = Integer.parseInt(npos);
                        // Minus stays enabled only while pos is above xinnuber; at the minimum
                        // only minus is greyed out and plus is left as it was.
                        if (pos > xinnuber) {
                            rl_jian.setEnabled(true);
                            image_jian.setBackgroundResource(R.drawable.cart_jian);
                            rl_jia.setEnabled(true);
                            image_jia.setBackgroundResource(R.drawable.cart_addjia);
                        } else {
                            rl_jian.setEnabled(false);
                            image_jian.setBackgroundResource(R.drawable.cart_jiangray);
                        }
                        gettongji();
                        break;
                }
                return true;
            }
        });
    }
    /**
     * Recomputes coins and totals for pos. price and tgprice must parse as numbers; before details
     * have loaded it returns without changes. Example: price "9.90" and pos 3 give pricezj
     * 29.700000000000003, shown as "29.70"; a "10" coupon makes it "19.70".
     */
    public void gettongji(){
        // Both prices come from getfbaginfo; until then the stepper and keyboard paths reach here
        // without effect.
        if(TextUtils.isEmpty(price)||TextUtils.isEmpty(tgprice)){
            return;
        }
        //几个幸运袋
        detail_desc.setText("得" + String.format("%.2f",pos*singleFubi)+"个福币");
        //总价格
        pricezj=Double.parseDouble(price)*pos;
        //团购总价格
       tgprices=Double.parseDouble(tgprice)*pos;
        //是否团购？
        if(is_ass==1){
            //是
            if(!TextUtils.isEmpty(conprice)){
                //有优惠券
                li_coun.setVisibility(View.VISIBLE);
                // Group-buy layout: the "single buy" label tv_dm carries the total.
                textcounprice.setText(conprice+"元优惠券");
                // The BigDecimal is built from the double's string, e.g. "29.700000000000003", so
                // the comparison uses that exact value.
                BigDecimal a = new BigDecimal(""+pricezj);
                BigDecimal b = new BigDecimal(conprice);
                //没有达到优惠券的要求
                if(a.subtract(b).doubleValue()<0||belowCouponLimit(a)){
                    // Here the coupon is checked against its own amount and its upper_limit. If
                    // either exceeds the total, it is marked unusable in newlist and conprice/conid
                    // are cleared, so a later order sends no coupon.
                    for(int i=0;i<newlist.size();i++){
                        if(newlist.get(i).getId().equalsIgnoreCase(conid)){
                            newlist.get(i).setIsuse(false);
                        }
                    }
                    // Once cleared, later calls fall through to the no-coupon branch even if pos
                    // grows again; a coupon must be picked anew from the popup.
                    conprice="";
                    conid="";
                    li_coun.setVisibility(View.GONE);
                    tv_yhq.setVisibility(View.GONE);
                    // Example: total 29.70 with a 10 coupon whose upper_limit is 30 fails the
                    // limit test, so the label shows "单买¥29.70" with no coupon.
                    tv_dm.setText("单买¥" + String.format("%.2f",pricezj));
                }else{
                    // Coupon applies: with total 29.70 and coupon 10 the label reads "单买¥19.70".
                    tv_dm.setText("单买¥" + String.format("%.2f", a.subtract(b).doubleValue()));
                }
            }else{
                // No coupon selected: the plain total is shown.
                li_coun.setVisibility(View.GONE);
                tv_dm.setText("单买¥" + String.format("%.2f",pricezj));
            }
        }else{
            //不是
            if(!TextUtils.isEmpty(conprice)){
                //有优惠券
                li_coun.setVisibility(View.VISIBLE);
                // Non-group layout: zjprice holds the total and tv_jian_price the deduction label.
                textcounprice.setText(conprice+"元优惠券");
                rl_checkcoun.setVisibility(View.VISIBLE);
                BigDecimal a = new BigDecimal(""+pricezj);
                BigDecimal b = new BigDecimal(conprice);
                // The deduction label is filled before the check; the failing branch below hides
                // it.
                tv_jian_price.setText("减¥"+conprice);
                //没有达到优惠券的要求
                if(a.subtract(b).doubleValue()<0||belowCouponLimit(a)){
                    // Same failure handling as in the group branch: the chosen coupon is marked
                    // unusable and the selection cleared.
                    for(int i=0;i<newlist.size();i++){
                        if(newlist.get(i).getId().equalsIgnoreCase(conid)){
                            newlist.get(i).setIsuse(false);
                        }
                    }
                    conprice="";
                    conid="";
                    //隐藏优惠券
                    li_coun.setVisibility(View.GONE);
                    tv_jian_price.setVisibility(View.GONE);
                    // Without the coupon, zjprice shows the full total, e.g. "29.70".
                    zjprice.setText(String.format("%.2f",pricezj));
                }else{
                    // With the coupon, e.g. 29.70 − 10 gives "19.70".
                    zjprice.setText(String.format("%.2f", a.subtract(b).doubleValue()));
                }
            }else{
                // No coupon selected: the deduction is hidden and the full total is shown.
                li_coun.setVisibility(View.GONE);
                tv_jian_price.setVisibility(View.GONE);
                zjprice.setText(String.format("%.2f",pricezj));
            }
        }
    }
    /**
     * Looks up the entry in newlist whose id matches conid, ignoring case. Returns true only if
     * that entry has a non-empty upper_limit greater than the total, e.g. upper "50" and total
     * 49.5 give true. With no matching id, or an empty limit, it returns false.
     */
    private boolean belowCouponLimit(BigDecimal total) {
        for (int i = 0; i < newlist.size(); i++) {
            if (newlist.get(i).getId().equalsIgnoreCase(conid)) {
                String upper = newlist.get(i).getUpper_limit();
                return !TextUtils.isEmpty(upper) && total.compareTo(new BigDecimal(upper)) < 0;
            }
        }
        return false;
    }
    /**
     * Live only while a +/- button is held; null otherwise.
     */
    private ScheduledExecutorService scheduledExecutor;
    /**
     * Starts a single-thread timer that posts message i (0 = plus, 1 = minus) to handler right
     * away and then every 80 ms. The steps themselves run on the main thread in handler.
     */
    private void updateAddOrSubtract(final int i) {
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                Log.i("fmalldetail", "start-----");
                Message msg = new Message();
                msg.what = i;
                handler.sendMessage(msg);
            }
        }, 0, 80, TimeUnit.MILLISECONDS);
    }
    /**
     * Can be called any number of times. It also runs from the handler at a bound and from the
     * scroll listener, so the repeat ends even without an UP event.
     */
    private void stopAddOrSubtract() {
        if (scheduledExecutor != null) {
            // shutdownNow stops further ticks; setting the field to null lets the next press
            // create a fresh executor.
            scheduledExecutor.shutdownNow();
            scheduledExecutor = null;
        }
    }
    /**
     * 初始化webview
     */
    private void initWebview() {
        // 设置支持javascript脚本
        WebSettings webSettings = webView.getSettings();
        // Page scripts need JavaScript, and the bridge below is only reachable from it.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Together with the app cache and database being off, the description page is always
        // fetched from the network rather than from cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Page scripts reach Javascript.shareBill through the global named "ndroid".
        webView.addJavascriptInterface(new Javascript(this), "ndroid");
        //禁止长按
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            // Consuming long presses keeps the page from showing selection or context menus.
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Keeps navigation inside this WebView and ties the loading overlay to page loads.
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Every link is loaded in this same WebView; returning true stops the system
                    // from opening it elsewhere.
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                return true;
            }
            public void onPageStarted(WebView arg0, String arg1, Bitmap arg2) {
                super.onPageStarted(arg0, arg1, arg2);
                arg0.getSettings().setJavaScriptEnabled(true);
                // The loading overlay shared with the network requests is shown while a page loads
                // and hidden in onPageFinished.
                releativegif.setVisibility(View.VISIBLE);
            }
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.getSettings().setJavaScriptEnabled(true);
                releativegif.setVisibility(View.GONE);
            }
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                errorResponse.getStatusCode();
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling means a page with a certificate error is not loaded at all.
                handler.cancel();
            }
        });
    }  /**
     * 幸运袋推荐页
     */
    public void getfbagtui(int page,int limit,boolean flag) {
        // The overlay and the rl_tuimore enabled state are restored in every callback below.
        releativegif.setVisibility(View.VISIBLE);
        // RxLifecycle's bindUntilEvent(DESTROY) disposes the request when the activity is
        // destroyed, so callbacks do not touch views afterwards.
        RetrofitUtils.getApiUrl().getfbagtui(page,limit,"","").compose(RxHelper.observableIO2Main(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())  //回调在主线程
                .compose(this.<FbagTui>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<FbagTui>() {
            @Override
            public void onSubscribe(Disposable d) {
                //断开连接
                if(!NetUtil.isConnected(NewFbagDetailActivity.this)){
                    // Offline: the request is disposed before it is sent, and the button and
                    // overlay are restored here because no other callback will arrive.
                    boolean disposed = d.isDisposed();
                    if (!disposed) {
                        d.dispose();
                        rl_tuimore.setEnabled(true);
                        releativegif.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onNext(FbagTui fbag) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Delivery is already on the main thread because of observeOn, so
                        // runOnUiThread runs this at once.
                        rl_tuimore.setEnabled(true);
                        releativegif.setVisibility(View.GONE);
                        try {
                            Log.i("fbagtuilist",fbag.getCode()+"--newlist");
                            if (fbag.getCode().equalsIgnoreCase("1")) {
                                // This local list hides the coupon field newlist; it only holds
                                // recommendations.
                                List<FbagTui.FbagTuiList> newlist = fbag.getList();
                                // An empty page hides the "more" button; a non-empty one is
                                // appended to tuilist and the grid refreshed.
                                if(newlist.size()==0){
                                    rl_tuimore.setVisibility(View.GONE);
                                }else{
                                    Log.i("fbagtuilist",newlist.size() +"--newlist");
                                    rl_tuimore.setVisibility(View.VISIBLE);
                                    tuilist.addAll(newlist);
                                    tuiadapter.notifyDataSetChanged();
                                }
                            }else{
                                rl_tuimore.setVisibility(View.GONE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            Log.i("fbagtuilist",e+"--newlist");
                            rl_tuimore.setVisibility(View.GONE);
                        }
                        // Only the first load (flag true) scrolls back to the top; "more" keeps
                        // the current position.
                        if(flag){
                            scrollview.scrollTo(0, 0);
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                Log.i("onNext", e + "onNext");
                // On failure the "more" button is hidden as well as re-enabled.
                rl_tuimore.setEnabled(true);
                releativegif.setVisibility(View.GONE);
                rl_tuimore.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                rl_tuimore.setEnabled(true);
                releativegif.setVisibility(View.GONE);
                if(flag){
                    scrollview.scrollTo(0, 0);
                }
            }
        });
    }
    //是否团购
    private int is_ass;
    /**
     * 幸运袋详情
     */
    public void getfbaginfo(String kind) {
        // Loads the bag detail and fills the page. The "refresh" button calls this again with the
        // same id.
        releativegif.setVisibility(View.VISIBLE);
        // Sends the bag id and the current user_id; that user's follow state and coupons come back
        // in the response.
        RetrofitUtils.getApiUrl().getfbaginfo(kind,user_id).compose(RxHelper.observableIO2Main(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())  //回调在主线程
                .compose(this.<FbagDetail>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<FbagDetail>() {
            @Override
            public void onSubscribe(Disposable d) {
                //断开连接
                if(!NetUtil.isConnected(NewFbagDetailActivity.this)){
                    boolean disposed = d.isDisposed();
                    if (!disposed) {
                        d.dispose();
                        releativegif.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onNext(FbagDetail fbag) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        releativegif.setVisibility(View.GONE);
                        // A successful response after an offline start brings back the content and
                        // hides the no-network layout.
                        if (rl_no_net.getVisibility() == View.VISIBLE) {
                            rl_no_net.setVisibility(View.GONE);
                            scrollview.setVisibility(View.VISIBLE);
                            rl_zj.setVisibility(View.VISIBLE);
                        }
                        Log.i("fbagdetail",fbag.getCode()+"fbagdetail");
                        try {
                            // Only code "1" fills the page. Any exception below is caught at the
                            // end, so a failed parse leaves the remaining fields as they were.
                            if (fbag.getCode().equalsIgnoreCase("1")) {
                                time = fbag.getTime();
                                image = fbag.getInfo().getImage();
                                name = fbag.getInfo().getName();
                                price = fbag.getInfo().getPrice();
                                // Group price is kept as a string so gettongji can parse it the
                                // same way as price.
                                tgprice = fbag.getInfo().getAss_price() + "";
                                fbagdesc = fbag.getInfo().getDesc();
                                goods_id = fbag.getInfo().getGoods_id() + "";
                                //说明
                                textdesc.setText(
                                        Html.fromHtml(fbag.getInfo().getTip()+"  <font color = \"#CF0B02\">查看></font>") );
                                // Comma-separated image URLs for the banner.
                                imags = fbag.getInfo().getImgs();
                                //起购数量
                                String oneconpon = fbag.getInfo().getStart_pay_num();
                                // Missing, empty or "0" start_pay_num means a minimum of 1;
                                // otherwise it is parsed, e.g. "3" gives xinnuber 3.
                                if (oneconpon == null || oneconpon.length() == 0 || oneconpon.equalsIgnoreCase("0")) {
                                    xinnuber = 1;
                                } else {
                                    xinnuber = Integer.parseInt(oneconpon);
                                }
                                // The quantity starts at the minimum whenever the detail is
                                // loaded.
                                pos = xinnuber;
                                //幸运号码
                                textluckynumber.setText(fbag.getInfo().getTail_number());
                                // Follow state: "1" shows the followed icon; any other value or
                                // null shows the unfollowed one.
                                if (fbag.getInfo().getIs_like() != null && fbag.getInfo().getIs_like().equalsIgnoreCase("1")) {
                                    rl_imge.setBackgroundResource(R.drawable.fbagguan);
                                } else {
                                    rl_imge.setBackgroundResource(R.drawable.fbagnoguan);
                                }
                                // E.g. "a.jpg,b.jpg" gives two slides; the strings are appended to
                                // slidshow as they are.
                                imgslide = imags.split(",");
                                //网页图片
                                SharedPreferences welcome = getSharedPreferences("welcomenew", Context.MODE_PRIVATE);
                                //详情
                                String info = welcome.getString("info", "");
                                // The description page URL is the stored "info" prefix followed by
                                // the response's h5 part.
                                webView.loadUrl(info+fbag.getH5());
                                Log.i("fbaginfo",imags+"imags");
                                for (int i = 0; i < imgslide.length; i++) {
                                    slidshow.add(imgslide[i]);
                                }
                                // Each slide is drawn through MyViewHolder.
                                viewPager.setPages(slidshow, new HolderCreator<ViewHolder>() {
                                    @Override
                                    public ViewHolder createViewHolder() {
                                        return new MyViewHolder();
                                    }
                                });
                                // Sets the counter right away instead of waiting for the first
                                // page-change callback.
                                if (slidshow != null && slidshow.size() > 0) {
                                    pages.setText((viewPager.dotPosition+1) + "/" + slidshow.size());
                                }
                                //改变标题样式
                                SpannableString spanStr = TextAndPictureUtil.getNewText(NewFbagDetailActivity.this, name, R.drawable.fbagtitle);
                                fbagtitle.setText(spanStr);
                                // 获取到的积分
                                try {
                                    fbag.getInfo().getIntegral_number();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // Coins per bag; gettongji multiplies it by pos, e.g. 1.5 × 3 is
                                // shown as "4.50".
                                singleFubi= Double.parseDouble(fbag.getInfo().getLucky_number());
                                detail_desc.setText("内含"+String.format("%.2f",singleFubi)+"个福币");
                                // Type "1" shows the goods prize row; other types show the points
                                // prize formatted by toNumber, e.g. 15000 as "1.5万".
                                if(fbag.getInfo().getType().equalsIgnoreCase("1")){
                                    jifenfuimages.setVisibility(View.VISIBLE);
                                    detail_jifen.setText("随机积分奖励");
                                    detail_produce.setText("有机会获得"+fbag.getInfo().getGoods_name());
                                }else{
                                    jifenfuimages.setVisibility(View.GONE);
                                    detail_produce.setText("有机会获得"+toNumber(fbag.getInfo().getIntegral_number())+"积分");
                                }
                                textprice.setText(fbag.getInfo().getPrice());
                                num.setText(""+pos);
                                // Integer.parseInt throws on a missing or non-numeric ceiling; the
                                // outer catch then stops filling the rest of the page.
                                celling = Integer.parseInt(fbag.getInfo().getCeiling());
                                tv_lint_buy.setText(celling+"个");
                                // Initial totals for pos = xinnuber, later recomputed by
                                // gettongji.
                                pricezj = Double.parseDouble(price) * pos;
                                tgprices = Double.parseDouble(tgprice) * pos;
                                // If the limit is above the minimum, only minus starts greyed out;
                                // otherwise both are. These flags go on the images, while the
                                // touch listeners sit on rl_jia and rl_jian.
                                if(celling>xinnuber){
                                    image_jian.setEnabled(false);
                                    image_jian.setBackgroundResource(R.drawable.cart_jiangray);
                                    image_jia.setEnabled(true);
                                    image_jia.setBackgroundResource(R.drawable.cart_addjia);
                                }else{
                                    image_jia.setEnabled(false);
                                    image_jia.setBackgroundResource(R.drawable.cart_addjiagray);
                                    image_jian.setEnabled(false);
                                    image_jian.setBackgroundResource(R.drawable.cart_jiangray);
                                }
                                // This assignment also sets the layout text of the countdown
                                // through getnewDateToStrin, which the countdown's ticks then
                                // overwrite.
                                newlist = fbag.getUser_lucky_bag_coupon_list();
                                //抽奖时间
                                luckytime.setText(getnewDateToStrin(time));
                                // 1 chooses the group-buy layout below; any other value chooses
                                // the single-price layout.
                                is_ass = fbag.getInfo().getIs_assemble();
                                // No coupons: the selector rows are hidden and rl_coun cannot open
                                // the popup.
                                if(newlist==null||newlist.size()==0) {
                                    rl_checkcoun.setVisibility(View.GONE);
                                    rl_selectcoun.setVisibility(View.GONE);
                                    viewlines.setVisibility(View.GONE);
                                    rl_coun.setEnabled(false);
                                }else{
                                    rl_checkcoun.setVisibility(View.VISIBLE);
                                    rl_selectcoun.setVisibility(View.VISIBLE);
                                    viewlines.setVisibility(View.VISIBLE);
                                    rl_coun.setEnabled(true);
                                }
                                // Pre-selects the first coupon only when none is chosen, e.g. on
                                // first load.
                                if(TextUtils.isEmpty(conprice)&&newlist!=null&&newlist.size()>0){
                                    conprice=newlist.get(0).getPrice();
                                    conid=newlist.get(0).getId();
                                    String upper_limit=newlist.get(0).getUpper_limit();
                                    Double haq = 0.0;
                                    Double haq2 = 0.0;
                                    //改变优惠券
                                    if (!TextUtils.isEmpty(conprice) && !TextUtils.isEmpty(upper_limit)) {
                                        // Kept only if the total reaches both upper_limit and the
                                        // coupon amount. Example: 9.90 × 3 = 29.70 with coupon 5
                                        // and limit 30 gives haq −0.3, so it is cleared and marked
                                        // unusable.
                                        try {
                                            BigDecimal todecimal = new BigDecimal("" + pricezj);
                                            BigDecimal fudecimal = new BigDecimal(upper_limit);
                                            BigDecimal fudecimal2 = new BigDecimal(conprice);
                                            haq = todecimal.subtract(fudecimal).doubleValue();
                                            haq2 = todecimal.subtract(fudecimal2).doubleValue();
                                            if (haq < 0 || haq2 < 0) {
                                                conprice = "";
                                                conid = "";
                                                newlist.get(0).setIsuse(false);
                                            } else {
                                                newlist.get(0).setIsuse(true);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // A coupon without a price or without an upper_limit is
                                        // not pre-selected. This differs from belowCouponLimit,
                                        // where an empty limit counts as no limit.
                                        conprice = "";
                                        conid = "";
                                    }
                                }
                                // Group-buy layout: "single buy" and "group buy" buttons side by
                                // side, the single price on rl_gm and the group price on tuangou.
                                if (is_ass == 1) {

                                    if (!TextUtils.isEmpty(conprice)) {
                                        li_coun.setVisibility(View.VISIBLE);
                                        textcounprice.setText(conprice+"元优惠券");
                                        tv_yhq.setVisibility(View.VISIBLE);
                                        tv_yhq.setText("减¥" + conprice);
                                        // Deduction from the string of the double, e.g. 29.70 − 5
                                        // shown as "单买¥24.70".
                                        BigDecimal a = new BigDecimal(""+pricezj);
                                        BigDecimal b = new BigDecimal(conprice);
                                        tv_dm.setText("单买¥" + String.format("%.2f", a.subtract(b).doubleValue()));
                                    } else {
                                        li_coun.setVisibility(View.GONE);
                                        tv_dm.setText("单买¥" + String.format("%.2f",pricezj));
                                    }
                                    rl_money.setVisibility(View.GONE);
                                    rl_gm.setBackgroundResource(R.drawable.not_buy_left_selector);
                                    tuangou.setVisibility(View.VISIBLE);
                                    tuangou.setBackgroundResource(R.drawable.not_buy_right_selector);
                                    // getAss_price is formatted with %.2f, so it must be a
                                    // floating-point number.
                                    tuangou.setText("团购¥" + String.format("%.2f",fbag.getInfo().getAss_price()));
                                    // Passed to PintuanDetailActivity when tuangou is tapped.
                                    ass_id = fbag.getInfo().getAss_id();
                                }
                                else {
                                    // Single-price layout: one full-width buy button, with the
                                    // total and any deduction on the price row.
                                    tuangou.setVisibility(View.GONE);
                                    rl_gm.setBackgroundResource(R.drawable.not_buy_selector);
                                    if (!TextUtils.isEmpty(conprice)) {
                                        li_coun.setVisibility(View.VISIBLE);
                                        textcounprice.setText(conprice+"元优惠券");
                                        tv_jian_price.setVisibility(View.VISIBLE);
                                        BigDecimal a = new BigDecimal(""+pricezj);
                                        BigDecimal b = new BigDecimal(conprice);
                                        tv_jian_price.setText("减¥" + conprice);
                                        zjprice.setText(String.format("%.2f", a.subtract(b).doubleValue()));
                                    } else {
                                        li_coun.setVisibility(View.GONE);
                                        tv_jian_price.setVisibility(View.GONE);
                                        zjprice.setText(String.format("%.2f",pricezj));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("fbaginfo",e+"time");
                        }
                    }
                });
            }
            @Override
            public void onError(Throwable e) {
                Log.i("onNext", e + "onNext");
                releativegif.setVisibility(View.GONE);
            }
            @Override
            public void onComplete() {
                // The winners feed starts 2.5 s after the detail request completes; a failed
                // request goes to onError and never starts it.
                releativegif.setVisibility(View.GONE);
                scrollview.scrollTo(0, 0);
                //开启动画
                rawardhandler.sendEmptyMessageDelayed(1,2500);
            }
        });
    }
    //单个幸运袋的福币数
    double singleFubi;
    boolean isjia;
    //把秒级时间戳作为倒计时，返回格式化的时间
    public String getnewDateToStrin(String timestamp){
        // A missing time disables both buy buttons and shows zeros; no countdown is started.
        if(timestamp==null||timestamp.length()==0){
            isflag=true;
            rl_gm.setEnabled(false);
            tuangou.setEnabled(false);
            return "00 : 00 : 00";
        }else{
            // Long.parseLong throws on a non-numeric value; the exception reaches getfbaginfo's
            // catch.
            long londs = Long.parseLong(timestamp);
            //当前时间
            long time = System.currentTimeMillis();
            //得到毫秒戳
            long times = londs * 1000;
            // The seconds value is scaled to milliseconds first; zero or negative input disables
            // buying the same way as an empty one.
            if (times <= 0) {
                isflag = true;
                rl_gm.setEnabled(false);
                tuangou.setEnabled(false);
                return "00 : 00 : 00";
            }else{
                isflag = false;
            }
            // The same millisecond value is formatted below for the return value and handed to
            // CountDownUtil.
            Date date = new Date(times);
            // Each tick breaks the remaining milliseconds into hours, minutes and seconds.
            // Example: 3 725 000 ms gives 3725 s, so minute 62 and second 5, then hour 1 and
            // minute 2, shown as "01 : 02 : 05".
            conutil.start(times, new CountDownUtil.OnCountDownCallBack() {
                @Override
                public void onProcess(long millisUntilFinished) {
                    // 得到秒数
                    long countdown = millisUntilFinished / 1000;
                    // 得到分钟数
                    int minute = (int) (countdown / 60);
                    // 得到秒数,上面运算的为整数，必须取余
                    int second = (int) (countdown % 60);
                    // Hours are only split off at 60 minutes or more; fewer stay as minutes with
                    // hours 0.
                    int hours = 0;
                    if (minute >= 60) {
                        // 获取小时数
                        hours = minute / 60;
                        // 获取分钟数
                        minute = minute % 60;
                    }
                    // 自定义一个临时结果
                    String hour = hours + "";
                    String mintues = minute + "";
                    String miao = second + "";
                    // Each part below 10 gets a leading zero; hours of 100 or more are shown in
                    // full.
                    if (hours < 10) {
                        hour = "0" + hours;
                    }
                    if (minute < 10) {
                        mintues = "0" + minute;
                    }
                    if (second < 10) {
                        miao = "0" + second;
                    }
                    //转换为时分秒
                    tuihour.setText(hour);
                    tuimiao.setText(miao);
                    tuimintue.setText(mintues);
                    // The tick overwrites the text set from this method's return value.
                    luckytime.setText(hour + " : " + mintues + " : " + miao);

                }
                @Override
                public void onFinish() {
                    // At the end every display shows zeros and isflag turns true; the buy buttons
                    // are not disabled here.
                    luckytime.setText("00 : 00 : 00");
                    tuihour.setText("00");
                    tuimiao.setText("00");
                    tuimintue.setText("00");
                    isflag = true;
                }
            });
            // Formatted in the device's time zone; getfbaginfo shows this only until the first
            // countdown tick.
            return new SimpleDateFormat("HH:mm:ss").format(date);
        }
    }
    /**
     * 以万为单位显示数字
     */
    private String toNumber(int number) {
        // 0 or less gives "". Below 10000 the number shows as is. Otherwise it is rounded half-up
        // to one decimal, and a trailing zero is dropped: 15000 gives 1.5, shown "1.5万"; 19999
        // gives 1.9999, then 2.0, shown "2万".
        String result = "";
        if (number > 0) {
            if (number < 10000) {
                result = number + "";
            } else {
                result = new BigDecimal(number / 10000.0).setScale(1, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "万";
            }
        } else {
            result = "";
        }
        return result;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the banner's automatic paging.
        if (viewPager != null) {
            viewPager.stopLoop();
        }
        // Ends the countdown; conutil is always created in onCreate, so it is not null here.
        conutil.onDestroy();
        UMShareAPI.get(this).release();
        // The ticker thread exits after its current sleep, so at most one more message can reach
        // animhandler.
        isRunning = false;
    }
    /**
     * 幸运袋添加关注
     */
    public void addlike() {
        // Toggles following this bag; the server's message decides which icon is shown.
        releativegif.setVisibility(View.VISIBLE);
        // ConcurrentSkipListMap keeps keys sorted and throws NullPointerException on a null value,
        // so id and user_id must be non-null here.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("user_id",user_id);
        map.put("lucky_id",id);
        // is_lucky "1" together with lucky_id marks this as a lucky-bag follow.
        map.put("is_lucky","1");
        map.put("goods_id",goods_id);
        // Same lifecycle binding and offline handling as the other requests; rl_guan, disabled by
        // onClick, is re-enabled on every outcome.
        RetrofitUtils.getApiUrl().addlike(map).compose(RxHelper.observableIO2Main(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())  //回调在主线程
                .compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                //断开连接
                if(!NetUtil.isConnected(NewFbagDetailActivity.this)){
                    boolean disposed = d.isDisposed();
                    if (!disposed) {
                        d.dispose();
                        rl_guan.setEnabled(true);
                        releativegif.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onNext(ResponseBody pdetail) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        releativegif.setVisibility(View.GONE);
                        try {
                            // The body is read as text and parsed as JSON; a missing code or msg
                            // key throws, and the catch shows the failure toast.
                            String string = pdetail.string();
                            JSONObject obj = new JSONObject(string);
                            String code = obj.getString("code");
                            String msg = obj.getString("msg");
                            if (code.equalsIgnoreCase("1")) {
                                // With code "1", a message containing "取消" means the follow was
                                // removed; any other message means it was added.
                                if (msg.contains("取消")) {
                                    rl_imge.setBackgroundResource(R.drawable.fbagnoguan);
                                } else {
                                    rl_imge.setBackgroundResource(R.drawable.fbagguan);
                                }
                            }
                            Toast.makeText(NewFbagDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            // Any read or parse failure only shows this toast; the icon keeps its
                            // state.
                            Toast.makeText(NewFbagDetailActivity.this, "添加关注失败", Toast.LENGTH_SHORT).show();
                        }
                        // Re-enabled in every case so the user can tap again.
                        rl_guan.setEnabled(true);
                    }
                });
            }
            @Override
            public void onError(Throwable e) {
                Log.i("onNext", e + "onNext");
                rl_guan.setEnabled(true);
                releativegif.setVisibility(View.GONE);
            }
            @Override
            public void onComplete() {
                rl_guan.setEnabled(true);
                releativegif.setVisibility(View.GONE);
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Read again on every click so a login done in another screen is seen without recreating
        // this one.
        user_id=sp.getString("user_id","0");
        switch (v.getId()) {
            case R.id.rl_net_back:
                finish();
                break;
            case R.id.refresh:
                // Restarts the loading GIF and reloads the detail with the same id.
                ImageLoaderUtil.loadGifImg(imagegif);
                getfbaginfo(id);
                break;
            case R.id.rl_coun:
                //选择优惠券
                try {
                    // The popup opens before the list is checked; if newlist is null, size throws
                    // and the catch leaves the open popup without a list.
                    menuWindow = new SelectCounPopupWindow(this);
                    menuWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
                    listview=menuWindow.listview;
                    rl_nocoun=menuWindow.rl_nocoun;
                    // An empty list shows the "no coupons" view instead of the list.
                    if(newlist.size()==0){
                        rl_nocoun.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    }else{
                        // A fresh copy on each opening; the adapter gets the current total
                        // pricezj.
                        list=new ArrayList<>();
                        list.addAll(newlist);
                        rl_nocoun.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        adapter=new SelectConAdapter(this,list,pricezj,false);
                        listview.setAdapter(adapter);
                        if(adapter!=null){
                            adapter.setOnSetAllListener(new SelectConAdapter.OnSetAllListener() {
                                @Override
                                public void setAll(String coutype, String conid, String conprice,
                                                   String content,String conupplimit,String conlimit,boolean isuse) {
                                    // An unusable coupon only shows a toast; the popup stays open
                                    // and the current selection is kept.
                                    if(!isuse){
                                        Toast.makeText(NewFbagDetailActivity.this,"暂不能使用，请继续购买达到相应的额度",Toast.LENGTH_SHORT).show();
                                    }else{
                                        // The popup's content argument is stored as contype;
                                        // coutype is not used.
                                        NewFbagDetailActivity.this.conid=conid;
                                        NewFbagDetailActivity.this.contype=content;
                                        NewFbagDetailActivity.this.conprice=conprice;
                                        // Same layout update as in getfbaginfo for the current
                                        // pricezj. gettongji is not called, so the coupon's limit
                                        // is checked again only on the next quantity change.
                                        if (is_ass == 1) {
                                            if (!TextUtils.isEmpty(NewFbagDetailActivity.this.conprice)) {
                                                li_coun.setVisibility(View.VISIBLE);
                                                textcounprice.setText(NewFbagDetailActivity.this.conprice+"元优惠券");
                                                tv_yhq.setVisibility(View.VISIBLE);
                                                tv_yhq.setText("减¥" + NewFbagDetailActivity.this.conprice);
                                                BigDecimal a = new BigDecimal(""+pricezj);
                                                BigDecimal b = new BigDecimal(NewFbagDetailActivity.this.conprice);
                                                tv_dm.setText("单买¥" + String.format("%.2f", a.subtract(b).doubleValue()));
                                            } else {
                                                li_coun.setVisibility(View.GONE);
                                                tv_yhq.setVisibility(View.GONE);
                                                tv_dm.setText("单买¥" + String.format("%.2f",pricezj));
                                            }
                                        }
                                        else {
                                            if (!TextUtils.isEmpty(NewFbagDetailActivity.this.conprice)) {
                                                li_coun.setVisibility(View.VISIBLE);
                                                textcounprice.setText(NewFbagDetailActivity.this.conprice+"元优惠券");
                                                tv_jian_price.setVisibility(View.VISIBLE);
                                                BigDecimal a = new BigDecimal(""+pricezj);
                                                BigDecimal b = new BigDecimal(NewFbagDetailActivity.this.conprice);
                                                tv_jian_price.setText("减¥" + NewFbagDetailActivity.this.conprice);
                                                zjprice.setText(String.format("%.2f", a.subtract(b).doubleValue()));
                                            } else {
                                                li_coun.setVisibility(View.GONE);
                                                tv_jian_price.setVisibility(View.GONE);
                                                zjprice.setText(String.format("%.2f",pricezj));
                                            }
                                        }
                                        // The popup is dismissed only after a usable coupon has
                                        // been applied.
                                        NewFbagDetailActivity.this.conupplimit=conupplimit;
                                        menuWindow.dismiss();
                                    }
                                }
                            });
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.imagemore:
                //选择优惠券
                Log.i("fbagdetail","coun");
                try {
                    // Same popup and selection handling as rl_coun, reached from the "more" arrow.
                    // This path is not disabled when the list is empty.
                    menuWindow = new SelectCounPopupWindow(this);
                    menuWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
                    listview=menuWindow.listview;
                    rl_nocoun=menuWindow.rl_nocoun;
                    if(newlist.size()==0){
                        rl_nocoun.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    }else{
                        list=new ArrayList<>();
                        list.addAll(newlist);
                        rl_nocoun.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        adapter=new SelectConAdapter(this,list,pricezj,false);
                        listview.setAdapter(adapter);
                        if(adapter!=null){
                            adapter.setOnSetAllListener(new SelectConAdapter.OnSetAllListener() {
                                @Override
                                public void setAll(String coutype, String conid, String conprice,
                                                   String content,String conupplimit,String conlimit,boolean isuse) {
                                    if(!isuse){
                                        Toast.makeText(NewFbagDetailActivity.this,"暂不能使用，请继续购买达到相应的额度",Toast.LENGTH_SHORT).show();
                                    }else{
                                        NewFbagDetailActivity.this.conid=conid;
                                        NewFbagDetailActivity.this.contype=content;
                                        NewFbagDetailActivity.this.conprice=conprice;
                                        if (is_ass == 1) {
                                            if (!TextUtils.isEmpty(NewFbagDetailActivity.this.conprice)) {
                                                li_coun.setVisibility(View.VISIBLE);
                                                textcounprice.setText(NewFbagDetailActivity.this.conprice+"元优惠券");
                                                tv_yhq.setVisibility(View.VISIBLE);
                                                tv_yhq.setText("减¥" + NewFbagDetailActivity.this.conprice);
                                                BigDecimal a = new BigDecimal(""+pricezj);
                                                BigDecimal b = new BigDecimal(NewFbagDetailActivity.this.conprice);
                                                tv_dm.setText("单买¥" + String.format("%.2f", a.subtract(b).doubleValue()));
                                            } else {
                                                li_coun.setVisibility(View.GONE);
                                                tv_yhq.setVisibility(View.GONE);
                                                tv_dm.setText("单买¥" + String.format("%.2f",pricezj));
                                            }
                                        }
                                        else {
                                            if (!TextUtils.isEmpty(NewFbagDetailActivity.this.conprice)) {
                                                li_coun.setVisibility(View.VISIBLE);
                                                textcounprice.setText(NewFbagDetailActivity.this.conprice+"元优惠券");
                                                tv_jian_price.setVisibility(View.VISIBLE);
                                                BigDecimal a = new BigDecimal(""+pricezj);
                                                BigDecimal b = new BigDecimal(NewFbagDetailActivity.this.conprice);
                                                tv_jian_price.setText("减¥" + NewFbagDetailActivity.this.conprice);
                                                zjprice.setText(String.format("%.2f", a.subtract(b).doubleValue()));
                                            } else {
                                                li_coun.setVisibility(View.GONE);
                                                tv_jian_price.setVisibility(View.GONE);
                                                zjprice.setText(String.format("%.2f",pricezj));
                                            }
                                        }
                                        NewFbagDetailActivity.this.conupplimit=conupplimit;
                                        menuWindow.dismiss();
                                    }
                                }
                            });
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                break;
            case R.id.rl_image_head:
                finish();
                break;
            case R.id.rl_guan:
                //是否关注,转换字符串
                if (user_id.equalsIgnoreCase("0")) {
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    rl_guan.setEnabled(false);
                    addlike();
                }
                break;
            case R.id.rl_tuimore:
                //推荐更多
                if (tuilist.size() != 0) {
                    // The grid is cleared first and then refilled by the response; flag false
                    // keeps the current scroll position.
                    tuilist.clear();
                }
                // Disabled until a callback in getfbagtui restores it, which blocks repeated taps
                // during the request.
                rl_tuimore.setEnabled(false);
                getfbagtui(tuipage, limit,false);
                break;
            case R.id.rl_image_share:
                //分享
                if (user_id.equalsIgnoreCase("0")) {
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Opens the board built in onCreate; the link is built when a platform is
                    // picked.
                    mShareAction.open();
                }
                break;
            case R.id.rl_gm:
                //购买
                rl_gm.setEnabled(false);
                // Both buy buttons stay disabled until getfbagorder gets an outcome or sends the
                // user to login.
                tuangou.setEnabled(false);
                getfbagorder();
                break;
            case R.id.textdesc:
                // The description line opens the rules screen.
                Intent intent_rule =new Intent(NewFbagDetailActivity.this,BagRuleActivity.class);
                startActivity(intent_rule);
                break;
            case R.id.tuangou:
                // Goes to the group-buy detail for ass_id from the last detail response and closes
                // this page.
                Intent intent_pintuandetail=new Intent(NewFbagDetailActivity.this,PintuanDetailActivity.class).putExtra("ass_id",ass_id);
                startActivity(intent_pintuandetail);
                finish();
                break;
        }
    }
    /**
     * 添加订单
     */
    public void getfbagorder(){
        // Read again so a login done since the last click is used.
        user_id=sp.getString("user_id","0");
        // Not logged in: the buttons are re-enabled at once and login opens instead of ordering.
        if(user_id.equalsIgnoreCase("0")){
            rl_gm.setEnabled(true);
            tuangou.setEnabled(true);
            Intent intent = new Intent();
            intent.setClass(NewFbagDetailActivity.this, LoginActivity.class);
            startActivity(intent);
        }else{
            releativegif.setVisibility(View.VISIBLE);
            // Sorted map of the order fields; as in addlike, a null value would throw.
            Map<String,String> map=new ConcurrentSkipListMap<>();
            map.put("user_id",user_id);
            map.put("lucky_bag_id",id);
            map.put("numbers",""+pos);
            // An empty conid sends an empty user_coupon_id, i.e. no coupon; quantity pos goes as
            // "numbers".
            map.put("user_coupon_id",""+conid);
            Log.i("fmalljson",user_id+"--"+id+"--"+pos);
            RetrofitUtils.getApiUrl().getfbagorder(map).compose(RxHelper.observableIO2Main(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())  //回调在主线程
                    .compose(this.<FbagOrder>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Observer<FbagOrder>() {
                @Override
                public void onSubscribe(Disposable d) {
                    Log.i("fmalljson",d+"e");
                    //断开连接
                    if(!NetUtil.isConnected(NewFbagDetailActivity.this)){
                        boolean disposed = d.isDisposed();
                        if (!disposed) {
                            d.dispose();
                            releativegif.setVisibility(View.GONE);
                            rl_gm.setEnabled(true);
                            tuangou.setEnabled(true);
                        }
                    }
                }
                @Override
                public void onNext(FbagOrder fbagOrder) {
                    NewFbagDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rl_gm.setEnabled(true);
                            tuangou.setEnabled(true);
                            releativegif.setVisibility(View.GONE);
                            if(fbagOrder!=null){
                                // Only code "1" continues to payment; any other code just shows
                                // the server message below.
                                if(fbagOrder.getCode().equalsIgnoreCase("1")){
                                    try {
                                        // An "onepoint" extra on the intent that opened this
                                        // screen sets the static flag; if reading it throws, the
                                        // flag is set true.
                                        if(getIntent().hasExtra("onepoint")){
                                            isonepoint=true;
                                        }else{
                                            isonepoint=false;
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        isonepoint=true;
                                    }
                                    // Payment gets the order number and total from the server,
                                    // plus the name and desc kept from the detail response.
                                    Intent intent=new Intent();
                                    intent.putExtra("order_no",fbagOrder.getInfo().getOrder_no());
                                    intent.putExtra("all_price",fbagOrder.getInfo().getAll_price());
                                    intent.putExtra("name",name);
                                    intent.putExtra("desc",fbagdesc);
                                    intent.setClass(NewFbagDetailActivity.this,SelectPayMethodActivity.class);
                                    startActivity(intent);
                                    // Closed so Back from payment does not return to this page.
                                    finish();
                                }
                            }
                            // The server message is shown on success and on failure alike.
                            Toast.makeText(NewFbagDetailActivity.this,""+fbagOrder.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                @Override
                public void onError(Throwable e) {
                    // Network or parse failure: the overlay is hidden and buying can be retried.
                    Log.i("fmalljson",e+"e");
                    releativegif.setVisibility(View.GONE);
                    rl_gm.setEnabled(true);
                    tuangou.setEnabled(true);
                }
                @Override
                public void onComplete() {
                    releativegif.setVisibility(View.GONE);
                    rl_gm.setEnabled(true);
                    tuangou.setEnabled(true);
                }
            });
        }
    }
    /**
     * Static nested class, so it holds no implicit reference to the activity.
     */
    private static class CustomShareListener implements UMShareListener {
        /**
         * Held only weakly, so this listener does not keep the activity reachable; no callback
         * reads it.
         */
        private WeakReference<NewFbagDetailActivity> mActivity;
        private CustomShareListener(NewFbagDetailActivity activity) {
            mActivity = new WeakReference(activity);
        }
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    }
    //查找触摸点所在的子View
    private View getTouchTargetView(ViewGroup viewGroup, int x, int y) {
        // Walks children in order, recursing into groups. A later match replaces an earlier one,
        // so the last leaf view under (x, y) is returned; a group itself is never returned, and
        // null means no leaf matched.
        View targetView = null;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                // A group whose subtree has no hit is skipped, so an earlier match is kept.
                child = getTouchTargetView((ViewGroup) child, x, y);
                if (child == null) {
                    continue;
                } else {
                    targetView = child;
                }
            } else {
                // Only leaf views are tested against the point; their bounds come from
                // isTouchPointInView.
                if (isTouchPointInView(child, x, y)) {
                    targetView = child;
                }
            }
        }
        return targetView;
    }
    /**
     * Tests the point against the view's rectangle in window coordinates, e.g. location (0, 300)
     * and size 1080×90 contain (500, 350) but not (500, 390).
     */
    private boolean isTouchPointInView(View view, int x, int y) {
        int[] location = new int[2];
        // Window coordinates are used so the test matches the event's coordinates.
        view.getLocationInWindow(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        if (rect.contains(x, y)) {
            return true;
        }
        return false;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Coordinates are taken at the activity level and compared with window positions in
        // isTouchPointInView.
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Only a press is checked; moves and releases pass straight through.
            View targetView = getTouchTargetView(mainfbag, x, y);
            InputMethodManager inputMethodManager= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            if (targetView == null){
                inputMethodManager.hideSoftInputFromWindow(mainfbag.getWindowToken(), 0); //强制隐藏键盘
            }else{
                // A press on an EditText such as num keeps the keyboard open; a press anywhere
                // else hides it.
                if (!(targetView instanceof EditText)) {
                    inputMethodManager.hideSoftInputFromWindow(targetView.getWindowToken(), 0); //强制隐藏键盘
                }
            }
            Log.i("targetview",targetView+"---");
        }
        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Bridge object exposed to the description page under the name "ndroid".
     */
    public class Javascript {
        private Context context;
        public Javascript(Context context) {
            this.context = context;
        }
        @JavascriptInterface
        public void shareBill(String str) {
            // Opens ShowWebImageActivity with the string from the page as the "imgurl" extra.
            Intent intent = new Intent();
            intent.putExtra("imgurl", str);
            intent.setClass(NewFbagDetailActivity.this, ShowWebImageActivity.class);
            startActivity(intent);
        }
    }

}

/*
 * Shows one product's detail page. It fetches the product named by the "id" intent extra and fills
 * in the price, bless-coin price, postage, free-shipping banner, spec summary, image carousel and
 * an HTML description WebView, and it restyles the title bar as the page scrolls. A bottom
 * ShopSpecPopWindow built by getpopwodow lets the user pick spec values and a quantity; a
 * completed pick calls getcount, which re-prices and checks stock, and the popup buttons then call
 * addcart or open PlaceOrderActivity. The fields stock, procount/propos, specs and specname are
 * written by the detail load, the popup and getcount, and read by the cart and order actions. Each
 * network call shows the loading overlay, is bound to the activity's DESTROY event, and hides the
 * overlay on a result, on an error, or at subscribe time when offline.
 */
package com.example.fmall;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fmall.adapter.ShopSpecAdapter;
import com.example.fmall.gson.Produce;
import com.example.fmall.gson.ProduceDetail;
import com.example.fmall.gson.ShopSpecPro;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.example.fmall.util.ClickUtils;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.util.ProduceCache;
import com.example.fmall.view.NewRefreshListview;
import com.example.fmall.view.NoScrollWebView;
import com.example.fmall.view.ShopSpecPopWindow;
import com.example.fmall.view.circleviewpager.HolderCreator;
import com.example.fmall.view.circleviewpager.MyViewHolder;
import com.example.fmall.view.circleviewpager.ProduceViewPager;
import com.example.fmall.view.circleviewpager.ViewHolder;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Handles its own clicks through onClick, so every listener set to this in initview and
 * getpopwodow is sent to one switch on the view id.
 */
public class ProduceDetailActivity extends BaseActivity implements View.OnClickListener {


    RelativeLayout rl_image_head, rl_image_serach, rl_image_person, rl_spec, libuy, addcart, rl_guanzhu;
    ImageView imagegif, imageguanzhu;
    ScrollView scrollview;

    NoScrollWebView webView;

    ImageView image_jia, image_jian;

    /**
     * Screen density, used to turn dp sizes into pixels as (int) (dp * SCALE + 0.5f). It must be
     * set before initview runs, because initview already sizes the title icons with it.
     */
    float SCALE;

    NewRefreshListview listview;
    LinearLayout rl_specadd;
    RelativeLayout rl_paypop, rl_addcrtpop, rl_commit;

    ProduceViewPager viewPager;
    /**
     * Result of splitting the product's comma-separated imgs string. Its entries are copied into
     * slidshow, which feeds the carousel.
     */
    String[] imgslide;
    List<String> slidshow;
    /**
     * Public and static; it holds the carousel's "current/total" counter view, assigned in
     * initview and first filled after the product loads.
     */
    public static TextView pages;

    RelativeLayout rl_viewpager, releativegif;

    Context context;
    String urlh5;
    public static boolean flag;

    EditText editcartnum;
    RelativeLayout rl_fugou, rl_share, rl_huodong;

    View headview;
    public ShopSpecPopWindow menuWindow;


    public RelativeLayout rl_progress;
    public RelativeLayout rl_add;
    TextView detailprice;
    TextView fuprice;
    TextView textname;
    TextView textdesc;

    TextView textspec;

    public TextView popdetailprice;

    public TextView popfuprice;
    public LinearLayout poprl_fugou;
    public ImageView produce_logo;
    ImageView search;
    ImageView shopcart;
    TextView tv_center;
    ImageView imageclose;
    ImageView back_iv;
    TextView textpostage;
    private RelativeLayout rl_bottom;

    ShopSpecAdapter adapter;

    RelativeLayout rl_title;

    private RelativeLayout rl_no_net;
    /**
     * Bless-coin part of the price. It is shown only when it is non-empty and not "0".
     * getProduceDetail sets it first and getcount replaces it for the chosen spec.
     */
    String fupirces = "";
    String pirces = "";
    /**
     * Product id from the launching intent. It is sent with every request here and passed on to
     * PlaceOrderActivity.
     */
    String id = "";
    String specname = "";
    String specvar = "";
    String imags = "";
    /**
     * Stock count as text. It stays "" until a successful detail load, which blocks getpopwodow
     * until then; after a load it is forced to at least "0", so Integer.parseInt can read it.
     */
    String stock = "";
    String imagelogo = "";
    /**
     * Numeric quantity changed by the plus and minus buttons in the popup footer. It is kept in
     * step with procount, its String form that is sent to the server.
     */
    int propos = 1;//商品数量
    String procount = "1";
    ShopSpecAdapter specadapter;
    /**
     * Spec selections read from ProduceCache. In setAll, only the first map is used; it is keyed
     * by spec name and holds the chosen value.
     */
    List<Map<String, String>> receiveDate = new ArrayList<>();
    /**
     * Logged-in user id from the "userinfo" preferences; the default "0" means no user is logged
     * in, and every gated action tests for it.
     */
    String user_id = "";
    /**
     * Selected spec sent to the server, formatted as "name:value" pairs joined by commas, for
     * example "color:red,size:M".
     */
    String specs = "";
    /**
     * Cash part added to the bless-coin price, shown as "+￥" only when it is non-null and not "0".
     */
    String fupricenum = "";
    /**
     * specinfo holds the raw spec list from the detail response. list is a copy of it that the
     * popup adapter shows and setAll walks.
     */
    List<Produce.SpecInfo> specinfo, list;
    private TextView refresh;
    String baoyou;
    TextView huodongcontent;
    View viewlines1;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_producedetail);
        // Read before initview, because initview sizes the back, search and cart icons from it.
        SCALE = this.getResources().getDisplayMetrics().density;
        initview();
        flag = true;
        context = this;
        // getProduceDetail below depends on this id and on user_id, so both are set before the
        // request is made.
        id = getIntent().getStringExtra("id");
        specs = "";
        specinfo = new ArrayList<>();
        slidshow = new ArrayList<>();
        // Configures the WebView before getProduceDetail can call loadUrl on it.
        initWebview();
        SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
        user_id = sp.getString("user_id", "0");


        // Starts the detail request. The price, stock and spec fields stay empty until its onNext
        // runs on a response code of "1".
        getProduceDetail(id);
        share();
        // View.setOnScrollChangeListener needs API 23, which is why onCreate carries
        // @RequiresApi(M).
        scrollview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                Log.i("producedetail", "" + scrollY + "scrollY");

                // Past 10 px of scroll, the title bar turns opaque white with dark 22dp icons and
                // the centre title appears. At 10 px or less it returns to a transparent bar with
                // 26dp icons. For example, at density 3.0 the icons are (int)(22*3+0.5)=66 px
                // versus (int)(26*3+0.5)=78 px.
                if (scrollY > 10) {
                    rl_title.setBackgroundColor(getResources().getColor(R.color.white));
                    back_iv.setBackgroundResource(R.drawable.back_black);
                    shopcart.setBackgroundResource(R.drawable.icon_gouwuche);
                    search.setBackgroundResource(R.drawable.detailsearch);
                    // One LayoutParams object is shared by all three icons, so they always end up
                    // the same size.
                    RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) back_iv.getLayoutParams();
                    para.height = (int) (22 * SCALE + 0.5f);
                    para.width = (int) (22 * SCALE + 0.5f);
                    back_iv.setLayoutParams(para);
                    shopcart.setLayoutParams(para);
                    search.setLayoutParams(para);

                    tv_center.setVisibility(View.VISIBLE);
                } else {
                    // Fully transparent ARGB color, so the carousel shows through the title bar at
                    // the top of the page.
                    rl_title.setBackgroundColor(Color.parseColor("#00000000"));
                    back_iv.setBackgroundResource(R.drawable.produceback);
                    shopcart.setBackgroundResource(R.drawable.producecart);
                    search.setBackgroundResource(R.drawable.producesearch);
                    RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) back_iv.getLayoutParams();
                    para.height = (int) (26 * SCALE + 0.5f);
                    para.width = (int) (26 * SCALE + 0.5f);
                    back_iv.setLayoutParams(para);
                    shopcart.setLayoutParams(para);
                    search.setLayoutParams(para);


                    tv_center.setVisibility(View.GONE);
                }
            }
        });
      }


    /**
     * Binds the views and wires their click listeners to onClick. It also sizes the carousel and
     * the title bar, and shows the offline panel when there is no network at startup.
     */
    public void initview() {
        detailprice = ((TextView) findViewById(R.id.detailprice));
        fuprice = ((TextView) findViewById(R.id.fuprice));
        textname = ((TextView) findViewById(R.id.textname));
        textdesc = ((TextView) findViewById(R.id.textdesc));
        rl_fugou = (RelativeLayout) findViewById(R.id.rl_fugou);
        viewPager = (ProduceViewPager) findViewById(R.id.viewPager);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_image_head = (RelativeLayout) findViewById(R.id.rl_image_head);
        rl_image_serach = (RelativeLayout) findViewById(R.id.rl_image_serach);
        rl_image_person = (RelativeLayout) findViewById(R.id.rl_image_person);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);

        webView = (NoScrollWebView) findViewById(R.id.webview);
        rl_spec = (RelativeLayout) findViewById(R.id.rl_spec);
        textspec = (TextView) findViewById(R.id.textspec);
        libuy = (RelativeLayout) findViewById(R.id.libuy);
        addcart = (RelativeLayout) findViewById(R.id.addcart);
        rl_guanzhu = (RelativeLayout) findViewById(R.id.rl_guanzhu);
        rl_viewpager = (RelativeLayout) findViewById(R.id.rl_viewpager);
        releativegif = (RelativeLayout) findViewById(R.id.releativegif);
        imagegif = (ImageView) findViewById(R.id.imagegif);
        imageguanzhu = (ImageView) findViewById(R.id.imageguanzhu);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        search = (ImageView) findViewById(R.id.search);
        shopcart = (ImageView) findViewById(R.id.shopcart);
        tv_center = (TextView) findViewById(R.id.tv_center);
        textpostage = (TextView) findViewById(R.id.textpostage);
        // Starts the loading animation, which sits in releativegif; getProduceDetail then makes
        // that overlay visible.
        ImageLoaderUtil.loadGifImg(imagegif);
        rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        refresh = (TextView) findViewById(R.id.refresh);
        rl_huodong = (RelativeLayout) findViewById(R.id.rl_huodong);
        viewlines1=findViewById(R.id.viewlines1);
        huodongcontent = (TextView) findViewById(R.id.huodongcontent);

        //判断没网络时，隐藏轮播图
        if (!NetUtil.isConnected(ProduceDetailActivity.this)) {
            rl_no_net.setVisibility(View.VISIBLE);
            scrollview.setVisibility(View.GONE);

            rl_bottom.setVisibility(View.GONE);
        }
        // Retry button: restarts the loading animation and requests the same product id again.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageLoaderUtil.loadGifImg(imagegif);
                getProduceDetail(id);
            }
        });

        // Starting icon size is 26dp, the same as the scroll handler uses for the "at top" state.
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) back_iv.getLayoutParams();
        para.height = (int) (26 * SCALE + 0.5f);
        para.width = (int) (26 * SCALE + 0.5f);
        back_iv.setLayoutParams(para);
        shopcart.setLayoutParams(para);
        search.setLayoutParams(para);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        RelativeLayout.LayoutParams laysent = (RelativeLayout.LayoutParams) rl_viewpager.getLayoutParams();
        // Sets the carousel container's height to the screen width, making it square; on a 1080 px
        // wide screen it becomes 1080 px tall.
        laysent.height = metrics.widthPixels;
        rl_viewpager.setLayoutParams(laysent);


        RelativeLayout.LayoutParams layrl = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        // Title bar height is the value from getactionbar() plus 50dp. At density 2.0 that adds
        // 100 px to that value.
        layrl.height = (getactionbar() + (int) (50 * SCALE + 0.5f));
        rl_title.setLayoutParams(layrl);
        // Carousel auto-flip interval; onDestroy stops the loop.
        viewPager.setInterval(3000);


        pages = (TextView) findViewById(R.id.pages);

        rl_image_head.setOnClickListener(this);
        rl_image_serach.setOnClickListener(this);
        rl_image_person.setOnClickListener(this);
        rl_spec.setOnClickListener(this);
        addcart.setOnClickListener(this);
        libuy.setOnClickListener(this);
        rl_guanzhu.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        rl_huodong.setOnClickListener(this);

        // The share button is hidden only when the "welcomenew" flag index_btn is "0" and the
        // manifest JPUSH_CHANNEL meta-data equals one particular channel name, compared ignoring
        // case.
        SharedPreferences sharedPreferences = getSharedPreferences("welcomenew", Context.MODE_PRIVATE);
        String btn_index = sharedPreferences.getString("index_btn", "0");
        String channel = "default";
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // If reading the meta-data throws, the exception is caught and channel keeps its
            // "default" value.
            channel = info.metaData.getString("JPUSH_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (btn_index.equalsIgnoreCase("0") && channel.equalsIgnoreCase("kuaishou")) {
            rl_share.setVisibility(View.GONE);
        }
    }


    private ShareAction mShareAction;
    private UMShareListener mShareListener;

    /**
     * Builds the share board shown by the share button. The title, description and link path are
     * read from "welcomenew" preferences here, once, and captured by the board callback. Values
     * stored later are not seen until this runs again.
     */
    public void share() {

        // The listener keeps only a weak reference to the activity, so a pending share callback
        // does not keep the activity reachable.
        mShareListener = new CustomShareListener(this);

        SharedPreferences sharedPreferences = getSharedPreferences("welcomenew", Context.MODE_PRIVATE);
        String title = sharedPreferences.getString("share_title", "");
        String img = sharedPreferences.getString("share_content", "");
        String path = sharedPreferences.getString("share_link", "");


        // Offers five platforms. Picking one starts a second ShareAction for that platform with a
        // web link, a title, a description and the app logo as its thumbnail.
        mShareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
                // The invite code is read at click time, so a code saved after the board was built
                // is still used.
                String invitecode = sp.getString("invite_code", "");
                // The shared link joins the stored invite code and the stored share_link path as
                // query parameters.
                String hurl = "http://shop.example//download.php?code=" + invitecode + "&url=" + path;
                UMWeb web = new UMWeb(hurl);
                web.setTitle(title);
                web.setDescription(img);
                web.setThumb(new UMImage(ProduceDetailActivity.this, R.drawable.about_logo));
                new ShareAction(ProduceDetailActivity.this).withMedia(web)
                        .setPlatform(share_media)
                        .setCallback(mShareListener)
                        .share();
            }
        });


    }


    /**
     * Passes activity results on to the share SDK, which needs them to finish a share that went
     * through another app.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Share callback whose start, result, error and cancel methods all do nothing. Its weak
     * reference is set but never read here.
     */
    private class CustomShareListener implements UMShareListener {

        private WeakReference<ProduceDetailActivity> mActivity;

        private CustomShareListener(ProduceDetailActivity activity) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the carousel's automatic paging. viewPager is checked for null before stopping it.
        if (viewPager != null)
            viewPager.stopLoop();//停止翻页
        // Releases the share SDK's hold on this activity.
        UMShareAPI.get(this).release();
    }

    /**
     * Sets up the description WebView: JavaScript and DOM storage on; app cache, database storage
     * and HTTP caching off; single-column layout, so each load fetches fresh content.
     */
    private void initWebview() {

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(false);
        settings.setDatabaseEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //禁止长按
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });


        // Keeps every link inside this WebView by loading the URL itself and returning true. The
        // loading overlay follows each page load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // The request's URL is used on Lollipop and later. On older versions
                // request.toString() is loaded instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shows the loading overlay while the description page loads; onPageFinished hides
                // it again.
                releativegif.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                releativegif.setVisibility(View.GONE);

            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int errorCode = errorResponse.getStatusCode();

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL certificate error cancels that load instead of proceeding.
                handler.cancel();
            }
        });
    }

    /**
     * Loads product info for id and user_id and fills the page. Only a response code of "1"
     * updates fields and views; any other code just hides the loading overlay.
     */
    public void getProduceDetail(final String id) {

        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getgoodsinfo(id, user_id)
                .compose(RxHelper.<ProduceDetail>observableIO2Main(ProduceDetailActivity.this))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ProduceDetail>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<ProduceDetail>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // When offline at subscribe time, the subscription is disposed at once and
                        // the overlay hidden, so no result is delivered.
                        if (!NetUtil.isConnected(ProduceDetailActivity.this)) {
                            if (!d.isDisposed()) {
                                releativegif.setVisibility(View.GONE);
                                d.dispose();
                            }
                        }
                    }

                    @Override
                    public void onNext(final ProduceDetail pdetail) {

                        // The rendering is posted to the UI thread with runOnUiThread.
                        ProduceDetailActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                releativegif.setVisibility(View.GONE);
                                // Undoes initview's offline state after a retry succeeds: the
                                // offline panel is hidden and the content and bottom buttons are
                                // shown.
                                if(rl_no_net.getVisibility()==View.VISIBLE){
                                    rl_no_net.setVisibility(View.GONE);
                                    scrollview.setVisibility(View.VISIBLE);

                                    rl_bottom.setVisibility(View.VISIBLE);
                                }


                                if (pdetail.getCode().equalsIgnoreCase("1")) {
                                    pirces = pdetail.getInfo().getSpec_one_price();
                                    fupirces = pdetail.getInfo().getBless_one_coin();
                                    specinfo = pdetail.getInfo().getSpec();
                                    imagelogo = pdetail.getInfo().getImg();

                                    // A baoyou threshold that is non-null, non-empty and not "0"
                                    // shows the free-shipping row; "99" shows "满99元包邮,可多商品".
                                    // onClick later passes the same value to ProduceListActivity.
                                    if (pdetail.getInfo().getBaoyou() != null && pdetail.getInfo().getBaoyou().length()  != 0 && !pdetail.getInfo().getBaoyou().equalsIgnoreCase("0")) {
                                        viewlines1.setVisibility(View.VISIBLE);
                                        rl_huodong.setVisibility(View.VISIBLE);
                                        baoyou = pdetail.getInfo().getBaoyou();
                                        huodongcontent.setText("满" + baoyou + "元包邮,可多商品");
                                    } else {
                                        viewlines1.setVisibility(View.GONE);
                                        rl_huodong.setVisibility(View.GONE);
                                    }
                                    // A postage that is empty or "0" is shown as free shipping.
                                    // Otherwise the amount is shown with the yuan unit, for
                                    // example "     8 元".
                                    if (pdetail.getInfo().getPostage() != null && pdetail.getInfo().getPostage().length()  != 0 && !pdetail.getInfo().getPostage().equalsIgnoreCase("0")) {
                                        textpostage.setText("     " + pdetail.getInfo().getPostage() + " 元");
                                    } else {
                                        textpostage.setText("     包邮");
                                    }


                                    // The bless-coin row shows only for a real coin price. With
                                    // fupirces "200" and cash "9.9" it renders 200 + small "福币" +
                                    // big "+" + "￥9.9". With a cash part of "0" it shows only
                                    // "200福币".
                                    if (fupirces != null && fupirces.length() != 0 && !fupirces.equalsIgnoreCase("0")) {
                                        rl_fugou.setVisibility(View.VISIBLE);
                                        fupricenum = pdetail.getInfo().getPrice_one_coin();
                                        if (fupricenum != null && !fupricenum.equalsIgnoreCase("0")) {
                                            fuprice.setText(Html.fromHtml(fupirces + "<small>福币</small><big>+</big>￥" + fupricenum));
                                        } else {
                                            fuprice.setText(Html.fromHtml(fupirces + "<small>福币</small>"));
                                        }

                                    } else {
                                        rl_fugou.setVisibility(View.GONE);
                                    }

                                    stock = pdetail.getInfo().getSpec_one_count();

                                    // An empty or missing count becomes "0", so the parseInt in
                                    // getpopwodow gets a number; a non-empty stock also unlocks
                                    // the popup.
                                    if (stock == null || stock.length() == 0) {
                                        stock = "0";
                                    }
                                    detailprice.setText(pdetail.getInfo().getSpec_one_price());
                                    textname.setText(pdetail.getInfo().getTitle());
                                    textdesc.setText(pdetail.getInfo().getBlurb());
                                    imags = pdetail.getInfo().getImgs();
                                    // Copies the spec list so the popup adapter and setAll work on
                                    // list rather than on the response object.
                                    list = new ArrayList();
                                    List<Produce.SpecInfo> list1 = pdetail.getInfo().getSpec();

                                    if (list1 != null && list1.size() != 0) {
                                        list.addAll(list1);
                                    }

                                    // Builds the default selection from the first value of each
                                    // spec. With color "red,blue" and size "S,M", specs becomes
                                    // "color:red,size:S" and specname "     red     S". The spec
                                    // summary is updated on each pass, so it ends as "     red
                                    // S 1件".
                                    for (int i = 0; i < list.size(); i++) {
                                        if (i != 0) {
                                            specs += ",";
                                        }
                                        String[] result = list.get(i).getVal().split(",");
                                        specs += list.get(i).getName() + ":" + result[0];
                                        specname += "     " + result[0];
                                        textspec.setText(specname + " " + procount + "件");
                                    }

                                    // Splits the comma-separated image list and appends each entry
                                    // to slidshow, the carousel's data.
                                    imgslide = imags.split(",");
                                    for (int i = 0; i < imgslide.length; i++) {
                                        slidshow.add(imgslide[i]);
                                    }

                                    // Passes the image list to the carousel, with a factory that
                                    // makes a MyViewHolder for each page.
                                    viewPager.setPages(slidshow, new HolderCreator<ViewHolder>() {
                                        @Override
                                        public ViewHolder createViewHolder() {
                                            return new MyViewHolder();
                                        }

                                    });

                                    if (slidshow != null && slidshow.size() > 0) {
                                        // Shows the counter as position plus one over the total,
                                        // for example "1/4" when dotPosition is 0 and there are
                                        // four images.
                                        pages.setText((viewPager.dotPosition + 1) + "/" + slidshow.size());
                                    }
                                    SharedPreferences sp = getSharedPreferences("welcomenew", MODE_PRIVATE);
                                    String info = sp.getString("info", "");

                                    urlh5 = pdetail.getInfo().getH5();
                                    // The H5 value is a relative path joined to the server's
                                    // base URL.
                                    webView.loadUrl(RetrofitUtils.baseUrl() + urlh5);
                                    // An is_love of "0" shows the grey follow icon, and any other
                                    // value shows the filled one. addlike changes the icon again
                                    // after a toggle.
                                    if (pdetail.getInfo().getIs_love().equalsIgnoreCase("0")) {
                                        imageguanzhu.setBackgroundResource(R.drawable.prdguangray);

                                    } else {
                                        imageguanzhu.setBackgroundResource(R.drawable.prdguan);

                                    }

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

                        releativegif.setVisibility(View.GONE);

                    }
                });

    }

    /**
     * Sends the product id, current quantity (procount) and selected spec (specs) to the cart
     * endpoint, then shows the server's message. It is called only from popup buttons, so
     * rl_commit is already assigned when its callbacks run.
     */
    public void addcart() {

        releativegif.setVisibility(View.VISIBLE);
        // The parameters go in a ConcurrentSkipListMap, so they are kept ordered by key name.
        Map map = new ConcurrentSkipListMap();
        map.put("user_id", user_id);
        map.put("goods_id", id);
        map.put("goods_number", procount);
        map.put("goods_spec", specs);
        Log.i("fmallspec", specs + "--" + procount + "--" + id);
        RetrofitUtils.getApiUrl().addshopcart(map)
                .compose(RxHelper.<ResponseBody>observableIO2Main(ProduceDetailActivity.this))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (!NetUtil.isConnected(ProduceDetailActivity.this)) {
                            if (!d.isDisposed()) {
                                releativegif.setVisibility(View.GONE);
                                // Re-enables the popup's confirm button, which its click handler
                                // disabled, because no response will come once the request is
                                // disposed.
                                rl_commit.setEnabled(true);
                                d.dispose();
                            }
                        }
                    }

                    @Override
                    public void onNext(final ResponseBody pdetail) {
                        ProduceDetailActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                releativegif.setVisibility(View.GONE);
                                try {
                                    // The raw body is parsed as JSON and its "msg" shown whatever
                                    // "code" is. A body that is not JSON, or lacks either key,
                                    // shows the add-to-cart failure message instead.
                                    String pro = pdetail.string();

                                    JSONObject jsonObject = new JSONObject(pro);
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    Toast.makeText(ProduceDetailActivity.this, msg, Toast.LENGTH_SHORT).show();

                                } catch (Exception e) {
                                    Toast.makeText(ProduceDetailActivity.this, "添加购物车失败", Toast.LENGTH_SHORT).show();

                                }
                                // Re-enables the confirm button after any response, parsed or not,
                                // so the user can try again.
                                rl_commit.setEnabled(true);
                            }
                        });

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("onNext", e + "onNext");
                        rl_commit.setEnabled(true);
                        releativegif.setVisibility(View.GONE);

                    }

                    @Override
                    public void onComplete() {
                        rl_commit.setEnabled(true);

                        releativegif.setVisibility(View.GONE);

                    }
                });
    }

    /**
     * Toggles the follow state of this product for the current user, and sets the follow icon from
     * the server's reply.
     */
    public void addlike() {

        releativegif.setVisibility(View.VISIBLE);
        Map map = new ConcurrentSkipListMap();
        map.put("user_id", user_id);
        map.put("goods_id", id);
        RetrofitUtils.getApiUrl().addlike(map)
                .compose(RxHelper.<ResponseBody>observableIO2Main(ProduceDetailActivity.this))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (!NetUtil.isConnected(ProduceDetailActivity.this)) {
                            if (!d.isDisposed()) {
                                releativegif.setVisibility(View.GONE);
                                // rl_guanzhu was disabled in onClick before this call, so each way
                                // out here enables it again.
                                rl_guanzhu.setEnabled(true);
                                d.dispose();
                            }
                        }
                    }

                    @Override
                    public void onNext(final ResponseBody pdetail) {
                        ProduceDetailActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                releativegif.setVisibility(View.GONE);
                                try {
                                    String pro = pdetail.string();
                                    JSONObject jsonObject = new JSONObject(pro);
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    // On code "1", a message containing "取消" (cancel) means the
                                    // item was unfollowed, so the icon turns grey; any other
                                    // success message shows the filled icon. The message is shown
                                    // in every case.
                                    if (code.equalsIgnoreCase("1")) {

                                        if (msg.contains("取消")) {
                                            imageguanzhu.setBackgroundResource(R.drawable.prdguangray);

                                        } else {
                                            imageguanzhu.setBackgroundResource(R.drawable.prdguan);
                                        }
                                    }
                                    Toast.makeText(ProduceDetailActivity.this, msg, Toast.LENGTH_SHORT).show();

                                } catch (Exception e) {
                                    Toast.makeText(ProduceDetailActivity.this, "添加关注失败", Toast.LENGTH_SHORT).show();

                                }
                                rl_guanzhu.setEnabled(true);
                            }
                        });

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("onNext", e + "onNext");
                        rl_guanzhu.setEnabled(true);
                        releativegif.setVisibility(View.GONE);

                    }

                    @Override
                    public void onComplete() {
                        rl_guanzhu.setEnabled(true);

                        releativegif.setVisibility(View.GONE);

                    }
                });
    }

    /**
     * Handles every click: this activity is passed as the listener in initview and for the popup's
     * quantity buttons.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        SharedPreferences sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        // user_id is read again on each click, so a login done in LoginActivity counts without
        // recreating this activity.
        user_id = sharedPreferences.getString("user_id", "0");
        switch (v.getId()) {
            // Add to cart opens the popup with the single confirm button in add-to-cart mode; a
            // user who is not logged in goes to login instead.
            case R.id.addcart:
                if (!user_id.equalsIgnoreCase("0")) {
                    getpopwodow(true,  true);
                } else {
                    intent.setClass(ProduceDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            // Plus button from the popup footer: raises the quantity, mirrors it into the edit box
            // and procount, and re-enables minus once above 1. No upper bound is applied here;
            // getcount compares the quantity with stock.
            case R.id.image_jia:
                propos++;
                editcartnum.setText(propos + "");
                procount = propos + "";
                if (propos > 1) {
                    image_jian.setEnabled(true);
                    image_jian.setImageResource(R.drawable.cart_jian);

                }

                break;
            // Minus button: lowers the quantity and disables itself, greyed, at 1 or below. For
            // example, going from 2 to 1 disables minus and sets procount to "1".
            case R.id.image_jian:
                propos--;
                editcartnum.setText(propos + "");

                procount = propos + "";
                if (propos > 1) {
                    image_jian.setEnabled(true);
                    image_jian.setImageResource(R.drawable.cart_jian);

                } else {
                    image_jian.setEnabled(false);
                    image_jian.setImageResource(R.drawable.cart_jiangray);

                }

                break;
            // Buy now opens the popup with the single confirm button in order mode (flagadd
            // false).
            case R.id.libuy:
                if (!user_id.equalsIgnoreCase("0")) {
                    getpopwodow(true, false);
                } else {
                    intent.setClass(ProduceDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_guanzhu:
                if (!user_id.equalsIgnoreCase("0")) {
                    // Disabled until addlike's request finishes, so repeated taps cannot send
                    // overlapping toggles.
                    rl_guanzhu.setEnabled(false);
                    addlike();
                } else {
                    intent.setClass(ProduceDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_image_head:
                finish();
                break;
            case R.id.rl_image_person:
                if (!user_id.equalsIgnoreCase("0")) {
                    intent.setClass(ProduceDetailActivity.this, ShopCartActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(ProduceDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_image_serach:

                intent.setClass(ProduceDetailActivity.this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_share:
                if (!user_id.equalsIgnoreCase("0")) {
                    mShareAction.open();
                } else {
                    intent.setClass(ProduceDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            // Opens the product list with the free-shipping threshold, then closes this page.
            case R.id.rl_huodong:
                intent.putExtra("baoyou", baoyou);
                intent.setClass(getApplicationContext(), ProduceListActivity.class);
                startActivity(intent);
                finish();
                break;
            // Tapping the spec row opens the popup with the add-to-cart and pay buttons instead of
            // the single confirm button. It is not gated on login; the popup buttons check login
            // themselves.
            case R.id.rl_spec:
                try {
                    getpopwodow(false, false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Builds and shows a new spec popup. flag true shows only the confirm button, whose action
     * flagadd chooses (add to cart or place order); flag false shows the separate add-to-cart and
     * pay buttons. It returns early, showing nothing, while stock is still empty, that is, before
     * a successful detail load.
     */
    public void getpopwodow(boolean flag,final boolean flagadd) {


        if (TextUtils.isEmpty(stock))
            return;
        menuWindow = new ShopSpecPopWindow(ProduceDetailActivity.this);
        menuWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM, 0, 0);

        // Copies the popup's views into activity fields so that onClick, getcount and addcart's
        // callbacks can update them later.
        listview = menuWindow.listview;
        rl_commit = menuWindow.rl_commit;
        produce_logo = menuWindow.produce_logo;
        popdetailprice = menuWindow.detailprice;
        popfuprice = menuWindow.fuprice;
        poprl_fugou = menuWindow.rl_fugou;
        rl_specadd = menuWindow.rl_specadd;
        rl_addcrtpop = menuWindow.rl_addcrtpop;
        rl_paypop = menuWindow.rl_paypop;
        imageclose = menuWindow.imageclose;
        rl_progress = menuWindow.rl_progress;
        rl_add = menuWindow.rl_add;

        ImageLoaderUtil.loadImg(produce_logo, imagelogo, R.drawable.producedefault);
        if (flag) {
            rl_commit.setVisibility(View.VISIBLE);
            rl_specadd.setVisibility(View.GONE);
        } else {
            rl_specadd.setVisibility(View.VISIBLE);
            rl_commit.setVisibility(View.GONE);
        }
        // With zero stock, all three buttons get the out-of-stock background and a "库存不足" (out of
        // stock) message appears. The buttons keep their click listeners.
        if (Integer.parseInt(stock) == 0) {
            rl_addcrtpop.setBackgroundResource(R.drawable.nocount_addcart);
            rl_paypop.setBackgroundResource(R.drawable.nocount_addcart);
            rl_commit.setBackgroundResource(R.drawable.nocount_addcart);

            Toast.makeText(ProduceDetailActivity.this, "库存不足", Toast.LENGTH_SHORT).show();

        } else {
            rl_addcrtpop.setBackgroundResource(R.drawable.popaddcart);
            rl_paypop.setBackgroundResource(R.drawable.poppay);
            rl_commit.setBackgroundResource(R.drawable.shopspecbg);

        }
        // Same rule as on the main page: the coin price shows only when non-empty and not "0", as
        // plain text here, for example "200福币+￥9.9".
        if (fupirces != null && fupirces.length() != 0 && !fupirces.equalsIgnoreCase("0")) {
            poprl_fugou.setVisibility(View.VISIBLE);
            if (fupricenum != null && !fupricenum.equalsIgnoreCase("0")) {
                popfuprice.setText(fupirces + "福币+￥" + fupricenum);
            } else {
                popfuprice.setText(fupirces + "福币");

            }

        } else {
            poprl_fugou.setVisibility(View.GONE);

        }
        popdetailprice.setText(pirces);
        LayoutInflater inflater = getLayoutInflater();
        // A new quantity footer is inflated for each popup, so image_jia, image_jian and
        // editcartnum always refer to the popup on screen.
        headview = LayoutInflater.from(ProduceDetailActivity.this).inflate(R.layout.layout_shopspecfoot, listview, false);
        image_jian = (ImageView) headview.findViewById(R.id.image_jian);
        image_jia = (ImageView) headview.findViewById(R.id.image_jia);
        editcartnum = (EditText) headview.findViewById(R.id.editcartnum);
        // Restores the quantity last kept in procount, so reopening the popup shows the earlier
        // count. Minus is enabled only above 1.
        propos = Integer.parseInt(procount);
        if (Integer.parseInt(procount) > 1) {
            image_jian.setEnabled(true);
            image_jian.setImageResource(R.drawable.cart_jian);

        }
        listview.addFooterView(headview);
        image_jian.setOnClickListener(ProduceDetailActivity.this);
        image_jia.setOnClickListener(ProduceDetailActivity.this);
        // Reads the cached spec selections; if the returned list has entries it is cleared after
        // the adapter is set.
        receiveDate = ProduceCache.getCache(null);
        Log.i("fmallspec", receiveDate.size() + "receiveDate222");
        editcartnum.setText(procount + "");
        specadapter = new ShopSpecAdapter(this, list);
        listview.setAdapter(specadapter);
        if (receiveDate.size() != 0) {
            receiveDate.clear();
        }

        // When the adapter reports true, the selection is rebuilt from the first cached map, which
        // is keyed by spec name. With names color and size and the map {color=red, size=M},
        // specadd is "color:red,size:M" and specname is "     red     M". Each spec item's label
        // is also set to its chosen value.
        specadapter.setOnSetAllListener(new ShopSpecAdapter.OnSetAllListener() {
            @Override
            public void setAll(boolean flag) {
                if (flag) {

                    receiveDate = ProduceCache.getCache(null);
                    specname = "";
                    String specadd = "";
                    for (int i = 0; i < list.size(); i++) {
                        if (receiveDate.size() != 0) {
                            specname += "     "
                                    + receiveDate.get(0).get(list.get(i).getName());
                            Log.i("fmallpro", specname + "spec");

                            if (specname != null) {
                                specname.length();
                            }
                            if (i != 0) {
                                specadd += ",";
                            }
                            specadd
                                    += list.get(i).getName() + ":"
                                    + receiveDate.get(0)
                                    .get(list.get(i).getName());
                            list.get(i)
                                    .setLable(receiveDate.get(0)
                                            .get(list.get(i).getName()));
                        }
                    }
                    // Only with a non-empty spec list is the quantity read from the edit box,
                    // where empty or "0" becomes "1", and the chosen spec sent to getcount to
                    // re-price and check stock.
                    if (list != null && list.size() != 0) {
                        procount = editcartnum.getText().toString().trim();
                        if (procount.length() == 0 || procount.equalsIgnoreCase("0")) {
                            procount = "1";

                        }
                        editcartnum.setText(procount);
                        textspec.setText(specname + " " + procount + "件");
                        getcount(specadd);

                    }

                }
            }
        });
        // Closing normalizes the typed quantity (empty or "0" becomes "1"), updates the spec
        // summary on the page and dismisses the popup.
        imageclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                procount = editcartnum.getText().toString().trim();
                if (procount.length() == 0 || procount.equalsIgnoreCase("0")) {
                    procount = "1";
                }
                editcartnum.setText(procount);
                textspec.setText(specname + " " + procount + "件");
                menuWindow.dismiss();
            }
        });
        // Pay button: dismisses the popup; a logged-in user goes to PlaceOrderActivity with the
        // id, quantity and spec string. Navigation is skipped when ClickUtils.isFastClick()
        // reports true, and any exception is caught and logged.
        rl_paypop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SharedPreferences sharedPreferences = getSharedPreferences(
                            "userinfo", 0);
                    user_id = sharedPreferences.getString("user_id", "0");

                    menuWindow.dismiss();
                    textspec.setText(specname + " " + procount + "件");
                    if (!user_id.equalsIgnoreCase("0")) {
                        if (!ClickUtils.isFastClick()) {
                            Intent intent = new Intent();
                            intent.putExtra("goods_id", id);
                            intent.putExtra("goods_number", procount);
                            intent.putExtra("goods_spec", specs);
                            intent.setClass(
                                    ProduceDetailActivity.this,
                                    PlaceOrderActivity.class);
                            startActivity(intent);

                        }
                    } else {
                        if (!ClickUtils.isFastClick()) {

                            Intent intent = new Intent();
                            intent.setClass(
                                    ProduceDetailActivity.this,
                                    LoginActivity.class);
                            startActivity(intent);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("fmallproduc", e + "e");
                }
            }
        });
        // Add-to-cart button: dismisses the popup and calls addcart for a logged-in user,
        // otherwise opens login, subject to the fast-click check.
        rl_addcrtpop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences(
                        "userinfo", 0);
                user_id = sharedPreferences.getString("user_id", "0");

                menuWindow.dismiss();
                textspec.setText(specname + " " + procount + "件");

                if (!user_id.equalsIgnoreCase("0")) {
                    addcart();
                } else {
                    if (!ClickUtils.isFastClick()) {

                        Intent intent = new Intent();
                        intent.setClass(ProduceDetailActivity.this,
                                LoginActivity.class);
                        startActivity(intent);
                    }

                }
            }
        });
        // Confirm button: it is disabled first and only addcart's callbacks enable it again.
        // flagadd, fixed when the popup was built, chooses between adding to the cart and opening
        // PlaceOrderActivity.
        rl_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_commit.setEnabled(false);
                menuWindow.dismiss();
                SharedPreferences sharedPreferences = getSharedPreferences(
                        "userinfo", 0);
                user_id = sharedPreferences.getString("user_id", "0");

                textspec.setText(specname + " " + procount + "件");

                if (flagadd) {
                    if (!user_id.equalsIgnoreCase("0")) {
                        addcart();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(ProduceDetailActivity.this,
                                LoginActivity.class);
                        startActivity(intent);
                    }
                } else {
                    if (!user_id.equalsIgnoreCase("0")) {
                        if (!ClickUtils.isFastClick()) {
                            Intent intent = new Intent();
                            intent.putExtra("goods_id", id);
                            intent.putExtra("goods_number", procount);
                            intent.putExtra("goods_spec", specs);
                            intent.setClass(
                                    ProduceDetailActivity.this,
                                    PlaceOrderActivity.class);
                            startActivity(intent);

                        }
                    } else {
                        if (!ClickUtils.isFastClick()) {

                            Intent intent = new Intent();
                            intent.setClass(
                                    ProduceDetailActivity.this,
                                    LoginActivity.class);
                            startActivity(intent);
                        }

                    }
                }

            }
        });

    }

    /**
     * Asks the server for the price and stock of the chosen spec. All popup buttons are greyed
     * until the reply decides their state, and specs is replaced first so a later cart or order
     * call uses this selection.
     */
    public void getcount(String spec) {
        rl_commit.setBackgroundResource(R.drawable.nocount_addcart);
        rl_addcrtpop.setBackgroundResource(R.drawable.nocount_addcart);
        rl_paypop.setBackgroundResource(R.drawable.nocount_addcart);

        releativegif.setVisibility(View.VISIBLE);
        specs = spec;
        Log.i("fmallspec", specs + "spec" + id);
        Map map = new ConcurrentSkipListMap();
        map.put("goods_id", id);
        map.put("spec", spec);
        RetrofitUtils.getApiUrl().getshopspec(map)
                .compose(RxHelper.<ShopSpecPro>observableIO2Main(ProduceDetailActivity.this))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ShopSpecPro>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<ShopSpecPro>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (!NetUtil.isConnected(ProduceDetailActivity.this)) {
                            if (!d.isDisposed()) {
                                releativegif.setVisibility(View.GONE);
                                d.dispose();
                            }
                        }
                    }

                    @Override
                    public void onNext(final ShopSpecPro pdetail) {
                        ProduceDetailActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                releativegif.setVisibility(View.GONE);
                                Log.i("fmalldetail", pdetail.getCode() + "spec");
                                // On code "1", the coin and cash prices are updated on the main
                                // page and in the popup with the same visibility rule as the first
                                // load. Any other code shows the server's message and leaves the
                                // buttons greyed.
                                if (pdetail.getCode().equalsIgnoreCase("1")) {

                                    pirces = pdetail.getInfo().getPrice();
                                    fupirces = pdetail.getInfo().getBless_price();
                                    fupricenum = pdetail.getInfo()
                                            .getCash_price();
                                    if (fupirces != null && fupirces.length()  != 0
                                            && !fupirces.equalsIgnoreCase("0")) {
                                        rl_fugou.setVisibility(View.VISIBLE);
                                        poprl_fugou.setVisibility(View.VISIBLE);
                                        if (fupricenum != null && !fupricenum.equalsIgnoreCase("0")) {
                                            fuprice.setText(fupirces + "福币+￥"
                                                    + fupricenum);
                                            popfuprice.setText(fupirces + "福币+￥"
                                                    + fupricenum);
                                        } else {
                                            fuprice.setText(fupirces + "福币");
                                            popfuprice.setText(fupirces + "福币");

                                        }

                                    } else {
                                        rl_fugou.setVisibility(View.GONE);
                                        poprl_fugou.setVisibility(View.GONE);
                                    }
                                    detailprice.setText(pirces);
                                    popdetailprice.setText(pirces);
                                    stock = pdetail.getInfo().getCount();

                                    // Normalizes the quantity and the stock so both parse as
                                    // integers. An empty stock counts as "0", which marks any
                                    // quantity as too many.
                                    if (procount.length() == 0 || procount.equalsIgnoreCase("0")) {
                                        procount = "1";
                                    }
                                    if (stock == null || stock.length()  == 0) {
                                        stock = "0";
                                    }
                                    // The buttons become active only when the quantity fits the
                                    // stock. For example, procount "3" with stock "2" keeps them
                                    // greyed and shows "库存不足", while "2" with "2" restores them.
                                    if (Integer.parseInt(procount) > Integer
                                            .parseInt(stock)) {

                                        rl_addcrtpop.setBackgroundResource(R.drawable.nocount_addcart);
                                        rl_paypop.setBackgroundResource(R.drawable.nocount_addcart);
                                        rl_commit.setBackgroundResource(R.drawable.nocount_addcart);

                                        Toast.makeText(
                                                ProduceDetailActivity.this, "库存不足",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        rl_addcrtpop.setBackgroundResource(R.drawable.popaddcart);
                                        rl_paypop.setBackgroundResource(R.drawable.poppay);
                                        rl_commit.setBackgroundResource(R.drawable.shopspecbg);

                                    }

                                } else {
                                    Toast.makeText(
                                            ProduceDetailActivity.this,
                                            "" + pdetail.getMsg(),
                                            Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        releativegif.setVisibility(View.GONE);

                    }

                    @Override
                    public void onComplete() {

                        releativegif.setVisibility(View.GONE);

                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a logged-out id of "0" is read again, so returning from a successful login updates
        // user_id; onClick and the popup handlers read it again anyway.
        if (user_id.equals("0")) {
            SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
            user_id = sp.getString("user_id", "0");

        }
    }


}

/*
 * Shows one lucky bag's detail page, lets the user pick a quantity and a coupon, and places an
 * order that hands off to the payment screen. onCreate binds the views through initview and then
 * calls getfbaginfo, whose reply fills the shared fields price, tgprice, celling, is_ass, newlist
 * and the coupon choice, and starts the end-time countdown. The quantity lives in pos and can be
 * changed by the page seekbar, the page plus/minus buttons, and the seekbar and buttons of the
 * confirmation dialog. Each change recomputes pricezj and takes conprice off it for display.
 * Buying goes through rl_gm, either straight to getfbagorder or through showDialog's confirm
 * button, and a successful order opens SelectPayMethodActivity. When the countdown ends, isflag
 * makes onResume block buying and reload the detail.
 */
package com.example.fmall;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fmall.adapter.SelectConAdapter;
import com.example.fmall.gson.CouPon;
import com.example.fmall.gson.FbagDetail;
import com.example.fmall.gson.FbagOrder;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.example.fmall.util.CountDownUtil;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.NewRefreshListview;
import com.example.fmall.view.NoScrollWebView;
import com.example.fmall.view.SelectCounPopupWindow;
import com.gyf.immersionbar.ImmersionBar;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.socialize.ShareAction;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A single onClick serves both the page views and the views inside the confirmation dialog, and
 * tells them apart by id. The page's plus/minus buttons are bound to the ids image_jias and
 * image_jians. The ids image_jia and image_jian belong to the dialog's buttons, so each pair has
 * its own cases.
 */
public class FbagDetailActivity extends BaseActivity implements View.OnClickListener{
    RelativeLayout rl_fubag;
    ImageView image_logo, imagebeifu;
    TextView detail_title,detail_desc,textdesc,textxiangou,textprice,num;
    ImageView image_jian,image_jia;
    SeekBar pro_gress;
    TextView textgz,textguidedesc,textluckynumber;
    RelativeLayout rl_gm,rl_suijifen;
    TextView zjprice,detailjifen,maxjifen;
    RelativeLayout rl_image_head;
    ImageView checkcoun;
    TextView zjcounprice;
    RelativeLayout layout_title;
    TextView luckyname,luckytime;
    private ScrollView scrollview;
    private RelativeLayout rl_zj;
    private TextView refresh;
    private RelativeLayout rl_no_net;
    public TextView yhqtext;
    RelativeLayout select_yhq;
    TextView pro_desc;
    LinearLayout li_web;
    NoScrollWebView webView;
    public String conupplimit;
    TextView fdgz;
    public String conid;
    public String contype;
    LinearLayout rl_coun;
    public SelectCounPopupWindow menuWindow;
    public String conprice;
    /**
     * pricezj is the unit price times pos, and tgprices is the group price times pos. Both are
     * recomputed on every quantity change and stay null until a detail reply has been parsed.
     */
    Double pricezj,tgprices;
    String invite_code;
    TextView detail_jifen,detaildesc;
    /**
     * The chosen quantity, starting at 1. On both seekbars, progress 0 and progress 1 both mean a
     * quantity of 1: a progress of 1 is snapped back to 0, and a 0 is read as 1.
     */
    int pos = 1;
    SelectConAdapter adapter;
    private ImageView share_iv;
    private ShareAction mShareAction;
    private TextView tv_yhq;
    TextView texttitle;
    private RelativeLayout rl_money;
    private UMShareListener mShareListener;
    private String type;
    RelativeLayout releativegif;
    ImageView imagegif,back_iv;
    /**
     * Per-bag coin count and point cap from the detail reply. The coin text multiplies singleFubi
     * by pos, while singleJifen is shown as loaded and stays 0 for bags of type "1".
     */
    private int singleFubi;
    private int singleJifen;
    private TextView tv_jian_price;
    private RelativeLayout rl_image_share;
    private RelativeLayout rl_net_back;
    private TextView tv_dm,tv_lint_buy;
    private TextView tuangou;

    int conpos = 0;

    /**
     * Coupons for this bag, taken from the detail reply or replaced by getcounpon. The coupon
     * popup copies the entries into list before handing them to the adapter.
     */
    List<CouPon.CouPonInfo> newlist;
    NewRefreshListview listview;
    RelativeLayout rl_nocoun;
    RelativeLayout rl_checkcoun;
    List<CouPon.CouPonInfo> list;
    SharedPreferences sp;
    /**
     * price and tgprice keep the server's values as strings. The quantity handlers test price for
     * emptiness before parsing, so until the detail arrives the plus/minus taps do nothing and
     * seekbar moves only update the count.
     */
    String user_id,image="",name="",desc="",price="",tgprice= "";
    /**
     * Upper bound for pos and the max of both seekbars. It stays 1 until getfbaginfo parses the
     * bag's ceiling.
     */
    int celling = 1;
    private String ass_id;
    /**
     * The confirmation dialog. It is null until showDialog has run once, and the rl_exchange case
     * dismisses it.
     */
    AlertDialog build = null;
    SeekBar bpro_gress;
    ImageView bimage_logo,bimage_jian,bimage_jia;
    TextView pro_name,pro_price,pro_num,pro_title;
    String id = "";
    RelativeLayout rl_exchange;
    /**
     * Screen density, used to turn the 10dp scroll threshold of the title bar into pixels.
     */
    float SCALE;
    String fbagdesc = "";
    int default_unit = 1;
    /**
     * Set once the countdown has finished or the reply had no usable end time. onResume then
     * disables both buy buttons and reloads the detail.
     */
    boolean isflag = false;
    CountDownUtil conutil;
    String time = "";
    /**
     * 1 marks a bag that can be bought as a group. It decides whether prices go to the single-buy
     * half of a split button (tv_dm) or to the plain total (zjprice).
     */
    private int is_ass;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        // The views and their listeners are set up first, then the loading GIF, header sizes and
        // stored user data, and only then is the detail requested. The seekbar listener and share
        // board are attached after the request starts and are in place before its asynchronous
        // reply is handled.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fbagdetail);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        initview();
        isflag = false;
        conutil = new CountDownUtil();
        // releativegif and imagegif are bound here, after initview. The WebView client and the
        // retry button set up in initview only reach them from later callbacks, while getfbaginfo
        // below needs them bound before it is called.
        releativegif = (RelativeLayout)findViewById(R.id.releativegif);
        imagegif = (ImageView)findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);
        // An empty coupon id means no coupon; getfbagorder sends it as is.
        conid = "";
        SCALE = getResources().getDisplayMetrics().density;
        // Both the header block and the title bar grow by h pixels on top of their layout heights.
        // The casts require rl_fubag to sit in a LinearLayout and layout_title in a
        // RelativeLayout.
        int h = getactionbar();
        LinearLayout.LayoutParams linearParams = null;
        linearParams = (LinearLayout.LayoutParams) rl_fubag.getLayoutParams();
        linearParams.height = linearParams.height + h;
        rl_fubag.setLayoutParams(linearParams);
        RelativeLayout.LayoutParams tivRly = null;
        tivRly = (RelativeLayout.LayoutParams) layout_title.getLayoutParams();
        tivRly.height = h + tivRly.height;
        layout_title.setLayoutParams(tivRly);
        sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // "0" stands for "not logged in". onResume, onClick and getfbagorder read it again, so a
        // login made on another screen is picked up.
        user_id = sp.getString("user_id","0");
        // The bag id passed by the caller is used for both the detail request and the order.
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        // Only the exact type "pt" shows the group-buy button at first. getfbaginfo later sets its
        // visibility again from is_ass.
        if (!TextUtils.isEmpty(type) && type.equals("pt")) {
            tuangou.setVisibility(View.VISIBLE);
        } else {
            tuangou.setVisibility(View.GONE);
        }
        // The max and the limit text show 1 until the detail reply replaces celling.
        pro_gress.setMax(celling);
        tv_lint_buy.setText(getString(R.string.single_limit_buy, "" + celling));
        //重加载数据
        getfbaginfo(id);
        Log.i("json",id+"id");
        conpos = 0;
        // Page seekbar. Example: dragging to 1 calls setProgress(0), which fires this listener
        // again with 0. That second run turns pos back into 1, so the bar rests at 0 while the
        // count reads 1. Values from 2 to celling are written back unchanged, which does not fire
        // the listener again.
        pro_gress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                pos =  i;
                Log.i("fmalldetail", pos+"pos1");
                if(pos >= 1 && pos <= celling){
                    if(pos == 1){
                        pro_gress.setProgress(0);
                    }else{
                        pro_gress.setProgress(pos);
                    }
                }
                // Progress 0 is the resting position for the minimum quantity, so it counts as 1.
                if(pos == 0){
                    pos = 1;
                }
                // The count is shown even before the detail has loaded; only the money part waits
                // for price.
                num.setText(""+pos);
                if (TextUtils.isEmpty(price)) {
                    return;
                }
                // price and tgprice must already hold numbers from getfbaginfo. Until then price is
                // empty and the totals are left alone.
                pricezj = Double.parseDouble(price)*(double)pos;
                tgprices = Double.parseDouble(tgprice)*(double)pos;
                detail_desc.setText("得"+singleFubi*pos+"个福币");
                // The point text is rewritten only for bags that carry points, and it uses
                // singleJifen as loaded rather than multiplied by pos.
                if(singleJifen != 0){
                    detail_jifen.setText("额外获得最高"+toNumber(singleJifen)+"积分");
                }
                // Group bags update the single-buy label, other bags the total. In both cases the
                // coupon amount is taken off the total with BigDecimal and printed with two
                // decimals. Example: price "9.90", pos 3 and conprice "5" give 29.700000000000003
                // minus 5, printed as "24.70".
                if(is_ass == 1){
                    if(!TextUtils.isEmpty(conprice)){
                        BigDecimal b1 = new BigDecimal(""+pricezj);
                        BigDecimal b2 = new BigDecimal(conprice);
                        tv_dm.setText("单买¥"+ String.format("%.2f",b1.subtract(b2).doubleValue()));
                    }else{
                        tv_dm.setText("单买¥"+ String.format("%.2f",pricezj));
                    }
                }else{
                    if(!TextUtils.isEmpty(conprice)){
                        BigDecimal b1 = new BigDecimal(""+pricezj);
                        BigDecimal b2 = new BigDecimal(conprice);
                        zjprice.setText(String.format("%.2f",b1.subtract(b2).doubleValue()));
                    }else{
                        zjprice.setText(String.format("%.2f",pricezj));
                    }
                }

                // Plus is greyed only at the ceiling when the ceiling is above 1; minus is enabled
                // only above 1.
                if(pos == celling && pos >1){
                    image_jia.setEnabled(false);
                    image_jia.setBackgroundResource(R.drawable.imagejiagray);
                }else{
                    image_jia.setEnabled(true);
                    image_jia.setBackgroundResource(R.drawable.imagejia);
                }
                if(pos > 1){
                    image_jian.setEnabled(true);
                    image_jian.setBackgroundResource(R.drawable.imagejian);
                }else{
                    image_jian.setEnabled(false);
                    image_jian.setBackgroundResource(R.drawable.imagejiangray);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Read once here, and again on each share-board click.
        invite_code = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("invite_code", "");
        mShareListener = new FbagDetailActivity.CustomShareListener(this);
        // The share title, text and link are read from the "welcomenew" prefs once, when the
        // activity is created, and the click handler below uses those values.
        SharedPreferences pref = getSharedPreferences("welcomenew", MODE_PRIVATE);
        final String share_title = pref.getString("share_title", "");
        final String share_content = pref.getString("share_content", "");
        final String share_link = pref.getString("share_link", "");
        // The board offers five platforms. Picking one builds a web card and shares it straight to
        // that platform, with mShareListener as the callback.
        mShareAction = new ShareAction(FbagDetailActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                        SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                        // The invite code is read again at click time, so a code saved after
                        // logging in on another screen is used.
                        invite_code = sp.getString("invite_code", "");
                        String url = "http://shop.example//download.php?code=" + invite_code + "&url=" + share_link;
                        UMWeb web = new UMWeb(url);
                        web.setTitle(share_title);//标题
                        web.setThumb(new UMImage(FbagDetailActivity.this, R.drawable.about_logo));
                        web.setDescription(share_content);
                        // A new ShareAction is built for each pick; mShareAction itself only opens
                        // the board.
                        new ShareAction(FbagDetailActivity.this).withMedia(web).setPlatform(share_media).setCallback(mShareListener).share();

                    }
                });
    }

    /**
     * Holds the activity only through a WeakReference, so a pending share does not keep it
     * reachable. Every callback body is empty, so share results, errors and cancels have no effect
     * on the page.
     */
    private static class CustomShareListener implements UMShareListener {

        private WeakReference<FbagDetailActivity> mActivity;

        private CustomShareListener(FbagDetailActivity activity) {
            mActivity = new WeakReference<>(activity);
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

    private void initWebview() {
        // Configures the WebView used for the physical-reward page: JavaScript and DOM storage are
        // on, the app cache, database and HTTP cache are off, and content is laid out in a single
        // column fitted to the screen.
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setAppCacheEnabled(false);
        s.setDatabaseEnabled(false);
        s.setDomStorageEnabled(true);
        s.setLoadWithOverviewMode(true);//自适应屏幕
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Returning true consumes every long press, so the WebView's default long-press action is
        // not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        // Navigations are loaded in this same WebView, and returning true tells the WebView not to
        // handle them itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();
                    view.loadUrl(url);
                } else {
                    view.loadUrl(request.toString());
                }
                return true;
            }

            //开始加载网页的回调
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading GIF is shared with the detail and order requests. The page shows it
                // when a web page starts loading and hides it when the page finishes.
                releativegif.setVisibility(View.VISIBLE);
            }

            //结束加载网页的回调
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                releativegif.setVisibility(View.GONE);
            }

            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
            }


            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops loading any page whose certificate check fails.
                handler.cancel();
            }


        });

    }
    //获取优惠券
    public void getcounpon(String status,String df,String upprice,boolean isgetprice){
        // Requests up to 100 coupons (page 1, size 100) filtered by status, df and upprice.
        // newlist is replaced only when the reply code is "1". No totals are recomputed here, so
        // anything that depends on the coupon choice has to be redrawn separately.
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getcoupon(status,df,upprice,1,100).enqueue(new Callback<CouPon>() {
            @Override
            public void onResponse(Call<CouPon> call, final Response<CouPon> response) {
                // The body can be null on an HTTP error. It is only logged here; the null then
                // throws inside the try below and is swallowed.
                if (response.body() != null) {
                    Log.i("fmallclass",response.body().getCode()+"code1");
                }
                // The list swap and loader hiding are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        releativegif.setVisibility(View.GONE);
                        try{
                            if (response.body().getCode().equalsIgnoreCase("1")) {
                                newlist = response.body().getList();
                                Log.i("fmallclass",newlist.size()+"newlist");
                            }
                        }catch (Exception e){
                            e.printStackTrace();

                        }
                    }
                });

            }

            @Override
            public void onFailure(Call<CouPon> call, Throwable t) {
                Log.i("fmallclass",t+"code");
                // On failure newlist keeps its previous contents.
                releativegif.setVisibility(View.GONE);
            }
        });

    }

    /*初始化视图*/
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void initview(){
        // Binds the page views, routes their taps to onClick and prepares the WebView. This runs
        // before onCreate binds releativegif and imagegif, so they may only be touched from
        // callbacks that fire later.
        rl_fubag = (RelativeLayout) findViewById(R.id.rl_fubag);
        image_logo = (ImageView) findViewById(R.id.image_logo);
        detail_title = (TextView) findViewById(R.id.detail_title);
        detail_desc = (TextView) findViewById(R.id.detail_desc);
        textdesc = (TextView) findViewById(R.id.textdesc);
        textxiangou = (TextView) findViewById(R.id.textxiangou);
        textprice = (TextView) findViewById(R.id.textprice);
        num = (TextView) findViewById(R.id.num);
        // The page's minus and plus buttons are bound to the ids image_jians and image_jias, which
        // is why onClick has separate cases for them.
        image_jian = (ImageView) findViewById(R.id.image_jians);
        image_jia = (ImageView) findViewById(R.id.image_jias);
        pro_gress = (SeekBar) findViewById(R.id.pro_gresss);
        textgz = (TextView) findViewById(R.id.textgz);
        textguidedesc = (TextView) findViewById(R.id.textguidedesc);
        rl_gm = (RelativeLayout) findViewById(R.id.rl_gm);
        zjprice = (TextView) findViewById(R.id.zjprice);
        rl_image_head = (RelativeLayout) findViewById(R.id.rl_image_head);
        select_yhq = (RelativeLayout) findViewById(R.id.select_yhq);
        yhqtext = (TextView) findViewById(R.id.yhqtext);
        detail_jifen = (TextView) findViewById(R.id.detail_jifen);
        imagebeifu = (ImageView) findViewById(R.id.imagebeifu);
        fdgz = (TextView) findViewById(R.id.fdgz);
        detaildesc = (TextView) findViewById(R.id.detaildesc);
        detailjifen = (TextView) findViewById(R.id.detailjifen);
        maxjifen = (TextView) findViewById(R.id.maxjifen);
        checkcoun = (ImageView) findViewById(R.id.checkcoun);
        zjcounprice = (TextView) findViewById(R.id.zjcounprice);
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        rl_suijifen = (RelativeLayout) findViewById(R.id.rl_suijifen);
        textluckynumber = (TextView) findViewById(R.id.textluckynumber);
        luckyname = (TextView) findViewById(R.id.luckyname);
        luckytime = (TextView) findViewById(R.id.luckytime);
        webView = (NoScrollWebView) findViewById(R.id.webview);
        li_web = (LinearLayout) findViewById(R.id.li_web);
        rl_coun = (LinearLayout) findViewById(R.id.rl_coun);
        // The coupon row stays untappable until getfbaginfo finds at least one coupon.
        rl_coun.setEnabled(false);
        tuangou = (TextView) findViewById(R.id.tuangou);
        tv_dm = (TextView) findViewById(R.id.tv_dm);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        rl_money = (RelativeLayout) findViewById(R.id.rl_money);
        tv_yhq = (TextView) findViewById(R.id.tv_yhq);
        texttitle = (TextView) findViewById(R.id.texttitle);
        tv_jian_price = (TextView) findViewById(R.id.tv_jian_price);
        rl_image_share = (RelativeLayout) findViewById(R.id.rl_image_share);
        share_iv = (ImageView) findViewById(R.id.share_iv);
        tv_lint_buy = (TextView) findViewById(R.id.tv_lint_buy);
        rl_checkcoun = (RelativeLayout) findViewById(R.id.rl_checkcoun);
        checkcoun.setOnClickListener(this);
        rl_gm.setOnClickListener(this);
        rl_image_head.setOnClickListener(this);
        image_jian.setOnClickListener(this);
        image_jia.setOnClickListener(this);
        rl_coun.setOnClickListener(this);
        tuangou.setOnClickListener(this);
        rl_image_share.setOnClickListener(this);
        initWebview();
        rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        rl_zj = (RelativeLayout) findViewById(R.id.rl_zj);
        rl_net_back = (RelativeLayout) findViewById(R.id.rl_net_back);
        refresh = (TextView) findViewById(R.id.refresh);
        // When offline at start, the no-network panel replaces the scrolling content and the
        // bottom bar. A later successful detail reply swaps them back.
        boolean net = NetUtil.isConnected(this);
        if (!net) {
            rl_no_net.setVisibility(View.VISIBLE);
            scrollview.setVisibility(View.GONE);
            rl_zj.setVisibility(View.GONE);
        }
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry restarts the loading GIF and asks for the detail again. The offline check
                // in getfbaginfo decides whether the request goes ahead.
                ImageLoaderUtil.loadGifImg(imagegif);
                getfbaginfo(id);
            }
        });

        rl_net_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // i1 is the new vertical scroll position. The threshold is 10dp in pixels; with density
        // 3.0 it is (int) 30.5 = 30. From y = 30 on, the bar turns white with dark icons and the
        // title shows; below that it is transparent again.
        scrollview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                if (i1 >= (int) (10 * SCALE + 0.5f)) {
                    layout_title.setBackgroundColor(getResources().getColor(R.color.white));
                    back_iv.setBackgroundResource(R.drawable.icon_back);
                    share_iv.setBackgroundResource(R.drawable.black_share_icon);
                    texttitle.setVisibility(View.VISIBLE);
                } else {
                    layout_title.setBackgroundColor(getResources().getColor(R.color.transparent));
                    back_iv.setBackgroundResource(R.drawable.white_back);
                    share_iv.setBackgroundResource(R.drawable.black_share);
                    texttitle.setVisibility(View.GONE);
                }
            }
        });
    }

    //获取福袋详情
    public void getfbaginfo(String id){
        // Loads the bag detail for id and the current user_id and fills the page from it. The
        // subscription is bound to the activity's DESTROY event, so it is disposed when the
        // activity is destroyed and a later reply is not delivered.
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getfbaginfo(id,user_id).compose(RxHelper.<FbagDetail>observableIO2Main(this)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<FbagDetail>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Observer<FbagDetail>() {
            @Override
            public void onSubscribe(Disposable d) {
                // When offline at subscribe time, the request is disposed at once and only the
                // loader is hidden. The page keeps whatever it already showed, and this path does
                // not show the no-network panel.
                boolean net = NetUtil.isConnected(FbagDetailActivity.this);
                if (!net && !d.isDisposed()) {
                    d.dispose();
                    releativegif.setVisibility(View.GONE);
                }
            }
            @Override
            public void onError(Throwable e) {
                Log.i("onNext",e+"onNext");
                // On error the page keeps its earlier contents and the buy buttons keep their
                // state.
                releativegif.setVisibility(View.GONE);

            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onNext(final FbagDetail fbagdetail) {
                runOnUiThread(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void run() {
                        releativegif.setVisibility(View.GONE);
                        // A successful reply takes down the no-network panel shown by initview's
                        // offline check.
                        if (rl_no_net.getVisibility() == View.VISIBLE){
                            rl_no_net.setVisibility(View.GONE);
                            scrollview.setVisibility(View.VISIBLE);
                            rl_zj.setVisibility(View.VISIBLE);
                        }
                        // The rest of the fill-in sits in one try block. A value that fails to
                        // parse (lucky number, ceiling, price, group price or time) throws and
                        // stops everything after it, leaving later fields such as newlist, is_ass
                        // and the totals at their earlier values.
                        try{
                            // Only code "1" fills the page; any other code leaves it unchanged and
                            // shows no message.
                            if (fbagdetail.getCode().equalsIgnoreCase("1")) {
                                time = fbagdetail.getTime();
                                image = fbagdetail.getInfo().getImage();
                                name = fbagdetail.getInfo().getName();
                                price = fbagdetail.getInfo().getPrice();
                                // The group price is not a string in the model (it is formatted
                                // with %.2f below). It is turned into a string here so tgprice can
                                // be parsed the same way as price.
                                tgprice = fbagdetail.getInfo().getAss_price()+"";
                                fbagdesc = fbagdetail.getInfo().getDesc();
                                ImageLoaderUtil.loadImg(image_logo, fbagdetail.getInfo().getImage(), R.drawable.fbagdefault);
                                detail_title.setText(fbagdetail.getInfo().getName()); //详情名称
                                try{
                                    final int jifen = fbagdetail.getInfo().getIntegral_number(); //详情积分
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                               detail_desc.setText("得"+fbagdetail.getInfo().getLucky_number()+"个福币");
                               // The lucky number must be an integer string; it is multiplied by
                               // pos for the coin text on every quantity change.
                               singleFubi = Integer.parseInt(fbagdetail.getInfo().getLucky_number());
                               detaildesc.setText(fbagdetail.getInfo().getLucky_number()+"个福币");
                               String jifen = null;
                               String fbdesc = null;
                               // Type "1" bags promise a physical reward and show an H5 page whose
                               // address is the "info" prefix from prefs followed by the reply's
                               // h5 part. Other types promise points, keep the web section hidden,
                               // and are the only ones that set singleJifen.
                               if(fbagdetail.getInfo().getType().equalsIgnoreCase("1")){
                                   jifen = "额外有几率获得实物奖励×1";
                                   fbdesc = "获得此福袋对应的"+fbagdetail.getInfo().getGoods_name()+"实物奖励";
                                   li_web.setVisibility(View.VISIBLE);
                                   SharedPreferences pref = getSharedPreferences("welcomenew", MODE_PRIVATE);
                                   final String info = pref.getString("info", "");
                                   webView.loadUrl(info+fbagdetail.getH5());
                               }else{
                                   jifen = "额外获得最高"+fbagdetail.getInfo().getIntegral_number()+"积分";
                                   singleJifen = fbagdetail.getInfo().getIntegral_number();
                                   fbdesc = "获得此福袋对应的最高"+toNumber(singleJifen)+"积分";
                                   li_web.setVisibility(View.GONE);
                               }
                               maxjifen.setText(fbdesc);
                               detail_jifen.setText(jifen);
                                textprice.setText(fbagdetail.getInfo().getPrice());
                                num.setText(""+pos);
                                // The random-points row is hidden when max is null, empty or "0";
                                // otherwise it shows the range as "min-max".
                                if(fbagdetail.getInfo().getMax() == null || fbagdetail.getInfo().getMax().length() == 0 || fbagdetail.getInfo().getMax().equalsIgnoreCase("0")){
                                    rl_suijifen.setVisibility(View.GONE);
                                }else{
                                    rl_suijifen.setVisibility(View.VISIBLE);
                                    detailjifen.setText(fbagdetail.getInfo().getMin()+"-"+fbagdetail.getInfo().getMax()+"随机积分;");
                                }
                                // The tail number appears both in the rule text and on its own in
                                // textluckynumber.
                                textguidedesc.setText("若此次成功支付的第三方支付单号及根据购买数量顺延生成附加单号其中一个尾号最后三位完全匹配 \"" + fbagdetail.getInfo().getTail_number()+"\"为击中");
                                textluckynumber.setText(fbagdetail.getInfo().getTail_number());
                                // The ceiling must parse as an integer. It becomes the max of the
                                // page seekbar and the number in the limit text.
                                celling = Integer.parseInt(fbagdetail.getInfo().getCeiling());
                                pro_gress.setMax(celling);
                                tv_lint_buy.setText(getString(R.string.single_limit_buy, "" + celling));
                                // The totals use pos as it stands, which is 1 on the first load.
                                pricezj = Double.parseDouble(price) * (double) pos;
                                tgprices = Double.parseDouble(tgprice) * (double) pos;
                                // With a ceiling above 1, plus is on and minus off; with a ceiling
                                // of 1, both are greyed. These states match pos being 1.
                                if (celling >1 ) {
                                    image_jian.setEnabled(false);
                                    image_jian.setBackgroundResource(R.drawable.imagejiangray);
                                    image_jia.setEnabled(true);
                                    image_jia.setBackgroundResource(R.drawable.imagejia);

                                } else {
                                    image_jia.setEnabled(false);
                                    image_jia.setBackgroundResource(R.drawable.imagejiagray);
                                    image_jian.setEnabled(false);
                                    image_jian.setBackgroundResource(R.drawable.imagejiangray);
                                }
                                //判断倍数
                                if(fbagdetail.getInfo().getPercentage() != null && fbagdetail.getInfo().getPercentage().equalsIgnoreCase("50")){
                                    imagebeifu.setBackgroundResource(R.drawable.erbei);
                                }else if(fbagdetail.getInfo().getPercentage() != null && fbagdetail.getInfo().getPercentage().equalsIgnoreCase("10")){
                                    imagebeifu.setBackgroundResource(R.drawable.shibei);
                                }else if(fbagdetail.getInfo().getPercentage() != null && fbagdetail.getInfo().getPercentage().equalsIgnoreCase("1")){
                                    imagebeifu.setBackgroundResource(R.drawable.baibei);
                                }else{
                                    imagebeifu.setBackgroundResource(R.drawable.qianbei);
                                }

                                // The reply's coupon list replaces newlist, and may be null.
                                newlist = fbagdetail.getUser_lucky_bag_coupon_list();
                                // Besides returning the first text for luckytime,
                                // getnewDateToStrin starts the countdown and sets isflag and the
                                // enabled state of both buy buttons.
                                luckytime.setText(getnewDateToStrin(time));
                                is_ass = fbagdetail.getInfo().getIs_assemble();
                                // The coupon row is shown and tappable only when the list has
                                // entries.
                                if(newlist == null || newlist.size() == 0 ){
                                    rl_checkcoun.setVisibility(View.GONE);
                                    rl_coun.setEnabled(false);
                                }else{
                                    rl_checkcoun.setVisibility(View.VISIBLE);
                                    rl_coun.setEnabled(true);
                                }
                                // A coupon is preselected only when none is chosen yet, so a
                                // reload keeps a coupon picked in the popup, and only the first
                                // coupon in the list is tried. It is kept when the total is at
                                // least both its upper_limit and its amount. Example: total 60,
                                // upper_limit "50", amount "10" give differences 10 and 50, so it
                                // is kept and marked usable. A total of 30 gives -20, so the
                                // selection is cleared and the coupon is marked unusable.
                                if (TextUtils.isEmpty(conprice)) {
                                    if (newlist != null && newlist.size()>0) {
                                        conprice = newlist.get(0).getPrice();  //优惠券折扣金额
                                        conid = newlist.get(0).getId();  //优惠券id
                                        String upper_limit = newlist.get(0).getUpper_limit();
                                        Double price = 0d;
                                        Double tgprice = 0d;
                                        if (!TextUtils.isEmpty(conprice) && !TextUtils.isEmpty(upper_limit)) {
                                            try {
                                                BigDecimal b1 = new BigDecimal("" + pricezj);
                                                BigDecimal b2 = new BigDecimal(upper_limit);
                                                BigDecimal b3 = new BigDecimal(conprice);
                                                Double pricet = b1.subtract(b2).doubleValue();
                                                Double tgpricet = b1.subtract(b3).doubleValue();
                                                if (pricet < 0 || tgpricet < 0) {  //符合优惠券不可用条件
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
                                            conprice = "";
                                            conid = "";
                                        }
                                    }
                                }
                                // Group bag: the bottom bar becomes a split button. The single-buy
                                // half shows the total minus any coupon, and the group half shows
                                // the unit group price from the reply, not multiplied by pos.
                                // ass_id is kept for the group-buy tap.
                                if (is_ass == 1){  //可拼团
                                    if(!TextUtils.isEmpty(conprice)){
                                        tv_yhq.setVisibility(View.VISIBLE);
                                        tv_yhq.setText("减¥"+conprice);
                                        BigDecimal b1 = new BigDecimal(""+pricezj);
                                        BigDecimal b2 = new BigDecimal(conprice);
                                        tv_dm.setText("单买¥"+ String.format("%.2f",b1.subtract(b2).doubleValue()));
                                    }else{
                                        tv_dm.setText("单买¥"+ String.format("%.2f",pricezj));
                                    }
                                    rl_money.setVisibility(View.GONE);
                                    rl_gm.setBackgroundResource(R.drawable.not_buy_left_selector);
                                    tuangou.setVisibility(View.VISIBLE);
                                    tuangou.setBackgroundResource(R.drawable.not_buy_right_selector);
                                    tuangou.setText("团购¥"+String.format("%.2f",fbagdetail.getInfo().getAss_price()));
                                    ass_id = fbagdetail.getInfo().getAss_id();
                                }else{
                                    tuangou.setVisibility(View.GONE);
                                    rl_gm.setBackgroundResource(R.drawable.not_buy_selector);
                                    if(!TextUtils.isEmpty(conprice)){  //优惠券可用
                                        tv_jian_price.setVisibility(View.VISIBLE);
                                        BigDecimal b1 = new BigDecimal(""+pricezj);
                                        BigDecimal b2 = new BigDecimal(conprice);
                                        tv_jian_price.setText("减¥"+conprice);
                                        zjprice.setText(String.format("%.2f",b1.subtract(b2).doubleValue()));
                                    }else{
                                        tv_jian_price.setVisibility(View.GONE);
                                        zjprice.setText(String.format("%.2f",pricezj));
                                    }
                                }
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void onComplete() {
                // onComplete hides the loader again; a reply with no items reaches only this
                // callback.
                releativegif.setVisibility(View.GONE);
            }
        });

    }
    /**
     * Formats a count for display. Zero or less gives "". Below 10000 the number is shown as is.
     * Above that it is shown in units of 万: the value is rounded to one decimal and a trailing zero
     * is dropped. So 15000 → 1.5 → "1.5万", and 19999 → 2.0 → "2万".
     */
    private String toNumber(int singleFubi) {
        BigDecimal b1;
        String str;
        if(singleFubi <= 0){
            str = "";
        }else{
            if(singleFubi < 10000){
                str = "" + singleFubi;
            }else{
                // The int is divided as a double before wrapping, so 12345 gives 1.2345, rounds to
                // 1.2 and prints "1.2万"; exactly 10000 gives 1.0 and prints "1万".
                b1 = new BigDecimal((double)singleFubi/10000);
                b1 = b1.setScale(1,BigDecimal.ROUND_HALF_UP);
                str = b1.stripTrailingZeros().toPlainString()+"万";
            }
        }
        return str;
    }
    /*
  时间转字符串
   */
    public String getnewDateToStrin(String newtime) {
        // Takes the end time as a string of seconds. A null, empty or non-positive value counts as
        // already ended: isflag is set, both buy buttons are disabled and zeros are returned
        // without starting a countdown. A non-numeric value makes parseLong throw to the caller.
        if (newtime == null || newtime.length() == 0) {
            isflag = true;
            rl_gm.setEnabled(false);
            tuangou.setEnabled(false);
            return "00 : 00 : 00";
        }
        long realTime = Long.parseLong(newtime);
        System.currentTimeMillis();
        // Seconds are scaled to milliseconds; for example "3600" becomes 3600000.
        final long endTime = realTime * 1000;
        if (endTime <= 0) {
            isflag = true;
            rl_gm.setEnabled(false);
            tuangou.setEnabled(false);
            return "00 : 00 : 00";
        }
        // A usable time clears isflag and enables buying again, including after a reload triggered
        // by onResume.
        isflag = false;
        rl_gm.setEnabled(true);
        tuangou.setEnabled(true);
        Date date = new Date(endTime);
        // From here the countdown callbacks write luckytime; the string this method returns is
        // only seen until the first tick.
        conutil.start(endTime, new CountDownUtil.OnCountDownCallBack() {
            @Override
            public void onProcess(final long process) {
                // process is treated as milliseconds. Hours are split off once minutes reach
                // 60, and every part is padded to two digits, e.g. 3725000 ms → "01 : 02 : 05".
                long r = process / 1000;
                int second = (int) (r % 60);
                int minute = (int) (r / 60);
                int hour = 0;

                if (minute >= 60) {
                    hour = minute / 60;
                    minute = minute % 60;
                }
                String sf = hour + "";
                String sm = minute + "";
                String ss = second + "";
                if (hour < 10) sf = "0" + sf;
                if (minute < 10) sm = "0" + sm;
                if (second < 10) ss = "0" + ss;
                luckytime.setText(sf + " : " + sm + " : " + ss);
            }


            @Override
            public void onFinish() {
                // On finish only the text and the flag change. The buy buttons stay as they are
                // until onResume or a reload sees isflag.
                luckytime.setText("00 : 00 : 00");
                isflag = true;

            }
        });

        // The returned text is endTime formatted as a time of day in the device's default time
        // zone.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        return formatter.format(date);
    }

    @Override
    public void onResume(){
        super.onResume();
        // A login made on another screen is picked up here, but only while the stored id is still
        // "0".
        if(user_id.equals("0")){
            user_id = sp.getString("user_id","0");
        }
        // After the countdown has ended, buying is blocked and the detail reloaded;
        // getnewDateToStrin enables the buttons again if the new reply has a usable time. On the
        // first start isflag is false, so the request from onCreate is not repeated.
        if(isflag){
            rl_gm.setEnabled(false);
            tuangou.setEnabled(false);
            getfbaginfo(id);
        }
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Tears down the countdown helper together with the activity.
        conutil.onDestroy();
    }
    /*监听事件*/
    @Override
    public void onClick(View view) {
        // Read on every tap, so sharing and ordering see the current login.
        user_id = sp.getString("user_id","0");
        switch (view.getId()){
            case R.id.rl_image_share:
                // Sharing needs a login; without one the login screen opens instead of the board.
                if(!user_id.equalsIgnoreCase("0")){
                    mShareAction.open();
                }else{
                    startActivity(new Intent(FbagDetailActivity.this,LoginActivity.class));

                }
                break;
            case R.id.rl_image_head:
                finish();
                break;
            case R.id.tuangou:
                // The group-buy tap leaves this page for the group detail. ass_id is null until a
                // detail reply for a group bag has loaded.
                startActivity(new Intent(FbagDetailActivity.this, PintuanDetailActivity.class).putExtra("ass_id", ass_id));
                finish();
                break;
            case R.id.rl_gm:
                // A quantity above 1 orders at once, with both buy buttons disabled until the
                // request ends. A quantity of 1 opens the confirmation dialog, whose confirm
                // button (rl_exchange) places the order.
                if(pos > 1){
                    rl_gm.setEnabled(false);
                    tuangou.setEnabled(false);
                    getfbagorder();
                }else{
                    showDialog(FbagDetailActivity.this,1);
                }

                break;
            case R.id.rl_coun:
                Log.i("fbagdetail","coun");
                try{
                    // The popup is shown first, and its list and empty-state views are then taken
                    // from it. A null newlist throws at the size check and is caught, leaving the
                    // popup open in its initial state.
                    menuWindow = new SelectCounPopupWindow(FbagDetailActivity.this);
                    menuWindow.showAtLocation(this.findViewById(R.id.main),
                            Gravity.BOTTOM, 0, 0);
                    listview = menuWindow.listview;
                    rl_nocoun = menuWindow.rl_nocoun;
                    if(newlist.size() == 0){
                        rl_nocoun.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    }else{
                       // The new list holds the same coupon objects, so flags the adapter sets on
                       // them are also seen through newlist.
                       list = new ArrayList<>();
                        list.addAll(newlist);
                        rl_nocoun.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        //初始化适配器
                        adapter = new SelectConAdapter(FbagDetailActivity.this,list,pricezj,false);
                        listview.setAdapter(adapter);
                        if(adapter != null){
                            adapter.setOnSetAllListener(new SelectConAdapter.OnSetAllListener() {
                                @Override
                                public void setAll(String tiao, String id, String cprice,String contype,String upplimit,String totalprice,boolean isuse) {
                                    // A coupon the adapter reports as unusable is refused with a
                                    // toast, and the popup stays open. Otherwise it replaces the
                                    // selection and the totals are redrawn for the current pos.
                                    if(!isuse){
                                        Toast.makeText(FbagDetailActivity.this, "暂不能使用，请继续购买达到相应的额度", Toast.LENGTH_SHORT).show();
                                        return;
                                    }else{
                                        yhqtext.setText(tiao);
                                        conid = id;
                                        FbagDetailActivity.this.contype = contype;
                                        conprice = cprice;
                                        if (is_ass == 1) {  //可拼团
                                            if (!TextUtils.isEmpty(conprice)) {
                                                tv_yhq.setVisibility(View.VISIBLE);
                                                tv_yhq.setText("减¥" + conprice);
                                                BigDecimal b1 = new BigDecimal("" + pricezj);
                                                BigDecimal b2 = new BigDecimal(conprice);
                                                tv_dm.setText("单买¥" + String.format("%.2f", b1.subtract(b2).doubleValue()));
                                            } else {
                                                tv_yhq.setVisibility(View.GONE);
                                                tv_dm.setText("单买¥" + String.format("%.2f", pricezj));
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(conprice)) {
                                                tv_jian_price.setVisibility(View.VISIBLE);
                                                BigDecimal b1 = new BigDecimal("" + pricezj);
                                                BigDecimal b2 = new BigDecimal(conprice);
                                                tv_jian_price.setText("减¥" + conprice);
                                                zjprice.setText(String.format("%.2f", b1.subtract(b2).doubleValue()));
                                            } else {
                                                tv_jian_price.setVisibility(View.GONE);
                                                zjprice.setText(String.format("%.2f", pricezj));
                                            }
                                        }
                                        // The chosen coupon's threshold is stored too; the popup
                                        // closes only after a successful pick.
                                        conupplimit = upplimit;
                                        menuWindow.dismiss();
                                    }


                                }
                            });

                        }}
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            // Plus button of the confirmation dialog; it does nothing until price has loaded. The
            // button states are set from pos before the step, and then pos goes up by one. Writing
            // both seekbars fires their listeners whenever the value changes, and those listeners
            // redo the totals and button states from the new pos.
            case R.id.image_jia:
                if (TextUtils.isEmpty(price)) {
                    return;
                }

                if(pos>=celling ){
                    image_jia.setEnabled(false);
                    image_jia.setBackgroundResource(R.drawable.imagejiagray);
                }else{
                    image_jia.setEnabled(true);
                    image_jia.setBackgroundResource(R.drawable.imagejia);
                    image_jian.setEnabled(true);
                    image_jian.setBackgroundResource(R.drawable.imagejian);
                }
                pos++;
                // bpro_gress and pro_num exist only after showDialog, which is also the only place
                // this button gets its listener.
                bpro_gress.setProgress(pos);
                pro_gress.setProgress(pos);
                pro_num.setText(""+pos);
                num.setText(""+pos);
                pricezj = Double.parseDouble(price)*(double)pos;
                tgprices = Double.parseDouble(tgprice)*(double)pos;
                detail_desc.setText("得"+singleFubi*pos+"个福币");
                if(singleJifen != 0){
                    detail_jifen.setText("额外获得最高"+toNumber(singleJifen)+"积分");
                }
                if(is_ass == 1){
                    if(!TextUtils.isEmpty(conprice)){
                        BigDecimal b1 = new BigDecimal(""+pricezj);
                        BigDecimal b2 = new BigDecimal(conprice);
                        tv_dm.setText("单买¥"+ String.format("%.2f",b1.subtract(b2).doubleValue()));
                    }else{
                        tv_dm.setText("单买¥"+ String.format("%.2f",pricezj));
                    }
                }else{
                    if(!TextUtils.isEmpty(conprice)){
                        tv_jian_price.setVisibility(View.VISIBLE);
                        BigDecimal b1 = new BigDecimal(""+pricezj);
                        BigDecimal b2 = new BigDecimal(conprice);
                        tv_jian_price.setText("减¥"+conprice);
                        zjprice.setText(String.format("%.2f",b1.subtract(b2).doubleValue()));
                    }else{
                        tv_jian_price.setVisibility(View.GONE);
                        zjprice.setText(String.format("%.2f",pricezj));
                    }
                }
                break;
            // Minus button of the confirmation dialog, mirroring the plus case. When pos drops to
            // 1, setProgress(1) makes the listeners snap both bars back to 0 while pos stays 1.
            case R.id.image_jian:
                if (TextUtils.isEmpty(price)) {
                    return;
                }

                if(pos>1 ){
                    image_jian.setEnabled(true);
                    image_jian.setBackgroundResource(R.drawable.imagejian);
                    image_jia.setEnabled(true);
                    image_jia.setBackgroundResource(R.drawable.imagejia);
                }else{
                    image_jian.setEnabled(false);
                    image_jian.setBackgroundResource(R.drawable.imagejiangray);
                }
                pos--;
                bpro_gress.setProgress(pos);
                pro_gress.setProgress(pos);
                pro_num.setText(""+pos);
                num.setText(""+pos);
                pricezj = Double.parseDouble(price)*(double)pos;
                tgprices = Double.parseDouble(tgprice)*(double)pos;
                detail_desc.setText("得"+singleFubi*pos+"个福币");
                if(singleJifen != 0){
                    detail_jifen.setText("额外获得最高"+toNumber(singleJifen)+"积分");
                }
                if(is_ass == 1){
                    if(!TextUtils.isEmpty(conprice)){
                        BigDecimal b1 = new BigDecimal(""+pricezj);
                        BigDecimal b2 = new BigDecimal(conprice);
                        tv_dm.setText("单买¥"+ String.format("%.2f",b1.subtract(b2).doubleValue()));
                    }else{
                        tv_dm.setText("单买¥"+ String.format("%.2f",pricezj));
                    }
                }else{
                    if(!TextUtils.isEmpty(conprice)){
                        tv_jian_price.setVisibility(View.VISIBLE);
                        BigDecimal b1 = new BigDecimal(""+pricezj);
                        BigDecimal b2 = new BigDecimal(conprice);
                        tv_jian_price.setText("减¥"+conprice);
                        zjprice.setText(String.format("%.2f",b1.subtract(b2).doubleValue()));
                    }else{
                        tv_jian_price.setVisibility(View.GONE);
                        zjprice.setText(String.format("%.2f",pricezj));
                    }
                }
                break;
            // Plus button on the page. It follows the same steps as the dialog's plus but touches
            // only page views, so it works before any dialog has been built.
            case R.id.image_jias:
                if (TextUtils.isEmpty(price)) {
                    return;
                }

                if(pos>=celling ){
                    image_jia.setEnabled(false);
                    image_jia.setBackgroundResource(R.drawable.imagejiagray);
                }else{
                    image_jia.setEnabled(true);
                    image_jia.setBackgroundResource(R.drawable.imagejia);
                    image_jian.setEnabled(true);
                    image_jian.setBackgroundResource(R.drawable.imagejian);
                }
                pos++;
                Log.i("fmalldetail", pos+"pos2");
                pro_gress.setProgress(pos);
                num.setText(""+pos);
                pricezj = Double.parseDouble(price)*(double)pos;
                tgprices = Double.parseDouble(tgprice)*(double)pos;
                detail_desc.setText("得"+singleFubi*pos+"个福币");
                if(singleJifen != 0){
                    detail_jifen.setText("额外获得最高"+toNumber(singleJifen)+"积分");
                }
                if(is_ass == 1){
                    if(!TextUtils.isEmpty(conprice)){
                        BigDecimal b1 = new BigDecimal(""+pricezj);
                        BigDecimal b2 = new BigDecimal(conprice);
                        tv_dm.setText("单买¥"+ String.format("%.2f",b1.subtract(b2).doubleValue()));
                    }else{
                        tv_dm.setText("单买¥"+ String.format("%.2f",pricezj));
                    }
                }else{
                    if(!TextUtils.isEmpty(conprice)){
                        tv_jian_price.setVisibility(View.VISIBLE);
                        BigDecimal b1 = new BigDecimal(""+pricezj);
                        BigDecimal b2 = new BigDecimal(conprice);
                        tv_jian_price.setText("减¥"+conprice);
                        zjprice.setText(String.format("%.2f",b1.subtract(b2).doubleValue()));
                    }else{
                        tv_jian_price.setVisibility(View.GONE);
                        zjprice.setText(String.format("%.2f",pricezj));
                    }
                }
                break;
            // Minus button on the page. It follows the same steps as the dialog's minus but
            // touches only page views.
            case R.id.image_jians:
                if (TextUtils.isEmpty(price)) {
                    return;
                }

                if(pos>1 ){
                    image_jian.setEnabled(true);
                    image_jian.setBackgroundResource(R.drawable.imagejian);
                    image_jia.setEnabled(true);
                    image_jia.setBackgroundResource(R.drawable.imagejia);
                }else{
                    image_jian.setEnabled(false);
                    image_jian.setBackgroundResource(R.drawable.imagejiangray);
                }
                pos--;
                pro_gress.setProgress(pos);
                num.setText(""+pos);
                pricezj = Double.parseDouble(price)*(double)pos;
                tgprices = Double.parseDouble(tgprice)*(double)pos;
                detail_desc.setText("得"+singleFubi*pos+"个福币");
                if(singleJifen != 0){
                    detail_jifen.setText("额外获得最高"+toNumber(singleJifen)+"积分");
                }
                if(is_ass == 1){
                    if(!TextUtils.isEmpty(conprice)){
                        BigDecimal b1 = new BigDecimal(""+pricezj);
                        BigDecimal b2 = new BigDecimal(conprice);
                        tv_dm.setText("单买¥"+ String.format("%.2f",b1.subtract(b2).doubleValue()));
                    }else{
                        tv_dm.setText("单买¥"+ String.format("%.2f",pricezj));
                    }
                }else{
                    if(!TextUtils.isEmpty(conprice)){
                        rl_checkcoun.setVisibility(View.VISIBLE);
                        BigDecimal b1 = new BigDecimal(""+pricezj);
                        BigDecimal b2 = new BigDecimal(conprice);
                        tv_jian_price.setText("减¥"+conprice);
                        zjprice.setText(String.format("%.2f",b1.subtract(b2).doubleValue()));
                    }else{
                        tv_jian_price.setVisibility(View.GONE);
                        zjprice.setText(String.format("%.2f",pricezj));
                    }
                }
                break;
            // Confirm button of the dialog. It is disabled first so a second tap does nothing
            // while the order is in flight, and the dialog closes right after the request starts;
            // getfbagorder enables it again when the request ends.
            case R.id.rl_exchange:
                rl_exchange.setEnabled(false);
                getfbagorder();
                build.dismiss();

                break;
        }
    }
    //下单
    public void getfbagorder(){
        // Reads the login again. Without a login, every buy control is enabled again and the login
        // screen opens instead of an order being placed.
        user_id = sp.getString("user_id","0");
        if(user_id.equalsIgnoreCase("0")){   //未登录
            if (rl_exchange != null) {
                rl_exchange.setEnabled(true);
            }
            rl_gm.setEnabled(true);
            tuangou.setEnabled(true);
            Intent intent = new Intent();
            intent.setClass(FbagDetailActivity.this, LoginActivity.class);
            startActivity(intent);
        }else{  //已登录
            releativegif.setVisibility(View.VISIBLE);
            // ConcurrentSkipListMap rejects null keys and values. The quantity and coupon id are
            // built by string concatenation, and the coupon id is "" when no coupon is chosen.
            Map<String, String> map = new ConcurrentSkipListMap<String, String>();
            map.put("user_id",user_id);
            map.put("lucky_bag_id",id);
            map.put("numbers",""+pos);
            map.put("user_coupon_id",""+conid);
            Log.i("fmalljson", user_id+"--"+id+"--"+pos);
            // Bound to DESTROY like the detail request. The offline dispose, onError and
            // onComplete paths each enable rl_exchange again (when the dialog exists) and both buy
            // buttons.
            RetrofitUtils.getApiUrl().getfbagorder(map).compose(RxHelper.<FbagOrder>observableIO2Main(this)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<FbagOrder>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Observer<FbagOrder>() {
                @Override
                public void onSubscribe(Disposable d) {
                    Log.i("fmalljson", d+"e");
                    // The network is checked at subscribe time; when offline the request is
                    // disposed at once.
                    boolean net = NetUtil.isConnected(FbagDetailActivity.this);
                    if (!net && !d.isDisposed()) {
                        d.dispose();
                        releativegif.setVisibility(View.GONE);
                        if (rl_exchange != null) {
                            rl_exchange.setEnabled(true);
                        }
                        rl_gm.setEnabled(true);
                        tuangou.setEnabled(true);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Log.i("fmalljson",e+"e");
                    releativegif.setVisibility(View.GONE);
                    if (rl_exchange != null) {
                        rl_exchange.setEnabled(true);
                    }
                    rl_gm.setEnabled(true);
                    tuangou.setEnabled(true);
                }

                @Override
                public void onNext(final FbagOrder fbagOrder) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both buy buttons are enabled again as soon as a reply arrives,
                            // whatever its code.
                            rl_gm.setEnabled(true);
                            tuangou.setEnabled(true);
                            releativegif.setVisibility(View.GONE);
                            if(fbagOrder != null){
                                // On code "1" the payment screen gets the order number, total, bag
                                // name and description, and this page closes. The server's message
                                // is shown in a toast for any non-null reply.
                                if(fbagOrder.getCode().equalsIgnoreCase("1")){
                                    Intent intent = new Intent();
                                    intent.putExtra("order_no", fbagOrder.getInfo().getOrder_no());
                                    intent.putExtra("all_price", fbagOrder.getInfo().getAll_price());
                                    intent.putExtra("name",name);
                                    intent.putExtra("desc",fbagdesc);
                                    intent.setClass(FbagDetailActivity.this,SelectPayMethodActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                Toast.makeText(FbagDetailActivity.this, fbagOrder.getMsg()+"", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                }

                @Override
                public void onComplete() {
                    releativegif.setVisibility(View.GONE);
                    if (rl_exchange != null) {
                        rl_exchange.setEnabled(true);
                    }
                    rl_gm .setEnabled(true);
                    tuangou.setEnabled(true);
                }
            });
        }
    }
    //立即购买提示框
    public void showDialog(Context context,int type){
        // 1.创建一个AlertDialog.Builder对象。
        if (type == 1) {
            // Only type 1 builds anything. The dialog is shown before its window gets the inflated
            // layout, and its views are looked up afterwards, so the lookups depend on show()
            // having run. Each call creates a new dialog and rebinds the b-prefixed fields, the
            // pro_* fields and rl_exchange, which onClick then uses.
            final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_fbagdialog, null);
            build = new AlertDialog.Builder(context).create();
            build.show();
            build.getWindow().setContentView(layout);
            bimage_logo = (ImageView) build.findViewById(R.id.image_logo);
            bimage_jian = (ImageView) build.findViewById(R.id.image_jian);
            bimage_jia = (ImageView) build.findViewById(R.id.image_jia);
            pro_name = (TextView) build.findViewById(R.id.pro_name);
            pro_price = (TextView) build.findViewById(R.id.pro_price);
            pro_desc = (TextView) build.findViewById(R.id.pro_desc);
            pro_num = (TextView) build.findViewById(R.id.pro_num);
            rl_exchange = (RelativeLayout) build.findViewById(R.id.rl_exchange);
            bpro_gress = (SeekBar) build.findViewById(R.id.pro_gress);
            pro_title = (TextView) build.findViewById(R.id.pro_title);
            TextView text = (TextView) build.findViewById(R.id.text_confirm);
            LinearLayout libtn = (LinearLayout) build.findViewById(R.id.li_desc);
            RelativeLayout select_yhq = (RelativeLayout) build.findViewById(R.id.select_yhq);
            TextView yhqtext = (TextView) build.findViewById(R.id.yhqtext);
            // The coupon line is visible only when a coupon is chosen, but its text is set either
            // way.
            if (conprice == null || conprice.length()==0) {
                select_yhq.setVisibility(View.GONE);
            } else {
                select_yhq.setVisibility(View.VISIBLE);
            }
            yhqtext.setText(Html.fromHtml("优惠：  <font color = \"#CF0B02\">-￥"+conprice+"</font>"));
            // The dialog's plus and minus buttons are handled by this activity's onClick, which
            // tells them from the page's buttons by id.
            bimage_jian.setOnClickListener(this);
            bimage_jia.setOnClickListener(this);
            libtn.setVisibility(View.VISIBLE);
            text.setText("立即购买");
            bpro_gress.setMax(celling);
            // pro_desc is given text but kept hidden.
            pro_desc.setVisibility(View.GONE);
            pro_desc.setText(Html.fromHtml(desc + "<u>以支付本单号的第三方支付单号尾号为准!</u>"));
            ImageLoaderUtil.loadImg(bimage_logo, image, R.drawable.fbagdefault);
            pro_name.setText(name);
            pro_title.setText("单价:");
            pro_price.setText("￥" + price);
            bpro_gress.setMax(celling);
            // The same mapping as the page seekbar: a quantity of 1 rests at progress 0.
            if (pos == 1) {
                bpro_gress.setProgress(0);
            } else {
                bpro_gress.setProgress(pos);
            }
            pro_num.setText("" + pos);
            rl_exchange.setOnClickListener(this);
            // Here plus is greyed at the ceiling even when the ceiling is 1, while the seekbar
            // listeners require pos above 1.
            if(pos == celling && pos >= 1){
                bimage_jia.setEnabled(false);
                bimage_jia.setBackgroundResource(R.drawable.imagejiagray);
            }else{
                bimage_jia.setEnabled(true);
                bimage_jia.setBackgroundResource(R.drawable.imagejia);
            }
            if(pos > 1){
                bimage_jian.setEnabled(true);
                bimage_jian.setBackgroundResource(R.drawable.imagejian);
            }else{
                bimage_jian.setEnabled(false);
                bimage_jian.setBackgroundResource(R.drawable.imagejiangray);
            }
            // Dialog seekbar. It writes the same snapped progress into both bars, so the page's
            // count follows the dialog's. It redraws the totals but not the coin text; the page
            // listener does that when the pro_gress change fires it.
            bpro_gress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    pos = i;
                    if (pos >= 1 && pos <= celling) {  //最小总款单位处理
                        if (pos == 1) {
                            pro_gress.setProgress(0);
                            bpro_gress.setProgress(0);
                        } else {
                            pro_gress.setProgress(pos);
                            bpro_gress.setProgress(pos);
                        }
                    }
                    if (pos == 0) {
                        pos = 1;
                    }
                    pro_num.setText("" + pos);
                    num.setText("" + pos);
                    // The count is shown before this check; only the money part waits for price.
                    if (TextUtils.isEmpty(price)) {
                        return;
                    }
                    pricezj = Double.parseDouble(price) * (double) pos;
                    tgprices = Double.parseDouble(tgprice) * (double) pos;
                    if (is_ass == 1) {
                        if(!TextUtils.isEmpty(conprice)){
                            BigDecimal b1 = new BigDecimal(""+pricezj);
                            BigDecimal b2 = new BigDecimal(conprice);
                            tv_dm.setText("单买¥"+ String.format("%.2f",b1.subtract(b2).doubleValue()));
                        }else{
                            tv_dm.setText("单买¥"+ String.format("%.2f",pricezj));
                        }
                    } else {
                        if (!TextUtils.isEmpty(conprice)) {
                            tv_jian_price.setVisibility(View.VISIBLE);
                            BigDecimal b1 = new BigDecimal("" + pricezj);
                            BigDecimal b2 = new BigDecimal(conprice);
                            tv_jian_price.setText("减¥" + conprice);
                            zjprice.setText(String.format("%.2f", b1.subtract(b2).doubleValue()));
                        } else {
                            tv_jian_price.setVisibility(View.GONE);
                            zjprice.setText(String.format("%.2f", pricezj));
                        }
                    }

                    // At the ceiling (above 1) both plus buttons are greyed, and at a quantity of
                    // 1 both minus buttons are greyed, keeping the dialog and the page in step.
                    if (pos == celling && pos > 1) {
                        bimage_jia.setEnabled(false);
                        bimage_jia.setBackgroundResource(R.drawable.imagejiagray);
                        image_jia.setEnabled(false);
                        image_jia.setBackgroundResource(R.drawable.imagejiagray);
                    } else {
                        bimage_jia.setEnabled(true);
                        bimage_jia.setBackgroundResource(R.drawable.imagejia);
                        image_jia.setEnabled(true);
                        image_jia.setBackgroundResource(R.drawable.imagejia);
                    }
                    if (pos > 1) {
                        bimage_jian.setEnabled(true);
                        bimage_jian.setBackgroundResource(R.drawable.imagejian);
                        image_jian.setEnabled(true);
                        image_jian.setBackgroundResource(R.drawable.imagejian);
                    } else {
                        bimage_jian.setEnabled(false);
                        bimage_jian.setBackgroundResource(R.drawable.imagejiangray);
                        image_jian.setEnabled(false);
                        image_jian.setBackgroundResource(R.drawable.imagejiangray);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

        }
    }

}

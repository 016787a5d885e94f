/*
 * Shows the shop's account page as a fragment: a paged product list whose header view holds the
 * profile, balances, order shortcuts and menu entries. onActivityCreated reads feature switches
 * from the "welcomenew" preferences, builds the header in initview, requests the first product
 * page and wires the paging and scroll handlers. For each further page, a background thread posts
 * to refreshHandler, which calls GetProduceList. onResume reads the stored "userinfo" preferences,
 * shows the cached values at once and calls getiuserinfo, which writes the fresh profile back to
 * those preferences before redrawing the header. A user_id of "0" is treated as logged out, and
 * onClick then sends most entries to LoginActivity.
 */
package com.example.fmall;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.adapter.ProduceAdapter;
import com.example.fmall.gson.Produce;
import com.example.fmall.gson.UerInfo;
import com.example.fmall.order.AllFbagOrderFragmentActivity;
import com.example.fmall.order.AllorederFragmentactivity;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.util.ClickUtils;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.util.StatusBarUtil;
import com.example.fmall.view.CircleImageView;
import com.example.fmall.view.RefreshListview;
import com.example.fmall.zbar.CaptureActivity;
import com.gyf.immersionbar.ImmersionBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lifecycle order matters here: onViewCreated must find recyclerView and the loading gif before
 * onActivityCreated builds the header and calls GetProduceList. Click handling for every header
 * entry is done by this class itself through onClick.
 */
public class PersonalActivity extends Fragment implements View.OnClickListener {

    /**
     * Root layout, inflated once and kept across onCreateView calls so the header and list survive
     * when the fragment's view is recreated.
     */
    View view;
    ImageView msg_image;
    CircleImageView person_icon;//个人信息
    RelativeLayout rl_name;//登录头名称在的布局
    private RelativeLayout rl_invitecode;//邀请码
    RelativeLayout rl_luckycoin;//返币
    RelativeLayout rl_integral;//积分
    RelativeLayout rl_staypay,rl_recivepay, rl_compay, rl_refundpay, rl_allpay;// 待付款、待收货、待评价、退款、全部
    RelativeLayout rl_fudai, rl_scartpay, rl_discountpay, rl_folpay,rl_fugou;//福袋、购物车、足迹、收藏
    RelativeLayout rl_pa;//兑换订单
    RelativeLayout rl_set;//设置
    RelativeLayout rl_cs;//客服
    RelativeLayout rl_nologin;//未登录时点击
    ImageView loginimag;//跳转图标
    TextView textname;//名称
    TextView textinfo;
    TextView luckynum;//幸运币数量
    TextView integralnum;//积分数量
    TextView invitecode_text;//邀请码数量
    TextView pin_text;//拼团数量
    TextView coun_text;//优惠卷数量
    RefreshListview recyclerView;
    ImageView imagegif;
    RelativeLayout releativegif;
    /**
     * Screen distance, in pixels, that the header can scroll before the title bar turns opaque;
     * computed in onActivityCreated from the rl_lucky height.
     */
    int scollheight;//滑动的距离
    Context context;
    RelativeLayout rl_image_scan;
    ImageView imagemessage;
    RelativeLayout rl_home_topheader,rl_homemsgheader,rl_coun;//头部标题布局，优惠卷
    private RelativeLayout rl_pin;//拼团的表题
    TextView textcenter;//居中的标题
    private RelativeLayout rl_lookorder;//全部订单

    //全部
    RelativeLayout rl_allorder,rl_circlestay,rl_circleall,rl_circlereceive,rl_circlefu,rl_circlepa;
    //订单数量
    TextView textnumberstay,textnumberall,textnumberreceive,textnumberfu,textnumberpa;


    /**
     * Set in onAttach only when the host activity implements OnSetAllListener; otherwise the
     * failed cast is swallowed and the field stays null.
     */
    private OnSetAllListener mOnSetAllListener;
    /**
     * One-based index of the last requested product page. It is raised before each load-more
     * request and set back by one when a request fails.
     */
    int page = 1;

    /**
     * Created on the thread that builds the fragment, so the messages sent from the loader thread
     * in onLoading run here on that thread, where views may be touched.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 only hides the pull header. Message 1 requests the next page of 10 items
            // and then hides the footer.
            switch (msg.what) {
                //下拉刷新
                case 0:
                    recyclerView.hideHeaderView();
                    break;
                case 1:
                    // Once isload is true, after a response that was not a success, no further
                    // pages are requested, and scrolling to the end only hides the footer.
                    if (!isload) {
                        page += 1;
                        GetProduceList(page,10,false);
                    }
                    // The footer is hidden right away, without waiting for the request that was
                    // just sent to finish.
                    recyclerView.hideFooterView();
                    //上拉加载
                    break;
            }
        }
    };
    TextView fudai_text;//福袋数量
    TextView scart_text;//购物车数量
    TextView fol_text;//关注数量
    TextView discount_text;//足迹数量

    /**
     * "0" sends a tap on the avatar to PerfectInfoActivity. It starts as "0" in onActivityCreated
     * and is then replaced by the stored or server value.
     */
    String is_perfect="";
    /**
     * Display density, used to turn dp sizes into pixels; for example, at 3.0, 30dp becomes
     * (int)(90 + 0.5) = 90px.
     */
    float SCALE;
    /**
     * Backing list shared with mAdapter; pages are only appended, so it grows as the user scrolls.
     */
    List<Produce.ProduceItem> list;
    /**
     * Becomes true when the product request returns a missing body or a code other than "1";
     * nothing in the shown code sets it back.
     */
    boolean isload=false;
    boolean isdark;
    ProduceAdapter mAdapter;
  SharedPreferences sp2;
  /**
   * Switch read from "welcomenew" before initview runs; "0" shows the coupon entry and hides the
   * group-buy and lucky-bag entries.
   */
  String pintuan="";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a second call the cached view is returned instead of being inflated again.
        if (view==null){
            view=inflater.inflate(R.layout.layout_person,null);
        }
        ViewGroup parent=(ViewGroup)view.getParent();
        // A View can have only one parent, so the cached root is detached from its previous
        // container before it is returned; otherwise adding it again would throw
        // IllegalStateException.
        if (parent!=null){
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These lookups happen here because GetProduceList, called from onActivityCreated, shows
        // and hides releativegif.
        recyclerView=(RefreshListview) view.findViewById(R.id.recyclerView);

        releativegif=(RelativeLayout)view.findViewById(R.id.releativegif);
        imagegif=(ImageView) view.findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement OnSetAllListener causes a ClassCastException, which is
        // caught and ignored.
        try {
            mOnSetAllListener=(OnSetAllListener)activity;
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asks for dark status bar icons; onResume repeats this each time the fragment returns.
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        context=getActivity();
        recyclerView.setEnables(false,true);
        // SCALE must be set before the scroll threshold below is computed.
        SCALE=context.getResources().getDisplayMetrics().density;
        list=new ArrayList<>();
        mAdapter=new ProduceAdapter(getActivity(),list);
        recyclerView.setAdapter(mAdapter);
        is_perfect="0";
        isload=false;
       // pintuan must be read before initview, because initview uses it to choose between showing
       // the coupon entry and showing the group-buy and lucky-bag entries.
       sp2=context.getSharedPreferences("welcomenew", Context.MODE_PRIVATE);
       pintuan = sp2.getString("pintuan", "0");//福袋和优惠卷的显示判断
        initview();
        // The first load passes true, so an empty first page does not show the end-of-list text;
        // later loads pass false.
        GetProduceList(page,10,true);
        //获取状态栏高度
        int getactionbar = getactionbar();
        Log.i("fmallclass",getactionbar+"height");
        // rl_lucky exists only after initview has inflated the header. With a layout height of
        // 300px and density 3.0, scollheight = 300 - 90 = 210. The block then grows by the status
        // bar height so its content clears the translucent bar.
        RelativeLayout.LayoutParams layoutParams0 = (RelativeLayout.LayoutParams) rl_lucky.getLayoutParams();
        scollheight = layoutParams0.height - (int) (SCALE * 30 + 0.5f);
        layoutParams0.height=layoutParams0.height+getactionbar;
        rl_lucky.setLayoutParams(layoutParams0);
        recyclerView.setOnRefreshListener(new RefreshListview.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                // The started thread has an empty body and posts nothing, so message 0 is never
                // sent from here.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).start();
            }
            @Override
            public void onLoading() {
                // The load-more thread waits one second and then sends message 1; the page request
                // itself is made by the handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1 * 1000);
                            //上拉加载
                            refreshHandler.sendEmptyMessage(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        //recyclerView滑动时,顶部title跟着滑
        recyclerView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The list's own scroll callbacks are forwarded first, because setting this
                // listener takes the place of the list's own listener.
                recyclerView.onScrollStateChanged(view,scrollState);
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                recyclerView.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
                boolean enable = false;
                // True only while the header row, at position 0, is the first visible item.
                if (firstVisibleItem == 0) {
                    enable = true;
                } else {
                    enable = false;
                }
                int[] location = new int[2];
                // Screen y of the balance block inside the header; it goes down, past zero to
                // negative values, as the list scrolls up.
                rl_lucky.getLocationOnScreen(location);
                int y = location[1];
                Log.i("fmallclass", Math.abs(y) + "getScrollY" + scollheight);
                // The bar stays transparent while |y| is no more than scollheight and either y is
                // non-zero or the header is still the first row. For example, with scollheight
                // 210, y = -150 stays transparent, y = -250 turns white, and y = 0 with the header
                // scrolled away also turns white.
                if (scollheight >= Math.abs(y) && (Math.abs(y)!=0||enable)) {
                    //不满足滚动条件时(Math.abs-为绝对值)，标题全透明
                    rl_home_topheader.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                    textcenter.setVisibility(View.GONE);
                    imagemessage.setBackgroundResource(R.drawable.home_message);
                    scan_iv.setBackgroundResource(R.drawable.san_icon);
                } else {
                    //满足滚动条件时，标题全不透明
                    textcenter.setVisibility(View.VISIBLE);
                    rl_home_topheader.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                    imagemessage.setBackgroundResource(R.drawable.home_messageblack);
                    scan_iv.setBackgroundResource(R.drawable.scan_black);
                }

            }
        });

    }
    ImageView scan_iv;
    RelativeLayout rl_lucky;
    /**
     * Needs view and recyclerView to be set already; it builds the title bar and the list header,
     * hides or shows entries by the stored switches and routes each clickable entry to onClick.
     */
    public void initview(){
        rl_home_topheader = (RelativeLayout) view.findViewById(R.id.rl_home_topheader);
        rl_homemsgheader = (RelativeLayout) view.findViewById(R.id.rl_homemsgheader);
        textcenter = (TextView) view.findViewById(R.id.textcenter);

        imagemessage = (ImageView) view.findViewById(R.id.imagemessage);
        msg_image = (ImageView) view.findViewById(R.id.msg_image);
        rl_image_scan = (RelativeLayout) view.findViewById(R.id.rl_image_scan);
        scan_iv = (ImageView) view.findViewById(R.id.scan_iv);

        // 获取自定义标题栏的高度
        float scale = getResources().getDisplayMetrics().density;
        // Title bar height is the status bar height plus 50dp; for example, a 72px status bar at
        // density 3.0 gives 72 + 150 = 222px.
        int height = getactionbar()+(int) (50 * scale + 0.5f);
        Log.i("fmallclass",getactionbar()+"height");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_home_topheader.getLayoutParams();
        params.height=height;
        rl_home_topheader.setLayoutParams(params);
        getLayoutInflater();
        // Inflating with the list as parent while leaving attachToRoot false gives the header the
        // list's layout params. addHeaderView then makes it list row 0, which the scroll check
        // relies on.
        view2= LayoutInflater.from(getActivity()).inflate(R.layout.layout_personheader, recyclerView, false);
        recyclerView.addHeaderView(view2);
        //头布局部分
        person_icon = (CircleImageView) view2.findViewById(R.id.person_icon);
        rl_name = (RelativeLayout) view2.findViewById(R.id.rl_name);
        rl_lucky = (RelativeLayout) view2.findViewById(R.id.rl_lucky);
        rl_luckycoin = (RelativeLayout) view2.findViewById(R.id.rl_luckycoin);
        rl_integral = (RelativeLayout) view2.findViewById(R.id.rl_integral);
        rl_staypay = (RelativeLayout) view2.findViewById(R.id.rl_staypay);
        rl_recivepay = (RelativeLayout) view2.findViewById(R.id.rl_recivepay);
        rl_compay = (RelativeLayout) view2.findViewById(R.id.rl_compay);
        rl_refundpay = (RelativeLayout) view2.findViewById(R.id.rl_refundpay);
        rl_allpay = (RelativeLayout) view2.findViewById(R.id.rl_allpay);
        rl_fudai = (RelativeLayout) view2.findViewById(R.id.rl_fudai);
        rl_scartpay = (RelativeLayout) view2.findViewById(R.id.rl_scartpay);
        rl_discountpay = (RelativeLayout) view2.findViewById(R.id.rl_discountpay);
        rl_folpay = (RelativeLayout) view2.findViewById(R.id.rl_folpay);
        rl_pa = (RelativeLayout) view2.findViewById(R.id.rl_pa);
        rl_fugou = (RelativeLayout) view2.findViewById(R.id.rl_fugou);
        rl_cs = (RelativeLayout) view2.findViewById(R.id.rl_cs);
        rl_set = (RelativeLayout) view2.findViewById(R.id.rl_set);
        rl_nologin = (RelativeLayout) view2.findViewById(R.id.rl_nologin);
        textname = (TextView) view2.findViewById(R.id.textname);
        loginimag = (ImageView) view2.findViewById(R.id.loginimag);
        textinfo = (TextView) view2.findViewById(R.id.textinfo);
        luckynum = (TextView) view2.findViewById(R.id.luckynum);
        integralnum = (TextView) view2.findViewById(R.id.integralnum);
        rl_lookorder = (RelativeLayout) view2.findViewById(R.id.rl_lookorder);

        rl_luckycoin=(RelativeLayout)view2.findViewById(R.id.rl_luckycoin);
        rl_integral=(RelativeLayout)view2.findViewById(R.id.rl_integral);

        fudai_text = (TextView) view2.findViewById(R.id.fudai_text);
        scart_text = (TextView) view2.findViewById(R.id.scart_text);
        discount_text = (TextView) view2.findViewById(R.id.discount_text);
        fol_text = (TextView) view2.findViewById(R.id.fol_text);
        invitecode_text=(TextView)view2.findViewById(R.id.invitecode_text);// 邀请码数量
        pin_text=(TextView)view2.findViewById(R.id.pin_text);//拼团数量
        rl_invitecode= (RelativeLayout)view2.findViewById(R.id.rl_invitecode);//邀请码
        rl_coun=(RelativeLayout)view2.findViewById(R.id.rl_coun);
        rl_pin=(RelativeLayout)view2.findViewById(R.id.rl_pin);
        coun_text = (TextView) view2.findViewById(R.id.coun_text);
        //全部订单
        rl_allorder=(RelativeLayout)view2.findViewById(R.id.rl_allorder);
        rl_circlestay=(RelativeLayout)view2.findViewById(R.id.rl_circlestay);
        rl_circleall=(RelativeLayout)view2.findViewById(R.id.rl_circleall);
        rl_circlereceive=(RelativeLayout)view2.findViewById(R.id.rl_circlereceive);
        textnumberall=(TextView) view2.findViewById(R.id.textnumberall);
        textnumberreceive=(TextView)view2.findViewById(R.id.textnumberreceive);
        textnumberstay=(TextView)view2.findViewById(R.id.textnumberstay);

        rl_circlefu=(RelativeLayout)view2.findViewById(R.id.rl_circlefu);
        rl_circlepa=(RelativeLayout)view2.findViewById(R.id.rl_circlepa);
        textnumberfu=(TextView)view2.findViewById(R.id.textnumberfu);
        textnumberpa=(TextView)view2.findViewById(R.id.textnumberpa);

        // index_btn "0" hides the lucky-coin, points, group-buy, exchange-order and rl_fugou
        // entries whatever pintuan says; any other value shows them and lets pintuan decide the
        // group-buy, lucky-bag and coupon entries.
        SharedPreferences sp = getActivity().getSharedPreferences("welcomenew", Context.MODE_PRIVATE);
        String index_btn=sp.getString("index_btn","0");
        if(index_btn.equalsIgnoreCase("0")){
            rl_integral.setVisibility(View.GONE);//和首页的幸运币之类的开关
            rl_luckycoin.setVisibility(View.GONE);
            rl_pin.setVisibility(View.GONE);
            rl_pa.setVisibility(View.GONE);
            rl_fugou.setVisibility(View.GONE);
        }else {
            if(pintuan.equalsIgnoreCase("0")){
                rl_pin.setVisibility(View.GONE);
                rl_fudai.setVisibility(View.GONE);
                rl_coun.setVisibility(View.VISIBLE);
            }else {
                rl_pin.setVisibility(View.VISIBLE);
                rl_fudai.setVisibility(View.VISIBLE);
                rl_coun.setVisibility(View.GONE);
            }
            rl_integral.setVisibility(View.VISIBLE);
            rl_luckycoin.setVisibility(View.VISIBLE);
            rl_pa.setVisibility(View.VISIBLE);
            rl_fugou.setVisibility(View.VISIBLE);
        }


        // Every entry handled in onClick must be registered here; an entry left out does nothing
        // when tapped.
        rl_invitecode.setOnClickListener(this);
        rl_pin.setOnClickListener(this);
        rl_luckycoin.setOnClickListener(this);
        rl_integral.setOnClickListener(this);


        rl_pa.setOnClickListener(this);
        rl_nologin.setOnClickListener(this);
        rl_set.setOnClickListener(this);
        person_icon.setOnClickListener(this);
        rl_lookorder.setOnClickListener(this);
        rl_fudai.setOnClickListener(this);
        rl_scartpay.setOnClickListener(this);
        rl_folpay.setOnClickListener(this);
        rl_discountpay.setOnClickListener(this);
        rl_cs.setOnClickListener(this);
        rl_staypay.setOnClickListener(this);
        rl_recivepay.setOnClickListener(this);
        rl_allpay.setOnClickListener(this);
        rl_refundpay.setOnClickListener(this);
        rl_compay.setOnClickListener(this);
        rl_fugou.setOnClickListener(this);
        rl_homemsgheader.setOnClickListener(this);

        rl_coun.setOnClickListener(this);
        rl_image_scan.setOnClickListener(this);
        rl_allorder.setOnClickListener(this);
    }
    View view2;
    /**
     * Turns a numeric string into a short label. Zero or negative values give "0". Values below
     * 10000 give the double's text, so "250" becomes "250.0". Larger values are divided by 10000,
     * rounded half-up to one decimal and given "W+", so "12345" becomes "1.2W+".
     */
    private String toNumber(String num) {
        String price = "0";
        try {
            double price1 = Double.parseDouble(num);
            if (price1 <= 0) {
                price = "0";
            } else if (price1 < 10000) {
                price = price1 + "";

            } else {
                price1 = price1 / 10000.00;
                BigDecimal bd = new BigDecimal(price1);
                // BigDecimal is built from the double, so rounding works on its exact binary
                // value.
                bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                price = bd.doubleValue() + "W+";

            }
        } catch (Exception e) {
            e.printStackTrace();
            price = "0";
        }
        return price;
    }

    /**
     * Status bar height in pixels, found by reading the platform's internal dimen id
     * status_bar_height through reflection and resolving it with getDimensionPixelSize. Any
     * failure along the way returns 0, which makes both layout adjustments add nothing.
     */
    public int getactionbar() {
        int statusbar = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            // The static field value is the resource id; it is read through toString and parsed
            // back into an int.
            int s = Integer.parseInt(c.getField("status_bar_height").get(o).toString());
            statusbar = getResources().getDimensionPixelSize(s);
        } catch (Exception e) {
            statusbar = 0;
            e.printStackTrace();
        }
        return statusbar;
    }

    /**
     * Requests one page of products and appends it to list. current_num is the page, num the page
     * size, and isdialog is true only for the first load. The loading gif is shown for the
     * duration of the request.
     */
    public void GetProduceList(int current_num,int num,boolean isdialog){
        releativegif.setVisibility(View.VISIBLE);
        // A missing user id is sent as "0", the same value that marks a logged-out user elsewhere.
        SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String user_id = sp.getString("user_id", "0");
        Call<Produce> produce= RetrofitUtils.getApiUrl().getProduce2(current_num,num,user_id);
        produce.enqueue(new Callback<Produce>() {
            @Override
            public void onResponse(Call<Produce> call, Response<Produce> response) {
                releativegif.setVisibility(View.GONE);
                // Success requires a body whose code equals "1", ignoring case.
                if(response.body()!=null&&response.body().getCode().equalsIgnoreCase("1")){
                    List<Produce.ProduceItem> list0= response.body().getList();
                    // An empty later page means the end of the data, so only the end-of-list text
                    // is shown; an empty first page falls through to addAll and simply adds
                    // nothing.
                    if(!isdialog&&list0.size()==0){//没有数据了
                        recyclerView.settext();
                    }else {
                        list.addAll(list0);
                        mAdapter.notifyDataSetChanged();
                    }
                }else {
                    // A response that is not a success stops all further paging through isload.
                    isload=true;
                    recyclerView.settext();
                }
            }
            @Override
            public void onFailure(Call<Produce> call, Throwable t) {
                recyclerView.settext();
                // Rolling page back lets the next load-more request the same page again; for
                // example, a failed page 3 sets page to 2, and the next message 1 raises it to 3
                // again.
                page = current_num - 1;
                releativegif.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // isdark picks a black status bar; otherwise, on KitKat and later, the window gets a
        // translucent status bar.
        if (isdark) {
            StatusBarUtil.setColor(getActivity(),  getActivity().getResources().getColor(R.color.black));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //透明状态栏
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        Log.i("fmalljson","onresumepers");
        SharedPreferences sp=context.getSharedPreferences("userinfo",Context.MODE_PRIVATE);
        String user_id=sp.getString("user_id","0");
        // Logged out: every counter is reset to "0", the default avatar and login prompt are
        // shown, and the order badges are hidden, so nothing from a previous account stays
        // visible.
        if(user_id.equalsIgnoreCase("0")){
            textname.setText("立即登录");
            loginimag.setVisibility(View.VISIBLE);
            person_icon.setImageDrawable(getResources().getDrawable(R.drawable.wd_img1));//默认头像
            luckynum.setText("0");
            integralnum.setText("0");
            invitecode_text.setText("0");
            fudai_text.setText("0");
            scart_text.setText("0");
            discount_text.setText("0");
            fol_text.setText("0");
            pin_text.setText("0");
            coun_text.setText("0");
            rl_nologin.setEnabled(true);
            rl_circlestay.setVisibility(View.GONE);
            rl_circleall.setVisibility(View.GONE);
            rl_circlereceive.setVisibility(View.GONE);
            rl_circlefu.setVisibility(View.GONE);
            rl_circlepa.setVisibility(View.GONE);
        }else {
            // The request is sent first, and the cached values below fill the header while it
            // runs; the response later overwrites them.
            getiuserinfo(user_id);
            String name = sp.getString("name", "");
            String bless_coin = sp.getString("bless_coin","0");
            String integral=sp.getString("integral","0");
            String heade_img=sp.getString("heade_img","");
            String phone=sp.getString("phone","");
            ImageLoaderUtil.loadImg(person_icon,heade_img,R.drawable.wd_img1);//获取选择的头像
            // Stored is_perfect defaults to "" rather than "0", so without a stored value the
            // avatar opens PersonalInfoAvtivity.
            is_perfect=sp.getString("is_perfect", "");
            // A blank name falls back to the masked phone number from getphone.
            if(name!=null&&name.length()!=0){
                textname.setText(name);
            }
            else {
                textname.setText(getphone(phone));
            }
            luckynum.setText(toNumber(bless_coin));
            integralnum.setText(toNumber(integral));
            loginimag.setVisibility(View.GONE);
            // Disabling rl_nologin while logged in keeps its tap from opening the login screen.
            rl_nologin.setEnabled(false);
        }
    }

    /**
     * Fetches the profile for user_id, saves it to the "userinfo" preferences and then fills the
     * header. Nothing changes when the body is missing, the code is not "1" or the fragment has
     * lost its activity.
     */
    public void getiuserinfo(final String user_id) {
        releativegif.setVisibility(View.VISIBLE);
        // The request body is a map holding only the user_id key.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("user_id", user_id);
        Call<UerInfo> user = RetrofitUtils.getApiUrl().getuserinfo(map);
        user.enqueue(new Callback<UerInfo>() {
            @Override
            public void onResponse(Call<UerInfo> call, final Response<UerInfo> user) {
                releativegif.setVisibility(View.GONE);
                if (user.body() != null && user.body().getCode().equalsIgnoreCase("1")) {
                    // The fragment may have been detached while the request was running; without
                    // an activity there are no preferences or views to update, so it returns.
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // The update is posted to the UI thread because it changes views.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UerInfo.User user0 =user.body().getInfo();
                            if (user0!=null) {
                                is_perfect=user0.getIs_perfect();
                                // Preferences are taken from the local activity, not from context,
                                // so a detached fragment is not touched.
                                SharedPreferences sp_user = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp_user.edit();
                                editor.putString("user_id", user.body().getInfo().getId());
                                editor.putString("bless_coin", user.body().getInfo().getBless_coin());
                                editor.putString("integral", user.body().getInfo().getIntegral());
                                editor.putString("name", user.body().getInfo().getName());
                                editor.putString("heade_img",user.body().getInfo().getHeade_img());
                                editor.putString("phone",user.body().getInfo().getPhone());
                                editor.putString("superior_code",user.body().getInfo().getSuperior_code());
                                editor.putString("invite_code",user0.getInvite_code());
                                editor.putString("sex",user0.getSex());
                                editor.putString("real_name",user0.getReal_name());
                                editor.putString("is_perfect",is_perfect);
                                editor.putString("invite_number",user0.getInvite_number());
                                editor.putString("ass_count",user0.getAss_count());
                                // commit writes synchronously, so the reads just below already see
                                // the new values.
                                editor.commit();
                                String name = sp_user.getString("name", "");
                                String bless_coin = sp_user.getString("bless_coin", "0");
                                String integral = sp_user.getString("integral", "0");
                                String heade_img=sp_user.getString("heade_img","");
                                String ass_count = sp_user.getString("ass_count", "0");

                                ImageLoaderUtil.loadImg(person_icon,heade_img,R.drawable.wd_img1);//加载个人头像
                                // Both the lucky-bag and coupon counters show the user's coupon
                                // count; pintuan decides which of the two entries is visible.
                                fudai_text.setText(user0.getUser_coupon_count());
                                coun_text.setText(user0.getUser_coupon_count());
                                scart_text.setText(user0.getUser_shoping_cart_count());
                                discount_text.setText(user0.getUser_find_goods_count());
                                fol_text.setText(user0.getUser_love_goods_count());

                                //个人
                                if(name!=null&&name.length()!=0){
                                    textname.setText(name);
                                } else {
                                    textname.setText(getphone(user.body().getInfo().getPhone()));
                                }

                                //订单角标数量，为空或为0时隐藏
                                if(user0.getUnclaimed()!=null&&user0.getUnclaimed().length()!=0&&!user0.getUnclaimed().equalsIgnoreCase("0")){
                                    rl_circlestay.setVisibility(View.VISIBLE);
                                    textnumberstay.setText(user0.getUnclaimed());
                                }else {
                                    rl_circlestay.setVisibility(View.GONE);
                                }
                                if(user0.getShipped()!=null&&user0.getShipped().length()!=0&&!user0.getShipped().equalsIgnoreCase("0")){
                                    rl_circleall.setVisibility(View.VISIBLE);
                                    textnumberall.setText(user0.getShipped());
                                }else {
                                    rl_circleall.setVisibility(View.GONE);
                                }
                                if(user0.getReceived()!=null&&user0.getReceived().length()!=0&&!user0.getReceived().equalsIgnoreCase("0")){
                                    rl_circlereceive.setVisibility(View.VISIBLE);
                                    textnumberreceive.setText(user0.getReceived());
                                }else {
                                    rl_circlereceive.setVisibility(View.GONE);
                                }
                                if(user0.getGorder_count()!=null&&user0.getGorder_count().length()!=0&&!user0.getGorder_count().equalsIgnoreCase("0")){
                                    rl_circlefu.setVisibility(View.VISIBLE);
                                    textnumberfu.setText(user0.getGorder_count());
                                }else {
                                    rl_circlefu.setVisibility(View.GONE);
                                }
                                if(user0.getExchange_num()!=null&&user0.getExchange_num().length()!=0&&!user0.getExchange_num().equalsIgnoreCase("0")){
                                    rl_circlepa.setVisibility(View.VISIBLE);
                                    textnumberpa.setText(user0.getExchange_num());
                                }else {
                                    rl_circlepa.setVisibility(View.GONE);
                                }

                                //幸运币
                                //积分
                                //拼团数量
                                //邀请码
                                luckynum.setText(toNumber(bless_coin));
                                integralnum.setText(toNumber(integral));
                                pin_text.setText(toNumber(ass_count));//拼团数量
                                // The invite count is shown as received, without toNumber.
                                invitecode_text.setText(user0.getInvite_number());

                                loginimag.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<UerInfo> call, Throwable t) {
                releativegif.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Masks the characters at indexes 3 to 6 of a phone number. For example, "12345678901" becomes
     * "123****8901". Null, empty or strings of six or fewer characters are returned unchanged.
     */
    public String getphone(String phone) {
        if (phone == null || TextUtils.isEmpty(phone) || phone.length() <= 6) {
            return phone;
        }
        StringBuilder newPhone = new StringBuilder();
        char[] charArray = phone.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            char aChar = charArray[i];
            // Only indexes 3, 4, 5 and 6 are masked, so a 7-character string like "1234567"
            // becomes "123****".
            if (i < 3 || i > 6) {
                newPhone.append(aChar);
            } else {
                newPhone.append('*');
            }
        }
        return newPhone.toString();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("fmalljson","ondestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("fmalljson","onpause");
    }

    /**
     * Routes each header or title-bar tap to a screen. user_id is read from preferences on every
     * tap, so a login or logout is seen at once.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String user_id = sp.getString("user_id", "0");
        switch (view.getId()) {
            case R.id.person_icon:
                // When ClickUtils.isFastClick() returns true the tap is ignored, so repeated taps
                // do not open several screens.
                if(!ClickUtils.isFastClick()){
                    if (user_id.equalsIgnoreCase("0")) {
                        Log.i("famlllogin","loginicon");
                        intent.setClass(getActivity(), LoginActivity.class);
                    } else {
                        // Compares against the field last set by onResume or getiuserinfo.
                        if(is_perfect.equalsIgnoreCase("0")){
                            intent.setClass(getActivity(), PerfectInfoActivity.class);
                        }else {
                            intent.setClass(getActivity(), PersonalInfoAvtivity.class);
                        }
                    }
                    startActivity(intent);
                }
                break;
            case R.id.rl_invitecode:
                if(!ClickUtils.isFastClick()){
                    if (user_id.equalsIgnoreCase("0")) {
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        intent.setClass(getActivity(), SpreadRecordActivity.class);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.rl_nologin:
                if(!ClickUtils.isFastClick()){
                    Log.i("famlllogin","login");
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_lookorder:
                //查看订单
                if(!ClickUtils.isFastClick()){
                    if (user_id.equalsIgnoreCase("0")) {
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        intent.setClass(getActivity(), AllorederFragmentactivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_set:
                if(!ClickUtils.isFastClick()){
                    intent.setClass(getActivity(), SetttingActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_fudai:
                if (user_id.equalsIgnoreCase("0")) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), CouPonActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_scartpay:
                if(!ClickUtils.isFastClick()){
                    if (user_id.equalsIgnoreCase("0")) {
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        intent.setClass(getActivity(), ShopCartActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_discountpay:
                if(!ClickUtils.isFastClick()){
                    if (user_id.equalsIgnoreCase("0")) {
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        intent.setClass(getActivity(), FootPrintActivity.class);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.rl_folpay:
                if(!ClickUtils.isFastClick()){
                    if (user_id.equalsIgnoreCase("0")) {
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        intent.setClass(getActivity(), FollowActivity.class);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.rl_staypay:
                if(!ClickUtils.isFastClick()){
                    if (user_id.equalsIgnoreCase("0")) {
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        //待付款
                        intent.putExtra("allorder","1");
                        intent.putExtra("order_type","lucky");
                        intent.setClass(getActivity(), AllFbagOrderFragmentActivity.class);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.rl_recivepay:
                //待收货
                if(!ClickUtils.isFastClick()){
                    if (user_id.equalsIgnoreCase("0")) {
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        intent.putExtra("order_type","lucky");
                        intent.putExtra("allorder","3");
                        intent.setClass(getActivity(), AllFbagOrderFragmentActivity.class);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.rl_allpay:
                if(!ClickUtils.isFastClick()){
                    if (user_id.equalsIgnoreCase("0")) {
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        intent.putExtra("allorder","2");
                        intent.putExtra("order_type","lucky");
                        intent.setClass(getActivity(), AllFbagOrderFragmentActivity.class);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.rl_compay:
                //待评价
                if(!ClickUtils.isFastClick()){
                    if (user_id.equalsIgnoreCase("0")) {
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        intent.putExtra("allorder","4");
                        intent.putExtra("order_type","lucky");
                        intent.setClass(getActivity(), AllFbagOrderFragmentActivity.class);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.rl_refundpay:
                //退款
                if(!ClickUtils.isFastClick()){
                    if (user_id.equalsIgnoreCase("0")) {
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        intent.putExtra("allorder","5");
                        intent.putExtra("order_type","lucky");
                        intent.setClass(getActivity(), AllFbagOrderFragmentActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_pa:
                //兑换订单
                if(!ClickUtils.isFastClick()){
                    if (user_id.equalsIgnoreCase("0")) {
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // Exchange orders use order_type "exchange" and pass no "allorder" extra.
                        intent.putExtra("order_type","exchange");
                        intent.setClass(getActivity(), AllFbagOrderFragmentActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_pin:
                //拼团
                if(!ClickUtils.isFastClick()){
                    if (user_id.equalsIgnoreCase("0")) {
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        intent.putExtra("order_type","lucky");
                        intent.setClass(getActivity(), PintuanrecodeFragmentactivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_homemsgheader:
                //消息
                if(!ClickUtils.isFastClick()){
                    if (user_id.equalsIgnoreCase("0")) {
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        intent.setClass(getActivity(), MsgListActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_luckycoin:
                //幸运币
                if(!ClickUtils.isFastClick()){
                    if (user_id.equalsIgnoreCase("0")) {
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }else {
                        // The lucky-coin and points entries open the same screen, with no extra to
                        // tell them apart.
                        intent.setClass(getActivity(), FubiJifenFragmentactivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_integral:
                //积分
                if(!ClickUtils.isFastClick()){
                    if (user_id.equalsIgnoreCase("0")) {
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }else {
                        intent.setClass(getActivity(), FubiJifenFragmentactivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_cs:
                //客服
                if(!ClickUtils.isFastClick()) {
                    intent.setClass(getActivity(), CustomerActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_coun:
                //优惠卷
                if (user_id.equalsIgnoreCase("0")) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), CouPonActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.rl_allorder:
                //查看订单
                if(!ClickUtils.isFastClick()){
                    if (user_id.equalsIgnoreCase("0")) {
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // Opens the lucky-order list with order_type "lucky" only, without
                        // choosing a tab through "allorder".
                        intent.putExtra("order_type","lucky");
                        intent.setClass(getActivity(), AllFbagOrderFragmentActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            //扫一扫
            case R.id.rl_image_scan:
                // Runtime permission checks apply only from Android 6.0 (M); earlier versions open
                // the scanner directly.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    //判断是否有相机权限
                    String[] per=new String[]{Manifest.permission.CAMERA};
                    boolean p= EasyPermissions.hasPermissions(getActivity(),per);
                    if(p){
                        intent.setClass(getActivity(), CaptureActivity.class);
                        startActivity(intent);
                    }else {
                        String[] perms = {Manifest.permission.CAMERA};
                        int p0=0;
                        // Counts the requested permissions for which the platform would not show a
                        // rationale.
                        for(int i=0;i<perms.length;i++){
                            if(!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),perms[i]))
                            {
                                p0+=1;
                            }
                        }
                        // A non-zero count opens the app-settings dialog so the user can grant the
                        // camera there; otherwise the system permission prompt is shown.
                        if(p0!=0){
                            //拒绝并且勾选了不再提醒
                            new AppSettingsDialog.Builder(this)
                                    .setTitle("申请权限")
                                    .setRationale("该功能，需要用到相机权限，请前往后台设置")
                                    .build()
                                    .show();
                        }else {
                            //申请相机权限
                            ActivityCompat.requestPermissions(getActivity(),perms,101);
                        }
                    }
                }else {
                    intent.setClass(getActivity(), CaptureActivity.class);
                    startActivity(intent);
                }
                break;
        }

    }
    /**
     * Callback that a host activity can implement to receive an order-tab index; onAttach stores
     * the host in mOnSetAllListener when it implements this.
     */
    public interface OnSetAllListener{
        void setAll(int allorder);
    }


}

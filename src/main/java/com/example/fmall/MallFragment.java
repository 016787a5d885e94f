/*
 * Runs a shopping-mall home screen: a product list that pages in more items when scrolled to the
 * end, topped by a header view with a slide carousel, a category grid, three module cards, an ad
 * image and a reward ticker. onActivityCreated binds the views, sizes the header and top bar, and
 * fires six independent Retrofit requests; each callback fills its own section and hides the
 * loading gif that every request shows when it starts. The paging state in page and isload is
 * shared by refreshHandler and GetProduceList, and a background thread drives the ticker through
 * handler until onDestroy clears isRunning. The stored "index_btn" preference decides which header
 * sections are visible and which slide category is requested. Taps open other activities or call
 * back to the host activity through OnSetAllListener.
 */
package com.example.fmall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.adapter.ProduceAdapter;
import com.example.fmall.gson.AdvInfo;
import com.example.fmall.gson.MallMoudle;
import com.example.fmall.gson.MallTab;
import com.example.fmall.gson.Produce;
import com.example.fmall.gson.Raward;
import com.example.fmall.gson.SlidShow;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.util.ClickUtils;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.ATScrollTextView;
import com.example.fmall.view.CommonAdapter;
import com.example.fmall.view.MyGridView;
import com.example.fmall.view.RefreshListview;
import com.example.fmall.view.ViewHolder;
import com.example.fmall.view.circleviewpager.HolderCreator;
import com.example.fmall.view.circleviewpager.MallCircleViewPager;
import com.example.fmall.view.circleviewpager.MyViewHolder;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Expects its host activity to implement OnSetAllListener, because two header taps are routed to
 * it.
 */
public class MallFragment extends Fragment implements View.OnClickListener {
    RefreshListview rlv_lv_listview;
    Context context;
    List<Produce.ProduceItem> list;
    List<SlidShow.SlidShowItem> slidetotal;
    MallCircleViewPager mViewpager;
    MyGridView listview_center;
    List<Raward.RawardList> rawardlist;
    RelativeLayout rl_homemenuheader,rl_homemsgheader,releativegif;
    RelativeLayout rl_top_searchheader,rl_no_net;
    ProduceAdapter mAdapter;
    ATScrollTextView tv_scroll;
    ImageView imagemessage,imagemeu;
    RelativeLayout rl_home_topheader,rl_fbag,rl_huodong,rl_exchange,rl_cong;
    RelativeLayout rl_top;
    ImageView mallguang,xianzhuanimage,fuzhuanimage,newzhuanimage,imagegif;
    TextView newzhuan,fuzhuan,xianzhuan,newzhuandesc,fuzhuandesc,xianzhuandesc;
    LinearLayout li_zhuan;
    private OnSetAllListener mOnSetAllListener;
    private  TextView refresh;
    List<MallTab.MallTabInfo> tablist;
    List<MallMoudle.MallMoudleInfo> moudlelist;
    CommonAdapter tabadapter;
    /**
     * Current product page, starting at 1. refreshHandler advances it for load-more and resets it
     * to 1 on refresh, and GetProduceList steps it back when a load-more request fails, so the
     * next attempt retries the same page.
     */
    int page=1;
    View view;
    View pagerview;
    /**
     * These three flags guard work that must happen only once: the root view is cached and reused,
     * so onActivityCreated can run again on the same instance and would otherwise pad the top bar
     * twice, add the header twice or start a second ticker thread.
     */
    boolean topheaderpadded=false;
    boolean headeradded=false;
    boolean tickerstarted=false;
    SharedPreferences sp2;
    /**
     * Message 0 clears the list, re-enables paging and reloads page 1 as a refresh. Message 1 asks
     * for the next page only while isload is false, so once an empty page has been seen, further
     * scrolling just hides the footer.
     */
    public Handler refreshHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    if (list.size() != 0) {
                        list.clear();
                    }
                    isload = false;
                    page = 1;
                    GetProduceList(page, 10, true);
                    rlv_lv_listview.hideHeaderView();
                    break;
                case 1:

                    if (!isload) {
                        page += 1;
                        GetProduceList(page, 10, false);
                    }
                    rlv_lv_listview.hideFooterView();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * True while the top bar uses its opaque white style and dark icons, false while it is
     * transparent over the carousel; set by the scroll listener.
     */
    boolean isdark=true;
    /**
     * Scroll distance in pixels within which the top bar stays transparent; computed in
     * onActivityCreated from the header block's height.
     */
    int scollheight=0;
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and kept; if it is still attached to a parent from an earlier
        // pass, it is detached first, since a view can't be returned to a new container while it
        // has a parent.
        if (view == null) {
            view=inflater.inflate(R.layout.layout_mall,null);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        rlv_lv_listview = view.findViewById(R.id.rlv_lv_listview);
        imagemessage=view.findViewById(R.id.imagemessage);
        imagemeu=view.findViewById(R.id.imagemeu);
        rl_homemenuheader=view.findViewById(R.id.rl_homemenuheader);
        rl_top_searchheader=view.findViewById(R.id.rl_top_searchheader);
        rl_homemsgheader=view.findViewById(R.id.rl_homemsgheader);
        releativegif = view.findViewById(R.id.releativegif);
        imagegif =  view.findViewById(R.id.imagegif);
        rl_no_net = view.findViewById(R.id.rl_no_net);
        refresh = view.findViewById(R.id.refresh);
        // Without a connection, the list is swapped for the no-network panel; only a getraward
        // response switches the list back.
        if (!NetUtil.isConnected(getActivity())){
            rl_no_net.setVisibility(View.VISIBLE);
            rlv_lv_listview.setVisibility(View.GONE);
        }
        // The retry button restarts the gif and reissues all six requests; products are fetched
        // with the current page and appended, with nothing cleared first.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageLoaderUtil.loadGifImg(imagegif);
                GetProduceList(page, 10, true);
                GetHomeSlideJson(1, 10, "27");
                GetAdvInfo("1", "mall");
                GetMallTab(1, 10);
                GetMallMoudle(1, 10);
                getraward();
            }
        });
        ImageLoaderUtil.loadGifImg(imagegif);

        this.isload=false;
        getLayoutInflater();
        // Any header view from an earlier pass is removed before a new one is inflated, and
        // headeradded is reset so GetHomeSlideJson adds the fresh one.
        if (pagerview != null) {
            rlv_lv_listview.removeHeaderView(pagerview);
        }
        headeradded=false;
        // Inflating against the list with attachToRoot false gives the header list-compatible
        // layout params without adding it; it is added only after slides arrive.
        pagerview = LayoutInflater.from(getActivity()).inflate(R.layout.layout_mallheader,rlv_lv_listview,false);
        mViewpager = pagerview.findViewById(R.id.viewPager);
        listview_center= pagerview.findViewById(R.id.listview_grid);
        newzhuan= pagerview.findViewById(R.id.newzhuan);
        li_zhuan= pagerview.findViewById(R.id.li_zhuan);
        newzhuandesc= pagerview.findViewById(R.id.newzhuandesc);
        fuzhuan= pagerview.findViewById(R.id.fuzhuan);
        fuzhuandesc= pagerview.findViewById(R.id.fuzhuandesc);
        xianzhuan= pagerview.findViewById(R.id.xianzhuan);
        xianzhuandesc= pagerview.findViewById(R.id.xianzhuandesc);
        xianzhuanimage= pagerview.findViewById(R.id.xianzhuanimage);
        fuzhuanimage= pagerview.findViewById(R.id.fuzhuanimage);
        newzhuanimage= pagerview.findViewById(R.id.newzhuanimage);
        rl_home_topheader= view.findViewById(R.id.rl_home_topheader);
        tv_scroll=pagerview.findViewById(R.id.tv_scroll);
        rl_top=pagerview.findViewById(R.id.rl_top);
        rl_exchange=pagerview.findViewById(R.id.rl_exchange);
        rl_fbag=pagerview.findViewById(R.id.rl_fbag);
        rl_huodong=pagerview.findViewById(R.id.rl_huodong);
        rl_cong=pagerview.findViewById(R.id.rl_cong);

        rl_homemenuheader.setOnClickListener(this);
        rl_exchange.setOnClickListener(this);
        rl_fbag.setOnClickListener(this);
        rl_huodong.setOnClickListener(this);
        rl_homemsgheader.setOnClickListener(this);
        float density = getResources().getDisplayMetrics().density;
        int  heightPixels = getactionbar();
        Log.i("fmallclass",heightPixels+"height");

        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) rl_top.getLayoutParams();
        // scollheight is taken from the block's height before that height is replaced, minus 10dp
        // rounded to pixels. For example, with density 2 and a height of 400px, 10dp becomes
        // (int)(20 + 0.5) = 20, so scollheight is 380.
        scollheight=params.height-(int)((density * 10) + 0.5f);
        // The block's height becomes five-eighths of the screen width, for example 5 * 1080 / 8 =
        // 675px on a 1080px-wide screen.
        params.height= 5 * outMetrics.widthPixels /8;
        rl_top.setLayoutParams(params);
        RelativeLayout.LayoutParams params2=(RelativeLayout.LayoutParams) rl_home_topheader.getLayoutParams();
        // The top bar is made taller by the status bar height, so its content sits below the
        // translucent status bar set in onResume; when the height can't be found, getactionbar
        // returns 0 and the bar is unchanged.
        if (!topheaderpadded) {
            params2.height=(Integer) heightPixels+ params2.height;
            topheaderpadded=true;
        }
        rl_home_topheader.setLayoutParams(params2);
        mallguang=pagerview.findViewById(R.id.mallguang);

        ViewGroup mIndicators = view.findViewById(R.id.indicator);
         sp2 = getActivity().getSharedPreferences("welcomenew",getActivity(). MODE_PRIVATE);
        // When "index_btn" is missing or "0", the module cards, the ad image and the ticker row
        // are hidden; getraward and GetHomeSlideJson check the same preference.
        if (sp2.getString("index_btn","0").equalsIgnoreCase("0")){
            li_zhuan.setVisibility(View.GONE);
            mallguang.setVisibility(View.GONE);
            rl_cong.setVisibility(View.GONE);
        }else{
            li_zhuan.setVisibility(View.VISIBLE);
            mallguang.setVisibility(View.VISIBLE);
            rl_cong.setVisibility(View.VISIBLE);
        }
        mViewpager.setIndicator(R.drawable.xtt,R.drawable.xto);
        mViewpager.setDotWidth(8f);
        mViewpager.setIndicatorGravity(MallCircleViewPager.IndicatorGravity.CENTER);
        mViewpager.isShowIndicator(false);
        mViewpager.setInterval(3000);
        rlv_lv_listview.setEnables(false, true);
        // list is the adapter's backing store, so GetProduceList changes this same instance and
        // never replaces it, which keeps mAdapter in sync.
        list = new ArrayList<>();
        slidetotal = new ArrayList<>();
        mAdapter = new ProduceAdapter(getActivity(), list);
        rlv_lv_listview.setAdapter(mAdapter);
        rlv_lv_listview.setOnRefreshListener(new RefreshListview.OnRefreshListener() {

            @Override
            public void onRefreshing() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).start();
            }

            @Override
            public void onLoading() {
                // Load-more waits one second on a worker thread and then posts message 1, so the
                // page request itself is started from refreshHandler.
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
        GetProduceList(page, 10, true);
        GetHomeSlideJson(1, 10, "27");
        GetAdvInfo("1", "mall");
        GetMallTab(1, 10);
        GetMallMoudle(1, 10);
        getraward();
        rl_top_searchheader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastClick()){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SearchActivity.class);
                    startActivity(intent);
                }

            }
        });
        rlv_lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                rlv_lv_listview.onScrollStateChanged(absListView,i);
            }
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Scroll events are forwarded to the list first, so its own header and footer
                // logic keeps working while this listener is installed.
                rlv_lv_listview.onScroll(absListView,i,i1,i2);
                boolean scrollOver;
                // scrollOver is true when the first visible row is row 0, which is the header once
                // it has been added.
                if (i == 0) {
                    scrollOver = true;
                } else {
                    scrollOver = false;
                }

                int [] location=new int[2];
                // The header block's position on screen tells how far the header has scrolled up;
                // its top y goes negative as it leaves the screen.
                rl_top.getLocationOnScreen(location);
                int y = location[1];
                Log.i("fmallclass",Math.abs(y)+"getScrollY"+scollheight);
                // The bar stays transparent while the header has moved up no more than
                // scollheight, and only if it has moved at all or is still the first row. With
                // scollheight 380, y = -200 gives transparent and y = -500 gives white. The
                // transparent style also needs slides to be loaded.
                if (scollheight>=Math.abs(y) && (Math.abs(y)!=0||scrollOver)){
                    if (slidetotal.size()!=0){
                        isdark=false;
                        imagemessage .setBackgroundResource(R.drawable.shopcart_white);
                        imagemeu .setBackgroundResource(R.drawable.homemenu);
                        rl_home_topheader.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                        ImmersionBar.with(getActivity()).statusBarDarkFont(true).init();
                    }
                }else{
                    isdark=true;
                    imagemessage .setBackgroundResource(R.drawable.icon_gouwuche);
                    imagemeu .setBackgroundResource(R.drawable.homemenublack);
                    rl_home_topheader.setBackgroundColor(getActivity().getResources(). getColor(R.color.white));
                    ImmersionBar.with(getActivity()).statusBarDarkFont(true).init();
                }

            }
        });
    }
    /**
     * Fetches up to 100 reward entries, shows the first one in the ticker and shows or hides the
     * ticker row from the entries and the "index_btn" preference.
     */
    public void getraward(){
        releativegif.setVisibility(View.VISIBLE);
        // The first response with a non-empty list starts the single ticker thread. It runs
        // until onDestroy clears isRunning.
        RetrofitUtils.getApiUrl().getrawardlist(1, 100, "").enqueue(new Callback<Raward>() {
            @Override
            public void onResponse(Call<Raward> call, Response<Raward> response) {
                releativegif.setVisibility(View.GONE);
                // A response of any kind proves the network works, so the product list replaces
                // the no-network panel here.
                if (rl_no_net.getVisibility()==View.VISIBLE) {
                    rl_no_net.setVisibility(View.GONE);
                    rlv_lv_listview.setVisibility(View.VISIBLE);
                }
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        rawardlist = response.body().getList();
                        if (rawardlist == null || rawardlist.size() == 0) {
                            rl_cong.setVisibility(View.GONE);
                        } else {
                            // A non-empty list is still hidden when "index_btn" is "0", which
                            // matches the setup in onActivityCreated.
                            if (sp2.getString("index_btn", "0").equalsIgnoreCase("0")) {
                                rl_cong.setVisibility(View.GONE);
                            } else {
                                rl_cong.setVisibility(View.VISIBLE);
                            }
                            tv_scroll.setText(rawardlist.get(0).getInfo());
                            // The ticker thread reads rawardlist through handler on every tick, so
                            // a later response with new entries changes the ticker text without a
                            // second thread.
                            if (!tickerstarted) {
                            tickerstarted=true;
                            new Thread() {
                                public void run() {
                                    while (isRunning) {
                                        //睡眠2s，然后再发消息，就可以实现没2s自动滚动一次
                                        SystemClock.sleep(2000);
                                        handler.sendEmptyMessage(1);
                                    }
                                }

                                ;
                            }.start();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Raward> call, Throwable t) {
                releativegif.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Fills three module cards from the first three entries, one per card by index 0, 1 and 2;
     * each card is filled only when the list is long enough, so a list of two leaves the third
     * card with its layout defaults.
     */
    public void GetMallMoudle(int page, int pagecount) {
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getMallmoudle(page, pagecount).enqueue(new Callback<MallMoudle>() {
            @Override
            public void onResponse(Call<MallMoudle> call, Response<MallMoudle> response) {
                // Any exception in this callback, including one from a null body, is caught and
                // logged, so a malformed response leaves the cards unfilled.
                try {
                    releativegif.setVisibility(View.GONE);
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        moudlelist=response.body().getLst();
                        if (moudlelist!=null&&moudlelist.size()>2) {
                            xianzhuan .setText(moudlelist.get(2).getTitle());
                            xianzhuandesc .setText(moudlelist.get(2).getDesc());
                            Log.i("fmallmall",moudlelist.get(2).getImg());
                            ImageLoaderUtil.loadImg(xianzhuanimage, moudlelist.get(2).getImg(), R.drawable.producedefault);
                        }
                        if (moudlelist!=null&&moudlelist.size()>1) {
                            fuzhuan .setText(moudlelist.get(1).getTitle());
                            fuzhuandesc .setText(moudlelist.get(1).getDesc());
                            Log.i("fmallmall",moudlelist.get(1).getImg());
                            ImageLoaderUtil.loadImg(fuzhuanimage, moudlelist.get(1).getImg(), R.drawable.producedefault);
                        }
                        if (moudlelist!=null&&moudlelist.size()>0) {
                            newzhuan .setText(moudlelist.get(0).getTitle());
                            newzhuandesc .setText(moudlelist.get(0).getDesc());
                            Log.i("fmallmall",moudlelist.get(0).getImg());
                            ImageLoaderUtil.loadImg(newzhuanimage, moudlelist.get(0).getImg(), R.drawable.producedefault);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.i("fmallmall",e+"eeee");
                }
            }

            @Override
            public void onFailure(Call<MallMoudle> call, Throwable t) {
                releativegif.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Builds the category grid from the tab list with a new adapter on each successful response;
     * each cell shows a name and logo and opens the category screen.
     */
    public void GetMallTab(int page , int pagecount) {
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getMalltab(page,pagecount).enqueue(new Callback<MallTab>() {
            @Override
            public void onResponse(Call<MallTab> call, Response<MallTab> response) {
                releativegif.setVisibility(View.GONE);
                if (response.body() != null && response.body().getCode().equalsIgnoreCase("1")) {
                    tablist=response.body().getList();
                    tabadapter = new CommonAdapter<MallTab.MallTabInfo>(getActivity(), tablist, R.layout.layout_mallcenteritem) {
                        @Override
                        public void convert(ViewHolder helper, final MallTab.MallTabInfo item) {
                            helper.setText(R.id.centertext,item.getName());
                            ImageView imageView = helper.getConvertView().findViewById(R.id.imagecenter);
                            ImageLoaderUtil.loadImg(imageView,item.getLogo(),R.drawable.producedefault);
                            RelativeLayout  rl_center=helper.getConvertView().findViewById(R.id.rl_center);
                            rl_center.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (!ClickUtils.isFastClick()){
                                        Intent intent = new Intent();
                                        // The tapped item's type_id is passed as an extra, so the
                                        // category screen can open on that category.
                                        intent.putExtra("type_id",item.getType_id());
                                        intent.setClass(getActivity(), NewProduceClassActivity.class);
                                        startActivity(intent);
                                    }

                                }
                            });
                        }
                    };
                    listview_center.setAdapter(tabadapter);
                }
            }

            @Override
            public void onFailure(Call<MallTab> call, Throwable t) {
                releativegif.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A translucent status bar from KitKat on lets the top bar, padded by the status bar
        // height, draw behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ImmersionBar.with(getActivity())
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends the ticker thread's loop after its current two-second sleep at
        // most; until then it may post one more tick.
        isRunning=false;

    }
    /**
     * Each tick from the ticker thread advances the text view and shows the next entry, wrapping
     * through rawardlist by modulo.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            //实现滚动
            if(msg.what==1 && rawardlist != null && rawardlist.size() > 0){
                tv_scroll.next();
                // number only grows and the modulo picks the entry, for example with 3 entries
                // number 1, 2, 3, 4 shows entries 1, 2, 0, 1; entry 0 is set first by getraward.
                number++;
                //设置新的内容
                tv_scroll.setText(rawardlist.get(number%rawardlist.size()).getInfo());
            }
        };
    };
    private int number=0;
    /**
     * volatile so the ticker thread sees the change that onDestroy makes on the main thread.
     */
    private volatile boolean isRunning=true;
    /**
     * Reads the status bar height by looking up the platform's internal "status_bar_height"
     * dimension through reflection and converting its resource id to pixels; if any step throws,
     * the result is 0.
     */
    public int getactionbar(){
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0;
        int statusBarHeight2 = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight2 = getResources().getDimensionPixelSize(x);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight2;
    }
    /**
     * Set once a page comes back empty or a request is rejected; while true, refreshHandler makes
     * no further load-more requests, and only message 0 resets it.
     */
    boolean isload=false;
    /**
     * Loads one product page and appends it to list. flag true marks a refresh or first load and
     * appends whatever comes back; flag false marks load-more, where an empty page sets isload and
     * shows the list's end text.
     */
    public void GetProduceList(int page, int pageSize, final  boolean flag) {
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getProduce(page, pageSize).enqueue(new Callback<Produce>() {
            @Override
            public void onResponse(Call<Produce> call, final Response<Produce> response) {
                releativegif.setVisibility(View.GONE);
                if (response.body() != null && response.body().getCode().equalsIgnoreCase("1")) {
                    // A detached fragment has no activity to post to, so the result is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final List<Produce.ProduceItem> list0= response.body().getList();
                            if (!flag) {
                                if (list0.size() == 0) {
                                    isload = true;
                                    rlv_lv_listview.settext();
                                }else{
                                    list.addAll(list0);
                                    mAdapter.notifyDataSetChanged();
                                }

                            }else{
                                list.addAll(list0);
                                mAdapter.notifyDataSetChanged();
                            }

                        }
                    });

                }else{
                    // A null body or a code other than "1" stops paging for both modes, the same
                    // as an empty page.
                    isload = true;
                    rlv_lv_listview.settext();
                }
            }

            @Override
            public void onFailure(Call<Produce> call, Throwable t) {
                // Only load-more had advanced page, so only then is it stepped back; a failed
                // refresh keeps page at 1.
                if (!flag) {
                    MallFragment.this.page -= 1;
                }
                if (getActivity() == null) {
                    return;
                }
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
     * Loads the ad image into the header's ad slot; p and tag are passed to the ad request as they
     * are.
     */
    public void GetAdvInfo(String p , String tag) {
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getAdv(p,tag).enqueue(new Callback<AdvInfo>() {
            @Override
            public void onResponse(Call<AdvInfo> call, Response<AdvInfo> response) {
                releativegif.setVisibility(View.GONE);
                if (response.body() != null && response.body().getCode().equalsIgnoreCase("1")) {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoaderUtil.loadImg(mallguang,response.body().getInfo().getImg(),R.drawable.producedefault);
                        }
                    });
                }
            }
            @Override
            public void onFailure(Call<AdvInfo> call, Throwable t) {
                releativegif.setVisibility(View.GONE);
            }
        });
    }




    /**
     * Loads the carousel slides and, on the first success, adds the whole header view to the list,
     * so no header is shown until slides arrive.
     */
    public void GetHomeSlideJson(int page, int pageSize, String categoryId) {
        releativegif.setVisibility(View.VISIBLE);

        // categoryId is replaced by a value chosen from "index_btn", so the argument has no effect
        // on the request.
        if (sp2.getString("index_btn","0").equalsIgnoreCase("0")){
            categoryId="31";
        }else{
            categoryId="27";
        }

        RetrofitUtils.getApiUrl().getSlid(page, pageSize, categoryId).enqueue(new Callback<SlidShow>() {
            @Override
            public void onResponse(Call<SlidShow> call, final Response<SlidShow> response) {
                releativegif.setVisibility(View.GONE);
                if (response.body() == null) {
                    return;
                }
                Log.i("fmalljson",response.body().getMsg()+"slidetotal");
                if (response.body().getCode().equalsIgnoreCase("1")) {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                slidetotal = response.body().getList();
                                Log.i("fmalljson",slidetotal.size()+"slidetotal");
                                // slidetotal now points to the response's list; the scroll
                                // listener checks its size before it switches the top bar to its
                                // transparent style.
                                mViewpager.setPages(slidetotal, new HolderCreator<com.example.fmall.view.circleviewpager.ViewHolder>() {
                                    @Override
                                    public com.example.fmall.view.circleviewpager.ViewHolder createViewHolder() {
                                        return new MyViewHolder();
                                    }
                                });
                                // The header is added only once per inflated pagerview; later
                                // refreshes just replace the carousel pages.
                                if (!headeradded) {
                                    rlv_lv_listview.addHeaderView(pagerview);
                                    headeradded=true;
                                }

                            }catch (Exception e){
                                Log.i("fmalljson",e+"slidetotal");
                            }

                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<SlidShow> call, final Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        releativegif.setVisibility(View.GONE);

                    }
                });
            }
        });
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mOnSetAllListener = (OnSetAllListener) activity;
        } catch (Exception e) {
        }
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_homemenuheader:
                if (!ClickUtils.isFastClick()){
                    intent.setClass(getActivity(),NewProduceClassActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_homemsgheader:
                intent.setClass(getActivity(),ShopCartActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_huodong:
                if (!ClickUtils.isFastClick()){
                    intent.setClass(getActivity(),OnePointActivity.class);
                    startActivity(intent);
                }


                break;
            case R.id.rl_fbag:
                mOnSetAllListener.setAll(1);
                break;
            case R.id.rl_exchange:
                mOnSetAllListener.setAll(3);
                break;
        }
    }
    /**
     * Implemented by the host activity so the header can ask it to switch to another page by
     * number.
     */
    public interface OnSetAllListener{
        void setAll(int page);
    }
}

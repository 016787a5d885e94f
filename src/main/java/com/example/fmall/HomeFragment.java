/*
 * Builds a home screen around a pull-to-refresh product list whose header holds a slide pager, a
 * tab grid, a bag grid and a scrolling text line. onCreateView inflates the root view once and
 * reuses it. onActivityCreated wires the views, sizes the top bar, builds the header and starts
 * five Retrofit requests, each filling its own widget when its callback arrives; the slide
 * request's callback is what attaches the header to the list. Pull and load-more gestures wait one
 * second on a worker thread, then post to refreshHandler, which resets or advances page and calls
 * GetProduceList, which appends to the shared list. getraward starts a ticker thread that posts to
 * handler every two seconds until onDestroy clears isRunning.
 */
package com.example.fmall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fmall.adapter.ProduceAdapter;
import com.example.fmall.gson.BagInfo;
import com.example.fmall.gson.HomeTab;
import com.example.fmall.gson.Produce;
import com.example.fmall.gson.Raward;
import com.example.fmall.gson.SlidShow;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.util.ClickUtils;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.ATScrollTextView;
import com.example.fmall.view.CommonAdapter;
import com.example.fmall.view.MyGridView;
import com.example.fmall.view.RefreshListview;
import com.example.fmall.view.ViewHolder;
import com.example.fmall.view.circleviewpager.CircleViewPager;
import com.example.fmall.view.circleviewpager.HolderCreator;
import com.example.fmall.view.circleviewpager.MyViewHolder;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view kept across onCreateView calls, so the same list and header widgets survive while
     * the fragment instance lives.
     */
    View view;
    CircleViewPager mViewpager;
    MyGridView listview_center,grid_fudai;
    /**
     * Header view for rlv_lv_listview; kept in a field so a later onActivityCreated can remove the
     * previous copy before inflating a new one.
     */
    View pagerview;
    /**
     * Product page last requested; starts at 1, reset to 1 on pull-to-refresh, incremented on
     * load-more and rolled back when a load-more request fails.
     */
    int page = 1;
    RefreshListview rlv_lv_listview;
    List<Produce.ProduceItem> list;
    List<BagInfo.BagList> futotal;
    ProduceAdapter mAdapter;
    RelativeLayout rl_homemenu,rl_homemsg;
    CommonAdapter fudaiadapter;
    RelativeLayout rl_cong,rl_top_search;
    /**
     * Counter for the scrolling text; only ever incremented, and reduced modulo the list size when
     * read.
     */
    private int number = 0;
    CommonAdapter tabadapter;
    RelativeLayout rl_home_top;
    ImageView imagegif;
    ATScrollTextView tv_scroll;
    RelativeLayout releativegif;
    List<HomeTab.TabInfo> tablist;
    Context context;
    List<SlidShow.SlidShowItem> slidetotal;
    /**
     * Runs on the looper of the thread that built the fragment. Each message 1 advances tv_scroll
     * and shows entry number % size: with 3 entries, number goes 1, 2, 3 and shows indices 1, 2,
     * 0, wrapping back to the start that getraward showed first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tv_scroll.next();
                    number ++;
                    tv_scroll.setText(rawardlist.get(number % rawardlist.size()).getInfo());
                    break;
            }
        }
    };
    List<Raward.RawardList> rawardlist;
    /**
     * Loop flag for the ticker thread; read by that thread and cleared in onDestroy.
     */
    private boolean isRunning = true;
    /**
     * Set by the first successful getraward response so later responses reuse the running thread.
     */
    private boolean tickerStarted = false;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored before any request or getactionbar call, because getactionbar reads resources
        // through this context.
        context = getContext();
        rlv_lv_listview = (RefreshListview)view.findViewById(R.id.rlv_lv_listview);
        rl_homemenu = (RelativeLayout)view.findViewById(R.id.rl_homemenu);
        rl_homemsg = (RelativeLayout)view.findViewById(R.id.rl_homemsg);
        rl_home_top = (RelativeLayout)view.findViewById(R.id.rl_home_top);
        releativegif = (RelativeLayout)view.findViewById(R.id.releativegif);
        imagegif = (ImageView)view.findViewById(R.id.imagegif);

        rl_home_top.setVisibility(View.VISIBLE);
        float density = getResources().getDisplayMetrics().density;
        // Top bar height is the status bar height plus 50dp rounded to pixels. Example: density
        // 3.0 and a 72 px status bar give 72 + (int)(150.5) = 222 px.
        int statusheight = getactionbar()  + (int) (50*density + 0.5f);
        Log.i("json",statusheight+"height");
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_home_top.getLayoutParams();
        layoutParams.height = statusheight;
        rl_home_top.setLayoutParams(layoutParams);

        rl_top_search = (RelativeLayout)view.findViewById(R.id.rl_top_search);
        getLayoutInflater();
        // Drops the header left from a previous pass over the retained root view, so the list does
        // not end up holding two headers.
        if (pagerview != null){
            rlv_lv_listview.removeHeaderView(pagerview);
        }
        // Inflated against the list for layout params but not attached; GetHomeSlideJson adds it
        // once the slide request ends.
        pagerview = LayoutInflater.from(getActivity()).inflate(R.layout.viewpagerheader,rlv_lv_listview,false);
        mViewpager = (CircleViewPager)pagerview.findViewById(R.id.viewPager);
        listview_center = (MyGridView)pagerview.findViewById(R.id.listview_center);
        rl_cong = (RelativeLayout)pagerview.findViewById(R.id.rl_cong);
        grid_fudai = (MyGridView)pagerview.findViewById(R.id.grid_fudai);
        tv_scroll = (ATScrollTextView)pagerview.findViewById(R.id.tv_scroll);
        rl_homemenu.setOnClickListener(this);
        rl_top_search.setOnClickListener(this);
        rl_homemsg.setOnClickListener(this);
        ViewGroup indicator = ((ViewGroup) view.findViewById(R.id.indicator));
        mViewpager.setIndicator(R.drawable.xtt, R.drawable.xto);
        mViewpager.setDotWidth(8);
        mViewpager.setIndicatorGravity(CircleViewPager.IndicatorGravity.CENTER);
        mViewpager.isShowIndicator(false);
        mViewpager.setInterval(3000);
        rlv_lv_listview.setEnables(true, true);
        // Fresh lists and adapter on every pass; ProduceAdapter shares this list object, so later
        // addAll and clear calls on list show up through notifyDataSetChanged.
        list = new ArrayList<>();
        slidetotal = new ArrayList<>();
        tablist = new ArrayList<>();
        mAdapter = new ProduceAdapter(getActivity(),list);
        rlv_lv_listview.setAdapter(mAdapter);

        // The five requests run concurrently and may finish in any order, so the tab and bag grids
        // can be filled before their header is attached.
        GetHomeSlideJson(1,10,"2");
        GetBagList(1,10,"0");
        GetProduceList(page,10,true);
        GetTablist(1,4);
        getraward();
        rlv_lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                rlv_lv_listview.onScrollStateChanged(view,scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Reapplies dark status bar text on every scroll callback, on top of the call made
                // in onResume.
                ImmersionBar.with(HomeFragment.this.getActivity()).statusBarDarkFont(true).init();
                // Both callbacks pass their events to rlv_lv_listview's own scroll handlers so its
                // behavior still runs alongside this listener.
                rlv_lv_listview.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
            }
        });
        rlv_lv_listview.setOnRefreshListener(new RefreshListview.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                // Waits one second off the UI thread, then hands off through refreshHandler
                // message 0, which performs the actual reload.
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
                // Same one-second delay, but message 1 requests the next page instead of a reload.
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
     * Reads the status bar height by reflecting on com.android.internal.R$dimen for the
     * status_bar_height resource id and resolving it to pixels. Any failure is printed and the
     * method returns 0, so the top bar then gets only the 50dp part.
     */
    public int getactionbar() {
        int statusheight=0;
        Class<?> c=null;
        Object obj=null;
        Field field=null;
        int x=0;
        try {
            c= Class.forName("com.android.internal.R$dimen");
            obj=c.newInstance();
            field=c.getField("status_bar_height");
            x=Integer.parseInt(field.get(obj).toString());
            statusheight=context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusheight;
    }
    //获取底部tab
    public void GetTablist(int mPage,int pageSize){
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getHomeTab(mPage,pageSize).enqueue(new Callback<HomeTab>() {
            @Override
            public void onResponse(Call<HomeTab> call, final Response<HomeTab> response) {
                // A body is accepted only when its code equals "1", ignoring case; any other
                // result just hides the loading view.
                if(response.body() != null && response.body().getCode().equalsIgnoreCase("1")){
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            releativegif.setVisibility(View.GONE);
                            tablist = response.body().getList();
                            // Builds a new adapter on each successful response, replacing the
                            // grid's previous one.
                            tabadapter = new CommonAdapter<HomeTab.TabInfo>(getActivity(),tablist, R.layout.layout_hometab) {
                                @Override
                                public void convert(ViewHolder holder, final HomeTab.TabInfo tabInfo) {
                                    holder.setText(R.id.tab_title,tabInfo.getName());
                                    holder.setText(R.id.tab_desc,tabInfo.getDesc());
                                    final RelativeLayout rl_tab = ((RelativeLayout) holder.getConvertView().findViewById(R.id.rl_tab));
                                    ImageView imameview = ((ImageView) holder.getConvertView().findViewById(R.id.imge_bottomtab));
                                    ImageLoaderUtil.loadImg(imameview,tabInfo.getLogo(),R.drawable.producedefault);
                                    try {
                                        // parseColor throws on a malformed cover string; the catch
                                        // leaves that tab with its layout background.
                                        rl_tab.setBackgroundColor(Color.parseColor(tabInfo.getCover()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    rl_tab.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // isFastClick screens out rapid repeated taps before
                                            // any navigation happens.
                                            if (!ClickUtils.isFastClick()){
                                                Intent intent = new Intent();
                                                // page_type is matched without regard to case:
                                                // "share" and "bag_rule" open their activities, and
                                                // any other value only shows a toast.
                                                if (tabInfo.getPage_type().equalsIgnoreCase("share")){
                                                    intent.setClass(getActivity(),SpreadActivity.class);
                                                    startActivity(intent);
                                                }else if (tabInfo.getPage_type().equalsIgnoreCase("bag_rule")){
                                                    intent.setClass(getActivity(),BagRuleActivity.class);
                                                    startActivity(intent);
                                                }else {
                                                    Toast.makeText(getActivity(),"功能开发中，敬请期待",Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    });
                                }
                            };
                            listview_center.setAdapter(tabadapter);
                        }
                    });
                }else {
                    releativegif.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<HomeTab> call, Throwable t) {
                releativegif.setVisibility(View.GONE);
            }
        });
    }
    //获取产品列表
    public void GetProduceList(int mPage, int pageSize, final boolean isRefresh) {
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getProduce(mPage,pageSize).enqueue(new Callback<Produce>(){
            @Override
            public void onResponse(Call<Produce> call, final Response<Produce> response) {
                // Hidden before the body is checked, so every response, accepted or not, clears
                // the loading view.
                releativegif.setVisibility(View.GONE);
                if(response.body() != null && response.body().getCode().equalsIgnoreCase("1")){
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<Produce.ProduceItem> producelist = response.body().getList();
                            // An empty page during load-more calls settext on the list. An empty
                            // page during refresh goes to the else branch, where addAll of nothing
                            // leaves the list unchanged.
                            if (!isRefresh && producelist.size() == 0){
                                rlv_lv_listview.settext();
                            }else {
                                // Appends rather than replaces; a refresh relies on refreshHandler
                                // having cleared list before this request was made.
                                list.addAll(producelist);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }else {
                    rlv_lv_listview.settext();
                }
            }
            @Override
            public void onFailure(Call<Produce> call, Throwable t) {
                // Undoes the increment from load-more so the same page is asked for next time.
                // Example: page 2 fails, page returns to 1, and the next load-more asks for page 2
                // again.
                if (!isRefresh){
                    page --;
                }
                releativegif.setVisibility(View.GONE);
            }
        });
    }
    //获取恭贺中将列表
    public void getraward(){
        releativegif.setVisibility(View.VISIBLE);
        // Asks for page 1 with page size 100.
        RetrofitUtils.getApiUrl().getrawardlist(1,100,"").enqueue(new Callback<Raward>() {
            @Override
            public void onResponse(Call<Raward> call, Response<Raward> response) {
                releativegif.setVisibility(View.GONE);
                if(response.body() != null && response.body().getCode().equalsIgnoreCase("1")){
                    List<Raward.RawardList> rawards = response.body().getList();
                    // A null or empty list hides rl_cong and leaves any earlier rawardlist and
                    // ticker untouched.
                    if (rawards == null || rawards.size() == 0){
                        rl_cong.setVisibility(View.GONE);
                    }else {
                        // The ticker reads this field, so it is assigned before the thread can
                        // start; later successful responses swap in the new list, which the ticker
                        // then reads.
                        rawardlist = rawards;
                        rl_cong.setVisibility(View.VISIBLE);
                        // Shows entry 0 right away; the first tick two seconds later moves to
                        // entry 1.
                        tv_scroll.setText(rawardlist.get(0).getInfo());
                        // Posts message 1 every 2 s until isRunning is cleared in onDestroy. Only
                        // the first successful getraward call starts such a thread.
                        if (!tickerStarted){
                            tickerStarted = true;
                            new Thread(){
                                @Override
                                public void run() {
                                    while (isRunning) {
                                        SystemClock.sleep(2000);
                                        handler.sendEmptyMessage(1);
                                    }
                                }
                            }.start();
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
    //获取首页福袋列表
    public void GetBagList(int page,int pageSize,String search_type){
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getBag(page,pageSize,search_type,"3").enqueue(new Callback<BagInfo>() {
            @Override
            public void onResponse(Call<BagInfo> call, final Response<BagInfo> response) {
                try{
                    releativegif.setVisibility(View.GONE);
                    Log.i("fmalljson",response.body().getCode()+"code");
                    if(response.body() != null && response.body().getCode().equalsIgnoreCase("1")){
                        // The grid adapter is replaced only when the new list has entries, so an
                        // empty response keeps whatever grid was shown before.
                        futotal = response.body().getList();
                        if (futotal != null && futotal.size() > 0){
                            fudaiadapter = new CommonAdapter<BagInfo.BagList>(getActivity(),futotal,R.layout.layout_homefudaiitem) {
                                @Override
                                public void convert(ViewHolder holder, final BagInfo.BagList bagList) {
                                    holder.setText(R.id.rl_futitle,bagList.getName());
                                    // HTML string with a font color tag around the percentage;
                                    // Html.fromHtml renders the color in the TextView.
                                    String content = "含等额福币  <font color = \"#FFFF02\">"+bagList.getPercentage()+"%</font>几率额外得"+bagList.getIntegral_number()+"积分";
                                    TextView fu_content = ((TextView) holder.getConvertView().findViewById(R.id.fu_textcontent));
                                    fu_content.setText(Html.fromHtml(content));
                                    RelativeLayout rl_fu = ((RelativeLayout) holder.getConvertView().findViewById(R.id.rl_fu));
                                    rl_fu.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent();
                                            // The bag's id travels to FbagDetailActivity under the
                                            // "id" extra.
                                            intent.putExtra("id",bagList.getId());
                                            intent.setClass(getActivity(),FbagDetailActivity.class);
                                            getActivity().startActivity(intent);
                                        }
                                    });
                                }
                            };
                            grid_fudai.setAdapter(fudaiadapter);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<BagInfo> call, Throwable t) {
                releativegif.setVisibility(View.GONE);
            }
        });
    }
    //获取首页轮播
    public void GetHomeSlideJson(int page,int pageSize,String search_type){
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getSlid(page,pageSize,search_type).enqueue(new Callback<SlidShow>() {
            @Override
            public void onResponse(Call<SlidShow> call, final Response<SlidShow> response) {
                if(response.body() != null && response.body().getCode().equalsIgnoreCase("1")){
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                slidetotal = response.body().getList();
                                Log.i("fmalljson",slidetotal.size()+"slidetotal");
                                // Hands the slide list to the pager with a creator that builds a
                                // new MyViewHolder for each page view.
                                mViewpager.setPages(slidetotal, new HolderCreator<com.example.fmall.view.circleviewpager.ViewHolder>() {
                                    @Override
                                    public com.example.fmall.view.circleviewpager.ViewHolder createViewHolder() {
                                        return new MyViewHolder();
                                    }
                                });
                                // Adds the header once the pages are set; the catch and the other
                                // outcomes below add it too, so the header appears whether or not
                                // slides loaded.
                                rlv_lv_listview.addHeaderView(pagerview);
                            }catch (Exception e){
                                Log.i("fmalljson",e+"slidetotal");
                                rlv_lv_listview.addHeaderView(pagerview);
                            }
                        }
                    });
                }else {
                    // A response without code "1" still attaches the header, without any slides.
                    rlv_lv_listview.addHeaderView(pagerview);
                }
            }
            @Override
            public void onFailure(Call<SlidShow> call, Throwable t) {
                // A detached fragment skips attaching the header, since getActivity is needed to
                // reach the UI thread.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rlv_lv_listview.addHeaderView(pagerview);
                        releativegif.setVisibility(View.GONE);
                    }
                });
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.i("fmallhome","onresume");
        // Sets dark status bar text each time the fragment resumes.
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("fmallhome","oncreate");
        // Inflates only on the first call. Later calls reuse the same view and the widgets already
        // bound to it.
        if (view == null){
            view = inflater.inflate(R.layout.layout_homebag, null);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        // A view can have only one parent, so the reused view is detached from its old container
        // before it is returned.
        if (parent != null){
            parent.removeView(view);
        }
        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the ticker loop; the thread checks the flag only after each two-second sleep, so at
        // most one more message may be posted.
        isRunning = false;
    }

    /**
     * Handles the two messages sent by the refresh listener threads. Message 0 clears the list,
     * resets page to 1 and reloads. Message 1 asks for the next page. Both close their list
     * indicator right after enqueueing, without waiting for the response.
     */
    public Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Clears and notifies first so the old rows disappear before the reload's rows
                    // are appended.
                    if (list.size() != 0){
                        list.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    page = 1;
                    GetProduceList(page,10,true);
                    rlv_lv_listview.hideHeaderView();
                    break;
                case 1:
                    // Incremented before the request; GetProduceList's failure path rolls it back
                    // for load-more calls.
                    page ++;
                    GetProduceList(page,10,false);
                    rlv_lv_listview.hideFooterView();
                    break;
            }
        }
    };
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.rl_homemsg:
                intent.setClass(getActivity(),MsgListActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_homemenu:
                intent.setClass(getActivity(),NewProduceClassActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_top_search:
                intent.setClass(getActivity(),SearchActivity.class);
                startActivity(intent);
                break;
        }
    }
}

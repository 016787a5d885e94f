/*
 * Runs the group-buy screen: a pull-to-refresh list of goods, with a header view holding up to two
 * featured goods and a lucky-number panel with a countdown. onCreate binds the views, attaches the
 * adapter and fires three Retrofit requests: the paged list, the featured goods and the lucky
 * rule. Each request shows the loading gif and hides it in both callbacks. Pull-down and load-more
 * wait one second on a worker thread, then post to refreshHandler, which resets or advances page.
 * The shared fields page, isload, isflag and the static issuccess decide what later refreshes and
 * onResume reload.
 */
package com.example.fmall;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.adapter.Pintuan2Adapter;
import com.example.fmall.gson.LuckyRule;
import com.example.fmall.gson.Pintuan1;
import com.example.fmall.gson.Pintuan2;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.util.CountDownUtil;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.RefreshListview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 拼团界面
 */
public class PintuanActivity extends BaseActivity implements View.OnClickListener{
    RefreshListview rlv_lv_listview;
    View pintuantop;
    ImageView back_iv,image_fbag,imagegif;
    TextView tv_ebfmsg,tv_sbfmsg,tv_bbfmsg,tv_qbfmsg,tv_name1,tv_danmai1,tv_ebf,tv_sbf,tv_bbf,tv_qbf;
    /**
     * Backing list of the adapter; showdata replaces it with a fresh empty list, and
     * getassemblelist clears it on page 1 and appends to it on later pages.
     */
    List<Pintuan2.ListBean> list;
    Pintuan2Adapter mAdapter;
    TextView lucky_dannumber,lucky_number01,lucky_dannumber02,lucky_dannumber03,luckytime,tv_center,tv_name2,tv_danmai2,
            tv_ebf2,tv_sbf2,tv_bbf2,tv_qbf2,tv_ebfmsg2,tv_sbfmsg2,tv_bbfmsg2,tv_qbfmsg2;

    RelativeLayout rl_image_head, rl_image_cart,rl_ebf,rl_sbf,rl_bbf,rl_qbf,rl_title,rl_ebf2,rl_sbf2,rl_bbf2,rl_qbf2,rl_futitle1,rl_futitle2,releativegif;
    ImageView iv_goods1,iv_goods2;
    private RelativeLayout rl_no_net;
    private TextView refresh;
    List<Pintuan1.ListBean> toplist;
    /**
     * Static, so it outlives this instance; onResume treats true as a request for a full reload
     * and clears it, and onCreate resets it.
     */
    public static  boolean  issuccess;
     /**
      * Created in showdata, started by getnewDateToStrin and torn down in onDestroy; it must exist
      * before the lucky-rule response arrives.
      */
     CountDownUtil conutil;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pintuan);
        // Clears a value left by an earlier instance, so the first onResume does not trigger an
        // extra reload.
        issuccess=false;
        // init must run first, because showdata attaches the adapter to rlv_lv_listview and the
        // request callbacks write into header views that init looks up.
        init();
        showdata();
        setctrl();
    }

    private void init() {
        releativegif= (RelativeLayout) findViewById(R.id.releativegif);
        rlv_lv_listview= (RefreshListview) findViewById(R.id.rlv_lv_listview);
        rl_title= (RelativeLayout) findViewById(R.id.rl_title);
        rl_image_head = (RelativeLayout) findViewById(R.id.rl_image_head);
        rl_image_cart = (RelativeLayout) findViewById(R.id.rl_image_cart);
        back_iv= (ImageView) findViewById(R.id.back_iv);
        tv_center= (TextView) findViewById(R.id.tv_center);
        rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
        refresh= (TextView) findViewById(R.id.refresh);

        // Network is checked only here; a later successful lucky-rule response hides rl_no_net and
        // shows the list again.
        if (!NetUtil.isConnected(this)) {
            rl_no_net.setVisibility(View.VISIBLE);
            rlv_lv_listview.setVisibility(View.GONE);
        }
        //点击刷新按钮
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the no-network screen: shows the loading gif again and reissues the
                // list, top goods and lucky-rule requests.
                ImageLoaderUtil.loadGifImg(imagegif);
                getassemblelist(page);
                getpingoulist();
                GetLuckyRule();
            }
        });
        float scale = this.getResources().getDisplayMetrics().density;
       // Title bar height is the value from getactionbar() plus 50dp in pixels; the +0.5f rounds
       // to nearest, e.g. density 3 gives 150.5, truncated to 150.
       final int header_height=getactionbar()+ (int) (50*scale + 0.5f);
        Log.i("json",header_height+"height");
        RelativeLayout.LayoutParams linearParams=(RelativeLayout.LayoutParams) rl_title.getLayoutParams(); //取标题栏当前的布局参数
        linearParams.height =header_height;
        rl_title.setLayoutParams(linearParams);
       LayoutInflater inflater = getLayoutInflater();
         pintuantop=LayoutInflater.from(this).inflate(R.layout.layout_pintuantop,rlv_lv_listview,false);
        rlv_lv_listview.addHeaderView(pintuantop);
         image_fbag= (ImageView) pintuantop.findViewById(R.id.image_fbag);
          int headht=((RelativeLayout.LayoutParams) image_fbag.getLayoutParams()).height;
          // Scroll distance at which the title bar turns white: the header image height minus
          // 35dp, e.g. 600px at density 3 gives 600 - 105 = 495.
          scollheight=headht-((int) (35*scale + 0.5f));
        lucky_dannumber= (TextView) pintuantop.findViewById(R.id.lucky_dannumber);
        lucky_number01= (TextView) pintuantop.findViewById(R.id.lucky_number01);
        lucky_dannumber02= (TextView) pintuantop.findViewById(R.id.lucky_dannumber02);
        lucky_dannumber03= (TextView) pintuantop.findViewById(R.id.lucky_dannumber03);
        luckytime= (TextView) pintuantop.findViewById(R.id.luckytime);
        // This adapter is built over a still-unset list; showdata builds the adapter that is
        // actually attached.
        mAdapter = new Pintuan2Adapter(this, list);
        imagegif= (ImageView) findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);
        rlv_lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
                // The RefreshListview's own scroll methods are called from this listener, so
                // dropping these two calls would cut it off from these events.
                rlv_lv_listview.onScrollStateChanged(paramAbsListView,paramInt);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                rlv_lv_listview.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
                int lastItem=0;
                // Marks the list as scrolled to its top, so a screen y of exactly 0 still counts
                // as the header being visible.
                if (firstVisibleItem == 0) {
                    lastItem = 1;
                }
                int[] location = new int[2] ;
                image_fbag.getLocationOnScreen(location);

                int h=   location[1];
                Log.i("fmallclass",Math.abs(h)+"getScrollY"+scollheight);
                // 头图仍在可见范围内时标题栏透明，否则显示白色标题栏
                if(scollheight>=Math.abs(h)&&(Math.abs(h)!=0||lastItem==1)&&NetUtil.isConnected(PintuanActivity.this)){
                    back_iv.setBackgroundResource(R.drawable.white_back);
                    rl_title.setBackgroundColor(getResources().getColor(R.color.transparent));
                    tv_center.setVisibility(View.GONE);
                }else {
                    back_iv.setBackgroundResource(R.drawable.back_black);
                    rl_title.setBackgroundColor(getResources().getColor(R.color.white));
                    tv_center.setText("拼团购");
                    tv_center.setVisibility(View.VISIBLE);
                }


            }
        });
         //第一个头部


        rl_futitle1= (RelativeLayout) pintuantop.findViewById(R.id.rl_futitle1);
        tv_danmai1= (TextView) pintuantop.findViewById(R.id.tv_danmai1);
        tv_name1= (TextView) pintuantop.findViewById(R.id.tv_name1);
        tv_ebf= (TextView) pintuantop.findViewById(R.id.tv_ebf);
        tv_sbf= (TextView) pintuantop.findViewById(R.id.tv_sbf);
        tv_bbf= (TextView) pintuantop.findViewById(R.id.tv_bbf);
        tv_qbf= (TextView) pintuantop.findViewById(R.id.tv_qbf);
        tv_ebfmsg= (TextView) pintuantop.findViewById(R.id.tv_ebfmsg);
        tv_sbfmsg= (TextView) pintuantop.findViewById(R.id.tv_sbfmsg);
        tv_bbfmsg= (TextView) pintuantop.findViewById(R.id.tv_bbfmsg);
        tv_qbfmsg= (TextView) pintuantop.findViewById(R.id.tv_qbfmsg);

        iv_goods1= (ImageView) pintuantop.findViewById(R.id.iv_goods1);
        rl_ebf=(RelativeLayout) pintuantop.findViewById(R.id.rl_ebf);
        rl_sbf=(RelativeLayout) pintuantop.findViewById(R.id.rl_sbf);
        rl_bbf=(RelativeLayout) pintuantop.findViewById(R.id.rl_bbf);
        rl_qbf=(RelativeLayout) pintuantop.findViewById(R.id.rl_qbf);
        rl_ebf.setOnClickListener(this);
        rl_sbf.setOnClickListener(this);
        rl_bbf.setOnClickListener(this);
        rl_qbf.setOnClickListener(this);
        rl_image_head.setOnClickListener(this);

        //第二个头部
        tv_danmai2= (TextView) pintuantop.findViewById(R.id.tv_danmai2);
        tv_name2= (TextView) pintuantop.findViewById(R.id.tv_name2);
        tv_ebf2= (TextView) pintuantop.findViewById(R.id.tv_ebf2);
        tv_sbf2= (TextView) pintuantop.findViewById(R.id.tv_sbf2);
        tv_bbf2= (TextView) pintuantop.findViewById(R.id.tv_bbf2);
        tv_qbf2= (TextView) pintuantop.findViewById(R.id.tv_qbf2);
        tv_ebfmsg2= (TextView) pintuantop.findViewById(R.id.tv_ebfmsg2);
        tv_sbfmsg2= (TextView) pintuantop.findViewById(R.id.tv_sbfmsg2);
        tv_bbfmsg2= (TextView) pintuantop.findViewById(R.id.tv_bbfmsg2);
        tv_qbfmsg2= (TextView) pintuantop.findViewById(R.id.tv_qbfmsg2);
        iv_goods2= (ImageView) pintuantop.findViewById(R.id.iv_goods2);
        rl_ebf2=(RelativeLayout) pintuantop.findViewById(R.id.rl_ebf2);
        rl_sbf2=(RelativeLayout) pintuantop.findViewById(R.id.rl_sbf2);
        rl_bbf2=(RelativeLayout) pintuantop.findViewById(R.id.rl_bbf2);
        rl_qbf2=(RelativeLayout) pintuantop.findViewById(R.id.rl_qbf2);
        rl_futitle2= (RelativeLayout) pintuantop.findViewById(R.id.rl_futitle2);
    }

    private void showdata() {
        // Each call starts from an empty list and a new adapter, then issues all three requests
        // for page 1.
        list = new ArrayList<>();
        mAdapter = new Pintuan2Adapter(this, list);
        rlv_lv_listview.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Cleared until the lucky-rule response decides whether a countdown is running.
        isflag=false;
        conutil=new CountDownUtil();
        getassemblelist(page);
        getpingoulist();
        GetLuckyRule();
    }
     /**
      * Page number of the latest list request, 1-based; load-more increments it, refresh resets
      * it, restorepage steps it back after a failure.
      */
     int page=1;
    /**
     * Becomes true once the server returns an empty page or a non-1 code; load-more then stops
     * asking until a refresh clears it.
     */
    boolean isload=false;
    private void setctrl() {
        rlv_lv_listview.setEnables(true,true);

        rlv_lv_listview.setOnRefreshListener(new RefreshListview.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                // Sleeps off the UI thread, then posts to refreshHandler, whose handleMessage runs
                // on the thread that built it; what 0 means is refresh.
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
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            // What 1 means is load the next page.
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
     * Raw countdown value from the lucky-rule response, a string of seconds.
     */
    String time="";
    public void GetLuckyRule() {
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getluckyrule().enqueue(new Callback<LuckyRule>() {
            @Override
            public void onResponse(Call<LuckyRule> call, Response<LuckyRule> response) {
                releativegif.setVisibility(View.GONE);
                // The lucky-rule code is a string compared with "1" ignoring case, unlike the
                // integer codes of the two list requests.
                if (response.body() != null && response.body().getCode().equalsIgnoreCase("1")) {
                    try {
                        // A successful response proves the network is back, so the no-network
                        // screen is swapped for the list.
                        if(rl_no_net.getVisibility()==View.VISIBLE){
                            rl_no_net.setVisibility(View.GONE);
                            rlv_lv_listview.setVisibility(View.VISIBLE);
                        }

                        time=response.body().getTime();
                        final List<LuckyRule.LuckyRuleInfo> list=response.body().getList();
                        // The first four entries fill the four tail-number views in order; with
                        // fewer entries the remaining views keep their old text.
                        if(list!=null&&list.size()!=0&&list.size()>0){
                            lucky_dannumber.setText(list.get(0).getTail_number()+"");
                        }
                        if(list!=null&&list.size()!=0&&list.size()>1){
                            lucky_number01.setText(list.get(1).getTail_number()+"");
                        }
                        if(list!=null&&list.size()!=0&&list.size()>2){
                            lucky_dannumber02.setText(list.get(2).getTail_number()+"");
                        }
                        if(list!=null&&list.size()!=0&&list.size()>3){
                            lucky_dannumber03.setText(list.get(3).getTail_number()+"");
                        }
                        // getnewDateToStrin returns the initial text and also starts the live
                        // countdown that overwrites it each tick.
                        luckytime.setText(getnewDateToStrin(time));

                    }  catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(Call<LuckyRule> call, Throwable t) {
                releativegif.setVisibility(View.GONE);
            }
        });
    }
    boolean isflag=false;
    /**
     * Treats time as a duration in seconds. Null, empty or non-positive values set isflag and
     * return zeros. Otherwise it multiplies by 1000 and starts conutil with that many
     * milliseconds. It returns the value formatted as UTC HH:mm:ss, e.g. "3725" becomes 3,725,000
     * ms and "01:02:05"; 24 hours or more wraps in the hour field.
     */
    public String getnewDateToStrin(String time){
        if(time==null||time.length()==0){
            isflag=true;
            return "00 : 00 : 00";
        }else {
            long times=Long.parseLong(time);
            long currentTime=System.currentTimeMillis();
            times=times*1000;
            if(times<=0){
                isflag=true;
                return "00 : 00 : 00";
            }else {
                isflag=false;
               Date date = new Date( times );
                conutil.start(times,new CountDownUtil.OnCountDownCallBack(){
                    @Override
                    public void onProcess(long t) {
                        // Example: t = 3,725,000 gives totalSecond 3725, currentMinute 62 and
                        // currentSecond 5, then hour 1 and minute 2, shown as "01 : 02 : 05".
                        long totalSecond            = t /1000;
                        long currentMinute          = totalSecond / 60;
                        long currentSecond          = totalSecond % 60;
                        int hour=0;
                        int minute=0;
                        int second=0;
                        // Under 60 minutes the hour stays 0, so the split into hours only happens
                        // past the hour mark.
                        if(currentMinute>=60){
                            hour =(int)currentMinute / 60;
                            minute = (int)currentMinute % 60 ;
                            second = (int)currentSecond;
                        }else {
                            minute = (int)currentMinute;
                            second = (int)currentSecond;
                        }

                        String hourbs="";
                        String minutebs="";
                        String secondbs="";
                        hourbs=hour+"";
                        minutebs=minute+"";
                        secondbs=second+"";
                        // Pads each part to two digits; an hour of 100 or more simply shows three
                        // digits.
                        if(hour<10){
                            hourbs="0"+hour;
                        }
                        if(minute<10){
                            minutebs="0"+minute;
                        }
                        if(second<10){
                            secondbs="0"+second;
                        }

                        luckytime.setText(hourbs + " : " + minutebs + " : " + secondbs);
                    }
                    @Override
                    public void onFinish() {
                        luckytime.setText("00 : 00 : 00");
                        // Marks the countdown as over, so the next onResume reloads the lucky rule
                        // and the lists.
                        isflag=true;
                    }
                });
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                return  format.format(date);
            }

        }
    }

    /**
     * 精选拼团商品：打开界面时和下拉刷新时加载
     */
    public void getpingoulist() {
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getassemblelistopt(1,2,1).enqueue(new Callback<Pintuan1>() {
            @Override
            public void onResponse(Call<Pintuan1> call, Response<Pintuan1> response) {
                releativegif.setVisibility(View.GONE);
                try {
                    // A null body throws here and ends up in the catch, same as a failed request
                    // apart from the log.
                    if (response.body().getCode() == 1) {
                        toplist=response.body().getList();
                        Log.i("fmalljson",(toplist==null?0:toplist.size())+"code");
                        // None hides both featured blocks, one fills only the first, two fill
                        // both; a list of three or more leaves the header unchanged.
                        if(toplist==null||toplist.size()==0){
                            rl_futitle1.setVisibility(View.GONE);
                            rl_futitle2.setVisibility(View.GONE);
                        }
                        if(toplist!=null&&toplist.size()==1){
                            // settopdata reads items 0 to 3 of the entry; fewer items throw
                            // IndexOutOfBounds, caught below, leaving the block half filled.
                            settopdata();
                        }
                        if(toplist!=null&&toplist.size()==2){
                            settopdata(toplist);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("fbagclick",e+"click");
                }

            }

            @Override
            public void onFailure(Call<Pintuan1> call, Throwable t) {
                releativegif.setVisibility(View.GONE);
            }
        });
    }

    public void getassemblelist(final int page) {
        releativegif.setVisibility(View.VISIBLE);
        // Asks for the given page at 10 goods per page.
        RetrofitUtils.getApiUrl().getassemblelist(page,10,0).enqueue(new Callback<Pintuan2>() {
            @Override
            public void onResponse(Call<Pintuan2> call, Response<Pintuan2> response) {
                releativegif.setVisibility(View.GONE);
                try {
                    if (response.body().getCode() == 1) {
                        List<Pintuan2.ListBean> smallgoodslist=response.body().getList();
                        Log.i("fmalljson",(smallgoodslist==null?0:smallgoodslist.size())+"code");
                        // Page 1 replaces the contents, so a refresh does not duplicate goods
                        // already shown.
                        if(page==1){
                            list.clear();
                        }
                        if(smallgoodslist!=null){
                            list.addAll(smallgoodslist);
                            mAdapter.notifyDataSetChanged();
                        }
                        // An empty or missing page means the end was reached, which stops further
                        // load-more requests.
                        if(smallgoodslist==null||smallgoodslist.isEmpty()){
                            isload=true;
                        }
                    } else {
                        isload=true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("fbagclick",e+"click");
                    // Steps page back so the next load-more asks for the same page again.
                    restorepage(page);
                }

            }

            @Override
            public void onFailure(Call<Pintuan2> call, Throwable t) {
                releativegif.setVisibility(View.GONE);
                restorepage(page);
            }
        });
    }
    /**
     * Steps page back only if the failed page is above 1 and still current. Example: page 3 fails
     * while page is 3, so page becomes 2 and the next load-more retries 3. If a refresh has
     * meanwhile reset page to 1, the late failure of page 3 changes nothing.
     */
    private void restorepage(int failedpage) {
        if (failedpage > 1 && page == failedpage) {
            page = failedpage - 1;
        }
    }
    /**
     * Threshold from init, compared with the header image's screen y in the scroll listener.
     */
    int scollheight=0;
    public Handler refreshHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Refresh: resets paging and reloads the featured goods and page 1; the lucky rule
                // is not reloaded here.
                case 0:

                    rlv_lv_listview.hideHeaderView();
                    page = 1;
                    isload = false;
                    rlv_lv_listview.settypeext();
                    getpingoulist();
                    getassemblelist(page);
                    break;
                case 1:
              // Advances only while more pages may exist; the footer is hidden either way so the
              // loading indicator never sticks.
              if(!isload){
                  page++;
                  getassemblelist(page);
              }
                    rlv_lv_listview.hideFooterView();

                    break;

            }

        }

    };
    @Override
    public void onClick(View v) {
        // Only the header back area closes the screen.
        switch (v.getId()){
            case R.id.rl_image_head:
            finish();
        }
    }
    /**
     * Fills the first featured block from toplist entry 0: the single-buy price, name, image and
     * four tier prices with lucky names from items 0 to 3. It hides the second block.
     */
    private void settopdata() {
            tv_danmai1.setText("单买价¥ "+toplist.get(0).getPrice());
            tv_name1.setText(toplist.get(0).getGoods_name());
            tv_ebf.setText(toplist.get(0).getItem().get(0).getPrice()+"");
            tv_sbf.setText(toplist.get(0).getItem().get(1).getPrice()+"");
            tv_bbf.setText(toplist.get(0).getItem().get(2).getPrice()+"");
            tv_qbf.setText(toplist.get(0).getItem().get(3).getPrice()+"");
            tv_ebfmsg.setText(toplist.get(0).getItem().get(0).getLucky_name()+"");
            tv_sbfmsg.setText(toplist.get(0).getItem().get(1).getLucky_name()+"");
            tv_bbfmsg.setText(toplist.get(0).getItem().get(2).getLucky_name()+"");
            tv_qbfmsg.setText(toplist.get(0).getItem().get(3).getLucky_name()+"");
        ImageLoaderUtil.loadImg(iv_goods1, toplist.get(0).getImg(), R.drawable.fbagdefault);
        rl_futitle2.setVisibility(View.GONE);
    }
    /**
     * Calls the one-entry version first, which hides rl_futitle2, then shows it again; swapping
     * these steps would leave the second block hidden.
     */
    private void settopdata(List<Pintuan1.ListBean> toplist) {
        settopdata() ;
        rl_futitle2.setVisibility(View.VISIBLE);
        tv_danmai2.setText("单买价¥ "+toplist.get(1).getPrice());
        tv_name2.setText(toplist.get(1).getGoods_name());
        tv_ebf2.setText(toplist.get(1).getItem().get(0).getPrice()+"");
        tv_sbf2.setText(toplist.get(1).getItem().get(1).getPrice()+"");
        tv_bbf2.setText(toplist.get(1).getItem().get(2).getPrice()+"");
        tv_qbf2.setText(toplist.get(1).getItem().get(3).getPrice()+"");
        tv_ebfmsg2.setText(toplist.get(1).getItem().get(0).getLucky_name()+"");
        tv_sbfmsg2.setText(toplist.get(1).getItem().get(1).getLucky_name()+"");
        tv_bbfmsg2.setText(toplist.get(1).getItem().get(2).getLucky_name()+"");
        tv_qbfmsg2.setText(toplist.get(1).getItem().get(3).getLucky_name()+"");
        ImageLoaderUtil.loadImg(iv_goods2, toplist.get(1).getImg(), R.drawable.fbagdefault);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isflag||issuccess){
            issuccess=false;
            if(isflag){
                GetLuckyRule();
            }
            refreshHandler.sendEmptyMessage(0);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes teardown to the countdown helper, whose callbacks write into luckytime.
        conutil.onDestroy();
    }

}

/*
 * Shows one group-buy record, named by the "id" intent extra. A header view inside a
 * RefreshListview holds the result card, and the rows below list the group's members. onCreate
 * first finds the views, then reads user_id from the "userinfo" preferences and binds the adapter
 * to the shared member list. showdata then starts two Retrofit calls at once, one for the detail
 * and one for the first member page, and each shows and hides the same loading gif. A scroll
 * listener makes the title bar transparent or white depending on how far the header image has
 * moved. onClick picks its target from the action button text that getdetail set.
 */
package com.example.fmall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.adapter.PintuanmeberAdapter;
import com.example.fmall.gson.Assmbledetailbean;
import com.example.fmall.gson.Pintuanmeberbean;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.util.CountDownUtil;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.util.TimeUtil;
import com.example.fmall.view.RefreshListview;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PintuanRecorddetailActivity extends BaseActivity implements View.OnClickListener {

    ImageView back_iv,imagegif;
    TextView   tv_center;
    RelativeLayout rl_image_head,rl_title,rl_image_cart,releativegif;
//控件
    TextView tv_luckynum,bt_reby,tv_num,tv_paytype,tv_time,tv_member;
    LinearLayout ll_lucky,ll_tuikuan;
    ImageView iv_head;
    LinearLayout rl_prenceimage;
    private ImageView iv_closelucy;
    TextView tv_result,tv_tuikuan;
    CountDownUtil conutil;
    Context context;
    int scollheight=0;
    View top;
    List<Pintuanmeberbean.ListBean> list;
    RefreshListview rlv_lv_listview;
    PintuanmeberAdapter mAdapter;
    int page = 1;
    /**
     * Built on the main thread, so worker threads post here to touch views. Message 1 hides the
     * list footer and advances page only while isload is false; message 0 hides the header.
     */
    public Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    rlv_lv_listview.hideHeaderView();
                    break;
                case 1:
                    if (!isload) {page++;}
                    rlv_lv_listview.hideFooterView();
                    break;
            }
        };
    };
    SharedPreferences sp;
    String user_id="";
    boolean isload=false;
    boolean isflag=false;
    String id;
    /**
     * getState() is used directly as the index, so 0 gives 失败, 1 gives 成功 and 2 gives 中; any other
     * value throws inside onResponse's try and is only logged.
     */
    private String[] stauts = {"失败", "成功", "中"};
    String goodsname="";
    String goods_imag="";
    String order_no="";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pintuan);
        initview();
        context=this;
        isflag=false;
        conutil=new CountDownUtil();
        list = new ArrayList<>();
        sp=getSharedPreferences("userinfo",Context.MODE_PRIVATE);
        user_id=sp.getString("user_id","");
        type="";
        goodsname="";
        goods_imag="";
        order_no="";
        // The same id is sent to both the detail request and the member request.
        id=getIntent().getStringExtra("id");
        mAdapter = new PintuanmeberAdapter(this, list);
        rlv_lv_listview.setAdapter(mAdapter);
        isload=false;
        showdata();
        setctrl();
    }

    public void initview() {
        rlv_lv_listview=findViewById(R.id.rlv_lv_listview);

        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_image_head = (RelativeLayout) findViewById(R.id.rl_image_head);
        rl_image_cart = (RelativeLayout) findViewById(R.id.rl_image_cart);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        tv_center = (TextView) findViewById(R.id.tv_center);

        // The parent is passed only so the header gets layout params; with attachToRoot false,
        // addHeaderView makes it scroll with the rows.
        top = getLayoutInflater().from(this).inflate(R.layout.layout_pintuandetailtop, rlv_lv_listview, false);
        rlv_lv_listview.addHeaderView(top);


        rl_prenceimage=top.findViewById(R.id.rl_prenceimage);
        iv_closelucy = (ImageView) top.findViewById(R.id.iv_closelucy);

        tv_luckynum= top.findViewById(R.id.tv_luckynum);
        bt_reby=top.findViewById(R.id.bt_reby);
        tv_num=top.findViewById(R.id.tv_num);
        tv_paytype=top.findViewById(R.id.tv_paytype);
        tv_time=top.findViewById(R.id.tv_time);
        tv_member=top.findViewById(R.id.tv_member);
        iv_head=top.findViewById(R.id.iv_head);
        ll_lucky=top.findViewById(R.id.ll_lucky);
        tv_result=top.findViewById(R.id.tv_result);
        ll_tuikuan=top.findViewById(R.id.ll_tuikuan);
        tv_tuikuan=top.findViewById(R.id.tv_tuikuan);
        // getactionbar() is inherited. The title height is status bar plus 50dp, rounded: at
        // density 3 with a 72px status bar that is 72 + (int)150.5 = 222px.
        float scale = getResources().getDisplayMetrics().density;
        int height = getactionbar() + (int) (50.0f * scale + 0.5f);
        Log.i("json", height + "height");
        RelativeLayout.LayoutParams relativeParams =(RelativeLayout.LayoutParams) rl_title.getLayoutParams();;
        relativeParams.height = height;
        rl_title.setLayoutParams(relativeParams);

        int actionh= getactionbar();
        RelativeLayout.LayoutParams relativeParams2 =(RelativeLayout.LayoutParams) rl_prenceimage.getLayoutParams();
        // Taken before the image is grown by the status bar height. It is the scroll distance at
        // which onScroll turns the title opaque: a 600px image at density 3 gives 600 - 105 = 495.
        scollheight=relativeParams2.height-(int) (35 * scale + 0.5f);
        // The header image extends under the status bar so it shows through the transparent title.
        relativeParams2.height=actionh+relativeParams2.height;
        rl_prenceimage.setLayoutParams(relativeParams2);

        rl_image_cart.setOnClickListener(this);
        rl_image_head.setOnClickListener(this);
        iv_closelucy.setOnClickListener(this);
        bt_reby.setOnClickListener(this);

        releativegif=findViewById(R.id.releativegif);
        imagegif=findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);
    }
    /**
     * Fills the header card from the detail response when code is 1. A null body (HTTP error) or a
     * bad state index throws into the catch, which leaves the card partly filled. The gif is
     * hidden on both response and failure.
     */
    public void  getdetail(){
        releativegif.setVisibility(View.VISIBLE);
        Log.i("fmallclass",user_id+"height"+id);
        RetrofitUtils.getApiUrl().getasscorddetail(user_id,id).enqueue(new Callback<Assmbledetailbean>() {
            @Override
            public void onResponse(Call<Assmbledetailbean> call, Response<Assmbledetailbean> response) {
                releativegif.setVisibility(View.GONE);
                try{
                if(response.body().getCode()==1){
                    Assmbledetailbean bean = response.body();
                    tv_luckynum.setText("本次团购“今日幸运”为"+bean.getInfo().getLucky_num()+"！");
                    String jilu="";
                    // State 1 adds win text. The claim button is set up only when the user won and
                    // type is non-null, so in every other case type keeps the "" set in onCreate.
                    if(bean.getInfo().getState()==1){
                        if (bean.getInfo().getIs_win()==1){
                            jilu=",已中奖!";
                        }else{
                            jilu=",未中奖!";
                        }
                      if( bean.getInfo().getIs_win()==1&&bean.getInfo().getType()!=null){
                          // A type of "1" is a goods prize: name, image and order number are kept
                          // for the claim screen that onClick opens.
                          if( bean.getInfo().getType().equalsIgnoreCase("1")) {
                              goodsname = bean.getInfo().getGoods_name();
                              goods_imag = bean.getInfo().getGoods_img();
                              order_no = bean.getInfo().getOrder_no();
                              type = "1";
                              // An is_receive of "1" disables the button, so onClick never sees
                              // 已领取.
                              if( bean.getInfo().getIs_receive()!=null&&bean.getInfo().getIs_receive().equalsIgnoreCase("1")){
                                  bt_reby.setEnabled(false);
                                  bt_reby.setText("已领取");
                                  bt_reby.setTextColor(getResources().getColor(R.color.pintuanhong));
                              }else {
                                  bt_reby.setEnabled(true);
                                  bt_reby.setText("立即领取");
                                  bt_reby.setTextColor(getResources().getColor(R.color.pintuanhong));
                              }
                          }else{
                              // Any other prize type switches the button to the points screen.
                              type = "0";
                              bt_reby.setText("查看积分");
                              bt_reby.setTextColor(getResources().getColor(R.color.pintuanhong));
                          }
                        }


                    }else if(bean.getInfo().getState()==0){
                        // State 0 shows the refund row, swaps in the failure background and hides
                        // the lucky row. jilu stays empty.
                        ll_tuikuan.setVisibility(View.VISIBLE);
                        tv_tuikuan.setText(bean.getInfo().getIs_refund()==1?"已退款":"退款中");
                        rl_prenceimage.setBackgroundResource(R.drawable.bg_pintuanfail);
                        ll_lucky.setVisibility(View.INVISIBLE);
                        bt_reby.setTextColor(getResources().getColor(R.color.black));
                        jilu="";
                    }
                    // For example, state 1 with is_win 1 gives 拼团成功,已中奖!, and state 2 gives just
                    // 拼团中.
                    tv_result.setText("拼团"+stauts[bean.getInfo().getState()]+jilu);
                    tv_num.setText(bean.getInfo().getTrade_no());
                    tv_paytype.setText(bean.getInfo().getPay_type());
                    tv_time.setText(TimeUtil.getTime(bean.getInfo().getC_time()));
                    // Html.fromHtml colours only the count red, so 5 reads 已有5人参团 with the 5 in
                    // #E4322A.
                    Spanned span=Html.fromHtml("已有<font color='#E4322A'>"+bean.getInfo().getJoin_number()+"</font>人参团");
                    tv_member.setText(span);
                    ImageLoaderUtil.loadImg(iv_head,bean.getInfo().getMe(),R.drawable.wd_img1);
                }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<Assmbledetailbean> call, Throwable t) {
                releativegif.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        if(isflag){
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the CountDownUtil created in onCreate, which must exist before this runs.
        conutil.onDestroy();
    }

    /**
     * The two requests run concurrently and share one loading overlay, so whichever returns first
     * hides it.
     */
    private void showdata() {
        getdetail();
        getmeberlist(1);
    }

    /**
     * Asks for 10 members per page. Page 1 clears the shared list so a reload replaces it; other
     * pages append. The list is also the adapter's data, so notifyDataSetChanged must follow every
     * change. Retrofit delivers these callbacks on the main thread.
     */
    private void getmeberlist(int i) {
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getmeber(id,i,10).enqueue(new Callback<Pintuanmeberbean>() {
            @Override
            public void onResponse(Call<Pintuanmeberbean> call, Response<Pintuanmeberbean> response) {
                releativegif.setVisibility(View.GONE);
                try{
                if(response.body().getCode()==1){
                    Pintuanmeberbean bean = response.body();
                        if(i==1){
                            list.clear();
                        }
                        list.addAll(bean.getList());

                        mAdapter.notifyDataSetChanged();


                }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(Call<Pintuanmeberbean> call, Throwable t) {
                releativegif.setVisibility(View.GONE);
            }
        });
    }
    private void setctrl() {
        rlv_lv_listview.setEnables(false,false);
        rlv_lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                rlv_lv_listview.onScrollStateChanged(absListView,i);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                rlv_lv_listview.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
                boolean firstRowIsVisible =false;
                if(firstVisibleItem==0){
                   firstRowIsVisible = true;
                }
                // The header image's on-screen y goes negative as it scrolls up, and its absolute
                // value serves as the scroll distance.
                int[] location = new int[2];
                rl_prenceimage.getLocationOnScreen(location);
                int y = location[1];
                int getScrollY = Math.abs(y);
                Log.i("fmallclass",getScrollY+"getScrollY"+scollheight);
                // With scollheight 495, y = -300 keeps the title transparent with a white back
                // icon, and y = -600 gives a white title, black icon and visible centre text. A
                // reading of 0 counts as the top only while the first row is visible.
                if(scollheight>=getScrollY&&(getScrollY!=0||firstRowIsVisible)){
                    back_iv.setBackgroundResource(R.drawable.white_back);
                    tv_center.setVisibility(View.GONE);
                    rl_title.setBackgroundColor(getResources().getColor(R.color.transparent));
                }else {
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
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).start();
            }

            @Override
            public void onLoading() {
                // Loads nothing. It waits 1s on a worker thread, then sends message 1 so the
                // footer is hidden on the main thread.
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
    String type;
    /**
     * bt_reby is routed by its current text. 立即领取 opens the claim screen with the goods fields
     * stored by getdetail, 查看积分 opens the points screen, and any other text opens PintuanActivity.
     * rl_image_cart is registered as a listener but falls through to default.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.bt_reby:
                if(bt_reby.getText().toString().equalsIgnoreCase("立即领取")) {
                    intent.putExtra("type", "lucky");
                    intent.putExtra("name", "" + goodsname);
                    intent.putExtra("desc", "");
                    intent.putExtra("image", "" + goods_imag);
                    intent.putExtra("number", "1");
                    intent.putExtra("ex_id", "" + order_no);
                    intent.setClass(this, ReceiveProActivity.class);

                    startActivity(intent);
                }else if(bt_reby.getText().toString().equalsIgnoreCase("查看积分")){
                    intent.setClass(this, FubiJifenFragmentactivity.class);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(this,PintuanActivity.class));
                }
                break;
            case R.id.iv_closelucy:
                ll_lucky.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_image_head:
                finish();
                break;
            default:
                break;
        }
    }
}

/*
 * Shows one order fetched by the "id" intent extra and offers the actions its status allows.
 * onCreate sizes the title bar, reads user_id from preferences, binds views, then showdata() calls
 * getorderdetail(), which fills the product grid and the summary and shows or hides the action
 * buttons by status. Every click goes through onClick: delete and cancel pass through a
 * confirmation dialog to delorder() or changeorder(), and the commit button calls changeorder()
 * with "4". A successful change or deletion sets the static flag and finishes. Each request shows
 * the releativegif overlay, and every callback hides it again.
 */
package com.example.fmall.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fmall.BaseActivity;
import com.example.fmall.CustomerActivity;
import com.example.fmall.EvaluateActivity;
import com.example.fmall.ExpressActivity;
import com.example.fmall.NewEvaulateActivity;
import com.example.fmall.ProduceDetailActivity;
import com.example.fmall.R;
import com.example.fmall.SelectPayMethodActivity;
import com.example.fmall.ShopCartActivity;
import com.example.fmall.gson.OrderDetail;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.example.fmall.util.ClickUtils;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.CommonAdapter;
import com.example.fmall.view.MyGridView;
import com.example.fmall.view.ViewHolder;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons and for the dialog's confirm view, so one switch
 * on view id in onClick routes every action.
 */
public class OrderdetailActivity extends BaseActivity implements View.OnClickListener {
    ImageView iv_back;
    TextView tv_ddno;
    TextView tv_ddstutas;
    TextView tv_sjr;
    TextView tv_phone;
    TextView tv_dizhi;
    TextView tv_ordernum;
    TextView tv_kdname;
    TextView tv_kdno;
    TextView tv_time;
    TextView tv_fhdz;
    TextView tv_sphj;
    TextView tv_yhq;
    TextView tv_yf;
    TextView tv_zffs;
    TextView tv_sf;
    LinearLayout ll_lxkf;
    TextView tv_yj;
    TextView tv_jgwc;
    TextView tv_showsrcoe;
    TextView tv_fgj;
    MyGridView order_pro;
    LinearLayout ll_success;
    TextView tv_blession;
    ImageView iv_guwuche;
    RelativeLayout rl_deleorder;
    RelativeLayout rl_replace;
    RelativeLayout rl_pay;
    TextView dele_text;
    RelativeLayout rl_commitorder;

    ImageView imagegif;
    RelativeLayout releativegif;
    LinearLayout li_coun;
    LinearLayout li_fu;

    RelativeLayout dialogconfirm;
    RelativeLayout rl_bottom;
    RelativeLayout rl_evaulte;

    /**
     * Holds the items from the latest successful detail response. It is replaced on every reload,
     * and a null item list from the server leaves it null.
     */
    List<OrderDetail.OrderDetailItem> neworderlist;
    /**
     * Status string of the loaded order. A null status from the server becomes "", so the
     * equalsIgnoreCase checks never run on null.
     */
    String order_staus;
    String order_no;
    /**
     * Filled from the response and sent to the payment screen. They start as "", so paying before
     * a load finishes sends empty values.
     */
    String total_orderno = "";
    String total_free = "";
    /**
     * The confirmation dialog from showDialog. The confirm branch of onClick dismisses it.
     */
    AlertDialog build = null;
    String user_id = "";
    RelativeLayout rl_title;

    /**
     * Replaced by a new adapter on each load that returns at least one item. An empty list keeps
     * the previous one.
     */
    CommonAdapter proadapter;

    /**
     * Set false in onCreate and cleared again in onResume before it triggers a reload.
     */
    boolean isevaulte;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail);
        // Converts 50dp to pixels, with +0.5 rounding to the nearest pixel. At density 3.0 this
        // gives (int)150.5 = 150.
        float scale = getResources().getDisplayMetrics().density;
        int dp = (int) (50.0f * scale + 0.5f);
        // The title height is the value from getactionbar() plus that 50dp. With getactionbar()
        // returning 60 at density 2.0, the height is 60 + 100 = 160 px.
        int actioncalber = getactionbar();
        int offset = actioncalber + dp;
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        params.height = offset;
        rl_title.setLayoutParams(params);
        // user_id falls back to "" when nothing is stored, and that empty id is still sent with
        // add-to-cart, status-change and delete requests.
        SharedPreferences sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        user_id = sharedPreferences.getString("user_id", "");

        // Resets the static flag for this screen. It is set true later only after a successful
        // change, a successful delete, or a return from request 100.
        flag = false;
        isevaulte = false;
        neworderlist = new ArrayList<>();
        // The order matters: init() must bind releativegif and the other views before showdata()
        // starts the request, because the request touches them right away.
        init();

        showdata();
        setctrl();

        isdele = false;
    }

    /**
     * Binds every view by id and registers this activity as the listener for the order action
     * buttons. The back button and the customer-service row are wired separately in setctrl().
     */
    private void init() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_ddno = (TextView) findViewById(R.id.tv_ddno);
        tv_ddstutas = (TextView) findViewById(R.id.tv_ddstutas);
        tv_sjr = (TextView) findViewById(R.id.tv_sjr);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_dizhi = (TextView) findViewById(R.id.tv_dizhi);
        tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
        tv_kdname = (TextView) findViewById(R.id.tv_kdname);
        tv_kdno = (TextView) findViewById(R.id.tv_kdno);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_fhdz = (TextView) findViewById(R.id.tv_fhdz);
        tv_showsrcoe = (TextView) findViewById(R.id.tv_showsrcoe);
        tv_sphj = (TextView) findViewById(R.id.tv_sphj);
        tv_yhq = (TextView) findViewById(R.id.tv_yhq);
        tv_yf = (TextView) findViewById(R.id.tv_yf);
        tv_zffs = (TextView) findViewById(R.id.tv_zffs);
        tv_sf = (TextView) findViewById(R.id.tv_sf);
        ll_lxkf = (LinearLayout) findViewById(R.id.ll_lxkf);
        order_pro = (MyGridView) findViewById(R.id.order_pro);
        ll_success = (LinearLayout) findViewById(R.id.ll_success);
        tv_blession = (TextView) findViewById(R.id.tv_blession);
        iv_guwuche = (ImageView) findViewById(R.id.iv_guwuche);
        rl_deleorder = (RelativeLayout) findViewById(R.id.rl_deleorder);
        rl_replace = (RelativeLayout) findViewById(R.id.rl_replace);
        rl_pay = (RelativeLayout) findViewById(R.id.rl_pay);
        dele_text = (TextView) findViewById(R.id.dele_text);
        rl_commitorder = (RelativeLayout) findViewById(R.id.rl_commitorder);
        rl_deleorder.setOnClickListener(this);
        rl_replace.setOnClickListener(this);
        rl_pay.setOnClickListener(this);
        iv_guwuche.setOnClickListener(this);
        rl_commitorder.setOnClickListener(this);

        releativegif = (RelativeLayout) findViewById(R.id.releativegif);
        imagegif = (ImageView) findViewById(R.id.imagegif);
        li_coun = (LinearLayout) findViewById(R.id.li_coun);
        li_fu = (LinearLayout) findViewById(R.id.li_fu);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);

        // Starts the loading animation inside the overlay once. Each request only toggles the
        // overlay's visibility.
        ImageLoaderUtil.loadGifImg(imagegif);


        rl_evaulte = (RelativeLayout) findViewById(R.id.rl_evaulte);
        rl_evaulte.setOnClickListener(this);
    }

    /**
     * Reads the order id from the launching intent's "id" extra. order_no keeps it for reloads and
     * for the change and delete calls.
     */
    private void showdata() {
        Intent intent = getIntent();
        order_no = intent.getStringExtra("id");
        getorderdetail(order_no);
    }

    /**
     * Loads the order detail and renders it. It is called on create, on a return from request 100,
     * and from onResume when isevaulte is set.
     */
    public void getorderdetail(String order_no){
        releativegif.setVisibility(View.VISIBLE);
        Observable<OrderDetail> observable = RetrofitUtils.getApiUrl().getOrderInfo(order_no);
        // bindUntilEvent(DESTROY) disposes the subscription when the activity is destroyed, so
        // callbacks stop touching views after that.
        observable.compose(RxHelper.observableIO2Main(OrderdetailActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<OrderDetail>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<OrderDetail>() {
            @Override
            public void onSubscribe(Disposable d) {
                // With no network the request is disposed at subscription and the overlay is
                // hidden. No further callback then arrives, so no error message is shown.
                if(!NetUtil.isConnected(OrderdetailActivity.this)){
                    if(!d.isDisposed()){
                        d.dispose();
                        releativegif.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNext(final OrderDetail orderdeatil) {

                // onNext already runs on the main thread because of observeOn, so runOnUiThread
                // runs the block at once instead of queueing it.
                releativegif.setVisibility(View.GONE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // Renders only when code is "1"; other codes change nothing. A null
                            // code or any exception below lands in the catch, which logs it and
                            // leaves the remaining views as they were.
                            if(orderdeatil.getCode().equalsIgnoreCase("1")){
                                List<OrderDetail.OrderDetailItem> orderlist = orderdeatil.getInfo().getItem();
                                neworderlist = orderdeatil.getInfo().getItem();
                                // The grid adapter is built only for a non-empty item list. The
                                // summary fields below are filled either way.
                                if(orderlist!=null&&orderlist.size()!=0){
                                    // convert() runs for each visible row and binds the price,
                                    // spec, quantity, image and the per-row buttons.
                                    proadapter = new CommonAdapter<OrderDetail.OrderDetailItem>(
                                            OrderdetailActivity.this,orderlist,R.layout.layout_orderdetailitem) {
                                        @Override
                                        public void convert(ViewHolder holder, final OrderDetail.OrderDetailItem item) {
                                                holder.setText(R.id.texttitle,item.getTitle());

                                                String specs = item.getGoods_spec_str();

                                                // A row shows a coin price when bless_price is
                                                // non-empty and not "0", adding the cash part only
                                                // if cash_price is also non-zero. Bless "200" with
                                                // cash "9.9" gives
                                                // 200<small>福币</small><big>+</big>￥9.9, bless "200"
                                                // with cash "0" gives only the coin part, and an
                                                // empty bless price falls back to "￥" plus
                                                // getPrice().
                                                if(item.getBless_price()!=null&&item.getBless_price().length()!=0
                                                        &&!item.getBless_price().equalsIgnoreCase("0")){
                                                    if(item.getCash_price()!=null&&item.getCash_price().length()!=0
                                                            &&!item.getCash_price().equalsIgnoreCase("0")){
                                                        holder.sethtmelText(R.id.price,
                                                                item.getBless_price()+"<small>福币</small><big>+</big>￥"+item.getCash_price());
                                                    }else{
                                                        holder.sethtmelText(R.id.price,item.getBless_price()+"<small>福币</small>");
                                                    }
                                                }else{
                                                    holder.setText(R.id.price,"￥"+item.getPrice());
                                                }

                                                holder.setText(R.id.yhqtext,specs);
                                                holder.setText(R.id.textpronum,item.getGoods_number());
                                                holder.setImageload(R.id.pro_logo,item.getImg(),R.drawable.producedefault);

                                                item.getOrder_status();
                                                RelativeLayout rl_addcart = (RelativeLayout) holder.getConvertView().findViewById(R.id.rl_addcart);
                                                RelativeLayout rl_envulate = (RelativeLayout) holder.getConvertView().findViewById(R.id.rl_envulate);
                                                final RelativeLayout rl_wuliu = (RelativeLayout) holder.getConvertView().findViewById(R.id.rl_wuliu);

                                                // The logistics button is shown only for items that
                                                // have an express number.
                                                if(item.getExpress_no()!=null&&item.getExpress_no().length()!=0){
                                                    rl_wuliu.setVisibility(View.VISIBLE);
                                                }else{
                                                    rl_wuliu.setVisibility(View.GONE);
                                                }

                                                // The address line joins province, city, area,
                                                // street and info with no separators. It runs every
                                                // time a row is bound, so it is set only when at
                                                // least one item exists.
                                                tv_dizhi.setText(orderdeatil.getUser_info().getProvince()+orderdeatil.getUser_info().getCity()+orderdeatil.getUser_info().getArea()
                                                        +orderdeatil.getUser_info().getStreet()+orderdeatil.getUser_info().getInfo());


                                                rl_addcart.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                       // isFastClick() guards against repeated taps. This
                                                       // handler then leaves the order screen by calling
                                                       // finish() after opening the product page.
                                                       if(!ClickUtils.isFastClick()){
                                                           Intent intent = new Intent();
                                                           intent.putExtra("id",item.getGoods_id());
                                                           intent.setClass(OrderdetailActivity.this,ProduceDetailActivity.class);
                                                           startActivity(intent);
                                                           finish();
                                                       }

                                                    }
                                                });
                                                rl_wuliu.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if(!ClickUtils.isFastClick()){
                                                            Intent intent = new Intent();
                                                            // Opens the express screen for this item's id, with
                                                            // an empty "type" extra.
                                                            intent.putExtra("type","");
                                                            intent.putExtra("order_id",item.getId());
                                                            intent.setClass(OrderdetailActivity.this,ExpressActivity.class);
                                                            startActivity(intent);
                                                        }

                                                    }
                                                });
                                                // Per-item evaluation uses request code 100, the
                                                // same code as the whole-order evaluation, so both
                                                // trigger the reload in onActivityResult.
                                                rl_envulate.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("goods_id",item.getGoods_id());
                                                        intent.putExtra("spec_id",item.getGoods_spec_id());
                                                        intent.putExtra("order_id",item.getId());
                                                        intent.putExtra("image",item.getImg());
                                                        intent.setClass(OrderdetailActivity.this,EvaluateActivity.class);
                                                        startActivityForResult(intent,100);
                                                    }
                                                });

                                        }
                                    };
                                    order_pro.setAdapter(proadapter);
                                }

                                tv_ddno.setText(orderdeatil.getInfo().getTotal_order_no());
                                // nostauts throws on a status outside 0–6 or a non-numeric one.
                                // The catch then skips every view set after this line.
                                tv_ddstutas.setText(nostauts(orderdeatil.getInfo().getOrder_status()));
                                tv_sjr.setText(orderdeatil.getUser_info().getUser_name());
                                tv_phone.setText(orderdeatil.getUser_info().getUser_phone());
                                tv_sf.setText("￥"+orderdeatil.getInfo().getTotal_fee());

                                Log.i("fmallorder",orderdeatil.getInfo().getOrder_status()+"status"+order_no);
                                // Status "2" hides the whole bottom action bar. Any other value,
                                // "" included, shows it.
                                if("2".equalsIgnoreCase(orderdeatil.getInfo().getOrder_status())){
                                    rl_bottom.setVisibility(View.GONE);
                                }else{
                                    rl_bottom.setVisibility(View.VISIBLE);
                                }

                                // The whole-order evaluate button appears only for status "4".
                                if("4".equalsIgnoreCase(orderdeatil.getInfo().getOrder_status())){
                                    rl_evaulte.setVisibility(View.VISIBLE);

                                }else{
                                    rl_evaulte.setVisibility(View.GONE);
                                }

                                // The coupon row is hidden when the coupon price is null, empty or
                                // exactly "0". Nothing sets it back to visible, so it stays hidden
                                // across reloads.
                                if(orderdeatil.getInfo().getUse_coupon_price()!=null&&orderdeatil.getInfo().getUse_coupon_price().length()!=0
                                        &&!orderdeatil.getInfo().getUse_coupon_price().equalsIgnoreCase("0")){
                                    tv_yhq.setText("-￥"+orderdeatil.getInfo().getUse_coupon_price());
                                }else{
                                    li_coun.setVisibility(View.GONE);
                                }

                                // Freight counts only when it parses to a non-zero number. "5"
                                // shows ￥5 and sets yufei_price to 5.0, while "0" or empty shows
                                // the free-shipping label and leaves it at 0.0. A non-numeric
                                // freight value throws into the catch.
                                double yufei_price = 0.0;
                                if(orderdeatil.getInfo().getFreight_price()!=null&&orderdeatil.getInfo().getFreight_price().length()!=0
                                        &&Double.parseDouble(orderdeatil.getInfo().getFreight_price())!=0){

                                    yufei_price = Double.parseDouble(orderdeatil.getInfo().getFreight_price());
                                    tv_yf.setText("￥"+orderdeatil.getInfo().getFreight_price());
                                }else{
                                    tv_yf.setText("包邮");
                                }

                                // With old_total_fee "105.00" and freight "5", the subtotal shows
                                // ￥100.00. With old total "3" and freight "5", the result of -2 is
                                // clamped and shows ￥0.00. When old_total_fee is null or empty,
                                // tv_sphj is left unchanged.
                                if(orderdeatil.getInfo().getOld_total_fee()!=null&&orderdeatil.getInfo().getOld_total_fee().length()!=0){
                                    // goods subtotal = original total minus freight, never below zero
                                    double yufei = Double.parseDouble(orderdeatil.getInfo().getOld_total_fee())-yufei_price;
                                    if(yufei<0.0){
                                        yufei = 0.0;
                                    }

                                    tv_sphj.setText("￥"+String.format("%.2f", yufei));
                                }

                                // The coin deduction row works like the coupon row: shown as
                                // "-N福币" when non-zero, otherwise hidden for good.
                                if(orderdeatil.getInfo().getUse_bless_coin()!=null&&orderdeatil.getInfo().getUse_bless_coin().length()!=0
                                        &&!orderdeatil.getInfo().getUse_bless_coin().equalsIgnoreCase("0")){
                                    tv_blession.setText("-"+orderdeatil.getInfo().getUse_bless_coin()+"福币");
                                }else{
                                    li_fu.setVisibility(View.GONE);
                                }

                                // Only "zfb" picks the first label. Any other non-empty pay_type
                                // gets the second label, and an empty or null one gets the generic
                                // online-payment label.
                                if(orderdeatil.getInfo().getPay_type()!=null&&orderdeatil.getInfo().getPay_type().length()!=0){
                                    if(orderdeatil.getInfo().getPay_type().equalsIgnoreCase("zfb")){
                                        tv_zffs.setText("支付宝支付");
                                    }else{
                                        tv_zffs.setText("微信支付");
                                    }
                                }else{
                                    tv_zffs.setText("在线支付");
                                }

                                order_staus = orderdeatil.getInfo().getOrder_status()==null?"":orderdeatil.getInfo().getOrder_status();

                                // Statuses 2, 3 and 6 hide the delete/cancel button. All others,
                                // including "" and "0", show it.
                                if(order_staus.equalsIgnoreCase("2")||order_staus.equalsIgnoreCase("3")||order_staus.equalsIgnoreCase("6")){
                                    rl_deleorder.setVisibility(View.GONE);
                                }else{
                                    rl_deleorder.setVisibility(View.VISIBLE);
                                }

                                // The label written here also decides the action. onClick compares
                                // dele_text with 删除订单 to choose between delete and cancel, so
                                // status "1" leads to the cancel path and every other status to
                                // the delete path.
                                if(order_staus.equalsIgnoreCase("1")){
                                    dele_text.setText("取消订单");
                                    rl_pay.setVisibility(View.VISIBLE);
                                }else{
                                    dele_text.setText("删除订单");
                                }
                                // These branches only ever show the pay and commit buttons and
                                // only ever hide the replace button, never the reverse. For any
                                // other status those views keep whatever visibility they already
                                // had.
                                if(order_staus.equalsIgnoreCase("0")||order_staus.equalsIgnoreCase("1")){
                                    rl_replace.setVisibility(View.GONE);
                                }
                                if(order_staus.equalsIgnoreCase("3")){
                                    rl_commitorder.setVisibility(View.VISIBLE);
                                }

                                // Saved last, so a failure earlier in this block leaves them at
                                // their previous values, or at "" on the first load.
                                total_orderno = orderdeatil.getInfo().getTotal_order_no();
                                total_free = orderdeatil.getInfo().getTotal_fee();
                            }
                        }catch (Exception e){
                            Log.i("fmallorder",e+"e");
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                Log.i("onNext",e+"onNext");
                releativegif.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                releativegif.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return with request code 100 reloads the order, whatever the resultCode, and marks
        // flag as true.
        if(requestCode==100){
            flag = true;
            getorderdetail(order_no);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts an add-to-cart request and shows the server's msg as a toast. Any parse failure,
     * including a response without "code" or "msg", shows the failure toast instead.
     */
    public void addcart(String goods_id,String goods_number,String goods_spec){
        releativegif.setVisibility(View.VISIBLE);
        // The parameters go in a ConcurrentSkipListMap, which keeps keys in sorted order and
        // rejects null keys or values. A null argument therefore throws at put before any request
        // is made.
        Map<String,String> map = new ConcurrentSkipListMap<String, String>();
        map.put("user_id",user_id);
        map.put("goods_id",goods_id);
        map.put("goods_number",goods_number);
        map.put("goods_spec",goods_spec);
        Log.i("fmallspec",goods_spec+"--"+goods_number+"--"+goods_id);
        RetrofitUtils.getApiUrl().addshopcart(map).compose(RxHelper.observableIO2Main(OrderdetailActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                if(!NetUtil.isConnected(OrderdetailActivity.this)){
                    if(!d.isDisposed()){
                        d.dispose();
                        releativegif.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNext(final ResponseBody responseBody) {
                releativegif.setVisibility(View.GONE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // string() consumes the response body, so it is read exactly once
                            // here.
                            String jsonarr = responseBody.string();
                            JSONObject jsonObject = new JSONObject(jsonarr);
                            jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(OrderdetailActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }catch (Exception ex){
                            Toast.makeText(OrderdetailActivity.this,"添加购物车失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                releativegif.setVisibility(View.GONE);
                Log.i("onNext",e+"onNext");
            }

            @Override
            public void onComplete() {
                releativegif.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Chosen by showDialog and read when the confirm view is clicked: true deletes the order,
     * false cancels it through changeorder with status "0".
     */
    boolean isdele = false;




    /**
     * Maps a numeric status string to one of seven labels, indices 0 to 6. Null or empty maps to
     * index 0, "3" returns str[3], and "7" or "x" throws.
     */
    public String nostauts(String stauts){
        int statusnum = 0;
        if(stauts!=null&&stauts.length()!=0){
            statusnum = Integer.parseInt(stauts);
        }
        String[] str = new String[]{"已取消","待付款","待发货","待收货","待评价","已评价","退款/售后"};
        return str[statusnum];
    }

    private void setctrl(){
        iv_back.setOnClickListener(this);
        tv_showsrcoe.setOnClickListener(this);
        ll_lxkf.setOnClickListener(this);
    }

    /**
     * A callback type with a public field. Nothing in this class assigns or calls it.
     */
    public interface OnSetAllListener{
        void setAll(boolean isAll);
    }
    public OnSetAllListener mOnSetAllListener;

    /**
     * Sends a status change for the order. It is called with "0" from the cancel confirmation and
     * with "4" from the commit button. On code "1" it sets flag and finishes, and the toast shows
     * msg whatever the code.
     */
    public void changeorder(String id,String status,String user_id){
        releativegif.setVisibility(View.VISIBLE);
        Map<String,String> map = new ConcurrentSkipListMap<String, String>();
        map.put("id",id);
        Log.i("fmallstatus",status+"status");
        map.put("status",status);
        map.put("user_id",user_id);
        Observable<ResponseBody> observable = RetrofitUtils.getApiUrl().changeorder(map);
        observable.compose(RxHelper.observableIO2Main(OrderdetailActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                if(!NetUtil.isConnected(OrderdetailActivity.this)){
                    if(!d.isDisposed()){
                        d.dispose();
                        releativegif.setVisibility(View.GONE);
                        // The confirm view and the commit button are disabled before the request
                        // to block repeat taps. Every callback path re-enables them so a failed
                        // request does not leave them stuck, and dialogconfirm is null-checked
                        // because the dialog may never have been opened.
                        if(dialogconfirm!=null){
                            dialogconfirm.setEnabled(true);
                        }
                        rl_commitorder.setEnabled(true);
                    }
                }
            }

            @Override
            public void onNext(final ResponseBody responseBody) {
                if(dialogconfirm!=null){
                    dialogconfirm.setEnabled(true);
                }
                rl_commitorder.setEnabled(true);
                releativegif.setVisibility(View.GONE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            String jsonarr = responseBody.string();
                            JSONObject jsonObject = new JSONObject(jsonarr);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");

                            // Only code "1" closes the screen. Other codes keep the order shown
                            // and only display msg.
                            if(code.equalsIgnoreCase("1")){
                                flag = true;
                                finish();
                            }
                            Toast.makeText(OrderdetailActivity.this,msg,Toast.LENGTH_SHORT).show();

                        }catch (Exception ex){
                            Log.i("fmallorder",ex+"ex");
                            Toast.makeText(OrderdetailActivity.this,"操作失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                releativegif.setVisibility(View.GONE);
                Log.i("onNext",e+"onNext");
                if(dialogconfirm!=null){
                    dialogconfirm.setEnabled(true);
                }
                rl_commitorder.setEnabled(true);
            }

            @Override
            public void onComplete() {
                releativegif.setVisibility(View.GONE);
                if(dialogconfirm!=null){
                    dialogconfirm.setEnabled(true);
                }
                rl_commitorder.setEnabled(true);
            }
        });
    }

    /**
     * Static, so it is shared by all instances and outlives finish() of this screen.
     */
    public static boolean flag = false;

    /**
     * Deletes the order. It follows the same success rule as changeorder: code "1" sets flag and
     * finishes, and msg is always toasted. It does not disable any button while the request runs.
     */
    public void delorder(String id, String user_id){
        releativegif.setVisibility(View.VISIBLE);
        Map<String,String> map = new ConcurrentSkipListMap<String, String>();
        map.put("id",id);
        map.put("user_id",user_id);
        Observable<ResponseBody> observable = RetrofitUtils.getApiUrl().delorder(map);
        observable.compose(RxHelper.observableIO2Main(OrderdetailActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                if(!NetUtil.isConnected(OrderdetailActivity.this)){
                    if(!d.isDisposed()){
                        d.dispose();
                        releativegif.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNext(final ResponseBody responseBody) {
                releativegif.setVisibility(View.GONE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            String jsonarr = responseBody.string();
                            JSONObject jsonObject = new JSONObject(jsonarr);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");

                            if(code.equalsIgnoreCase("1")){
                                flag = true;
                                finish();
                            }
                            Toast.makeText(OrderdetailActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }catch (Exception ex){
                            Log.i("fmallorder",ex+"ex");
                            Toast.makeText(OrderdetailActivity.this,"删除订单失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                releativegif.setVisibility(View.GONE);
                Log.i("onNext",e+"onNext");
            }

            @Override
            public void onComplete() {
                releativegif.setVisibility(View.GONE);
            }
        });
    }



    /**
     * Only type 1 builds a dialog; any other type does nothing. The dialog cannot be dismissed by
     * back or an outside tap, only by its cancel or confirm views.
     */
    public void showDialog(Context context, int type, boolean isdele){
        if(type==1){
            RelativeLayout rl_sbzx = (RelativeLayout) LayoutInflater.from(OrderdetailActivity.this).inflate(R.layout.layout_savdialog, null);
            build = new AlertDialog.Builder(context).create();
            build.setCancelable(false);
            build.show();
            // The custom layout is installed after show(), replacing the window content the dialog
            // created when it was shown. The findViewById calls below depend on this layout.
            build.getWindow().setContentView(rl_sbzx);
            // Stored in the field because the confirm click arrives later in onClick, which has no
            // other way to know which action was asked for.
            this.isdele = isdele;
            TextView updatetextviews = (TextView) build.findViewById(R.id.updatetextviews);
            if(this.isdele){
                updatetextviews.setText("确认删除该订单");
            }else{
                updatetextviews.setText("确认取消该订单");
            }

            RelativeLayout yar_cancel_ls = (RelativeLayout) build.findViewById(R.id.releativerecancel);
            // A fresh confirm view is bound for each dialog and re-enabled. changeorder's
            // callbacks enable this same reference.
            dialogconfirm = (RelativeLayout) build.findViewById(R.id.releativereconfirm);
            dialogconfirm.setEnabled(true);


            yar_cancel_ls.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   build.dismiss();
                }
            });


            dialogconfirm.setOnClickListener(this);

        }
    }
    @Override
    public void onClick(View v) {
        // One Intent is created per click and filled only by the branches that start an activity.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.rl_deleorder:
                // The button's current label picks the dialog mode, and getorderdetail set that
                // label from the status.
                if(dele_text.getText().toString().equalsIgnoreCase("删除订单")){
                    showDialog(this,1,true);
                }else{
                    showDialog(this,1,false);
                }
                break;
            case R.id.rl_replace:
                if(!ClickUtils.isFastClick()){
                    intent.setClass(this,CustomerActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_pay:
                if(!ClickUtils.isFastClick()){
                    // Passes the total order number and total fee from the last load, then
                    // finishes this screen.
                    intent.putExtra("order_no",total_orderno);
                    intent.putExtra("all_price",total_free);
                    intent.putExtra("name","订单支付");
                    intent.putExtra("desc","");
                    intent.putExtra("order","order");
                    intent.setClass(this,SelectPayMethodActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.iv_guwuche:
                if(!ClickUtils.isFastClick()){
                    intent.setClass(this,ShopCartActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_lxkf:
                if(!ClickUtils.isFastClick()){
                    intent.setClass(this,CustomerActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.releativereconfirm:
                if(isdele){
                    delorder(order_no,user_id);
                }else{
                    // Only the cancel path disables the confirm view; changeorder re-enables it in
                    // its callbacks. Delete goes straight to delorder.
                    dialogconfirm.setEnabled(false);
                    changeorder(order_no,"0",user_id);
                }

                // The dialog is dismissed right after the request starts, so the result appears
                // only as a toast or as the screen closing.
                build.dismiss();
                break;
            case R.id.rl_evaulte:
                Intent intent1 = new Intent();
                // The whole-order evaluation gets the order id as a string extra and returns
                // through request code 100 to trigger a reload.
                intent1.putExtra("goositem",""+order_no);
                intent1.setClass(OrderdetailActivity.this,NewEvaulateActivity.class);
                startActivityForResult(intent1,100);
                break;
            case R.id.rl_commitorder:
                // Disabled until changeorder's callbacks enable it again, so a second tap cannot
                // send a duplicate "4" change.
                rl_commitorder.setEnabled(false);
                changeorder(order_no,"4",user_id);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when isevaulte is true. It clears the field first, so one resume causes at
        // most one reload.
        if(isevaulte){
            isevaulte = false;
            showdata();
        }
    }
}

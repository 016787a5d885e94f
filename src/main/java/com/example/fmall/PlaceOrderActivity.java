/*
 * Runs the order-confirmation screen: it loads an order preview, shows the delivery address and
 * total, then submits the order and hands off to payment or to the order list. The preview comes
 * either from a single product (goods_id extras, via getsigleorder) or from cart items (cartid
 * extra, via getorder), and both results go through getplaceorder. On submit, onClick joins
 * per-item fields into comma-separated strings and getorderinfo posts them. A positive total opens
 * the payment screen; a zero or negative total goes through getnopay instead. The address id aid
 * is set either by the preview or by onResume after the address picker returns, and submission is
 * blocked while it is empty.
 */
package com.example.fmall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fmall.adapter.PlaceOrderAdapter;
import com.example.fmall.gson.Order;
import com.example.fmall.gson.PlaceOrder;
import com.example.fmall.order.AllorederFragmentactivity;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.example.fmall.util.Detail;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.NewRefreshListview;
import com.trello.rxlifecycle2.android.ActivityEvent;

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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlaceOrderActivity extends BaseActivity implements View.OnClickListener
{
    RelativeLayout rl_title,rl_image_head,rl_commitorder,rl_add;
    NewRefreshListview rlv_lv_listview;
    String cart_id="";
    String userid;
    /**
     * Set true only when the address picker is launched, so onResume reads the picked address once
     * and then clears the flag.
     */
    boolean isflag=false;
    View view;
    List<Map<String,String>> receiveDate=new ArrayList<>();
    /**
     * The same list instance is handed to the adapter, so appending here and calling
     * notifyDataSetChanged is how items reach the screen; onClick also reads it to build the
     * submit fields.
     */
    List<PlaceOrder.PlaceOrderList> list;
    PlaceOrderAdapter adapter;
    Activity activity;
    TextView zprice;
    /**
     * True only after the preview returned an address with an id; cleared on failure and when
     * returning from the address picker.
     */
    boolean pa_id=false;
    RelativeLayout rl_noteinfonoaddress,rl_noteaddress,rl_shou;
    TextView address,addressinfo,name,phone,exchangenoteinfo;
    /**
     * Address id sent as address_id on submit; while empty, the submit button only shows a toast.
     */
    String aid="";
    String is_default="0"; //1是默认   0不是默认
    RelativeLayout releativegif;
    ImageView imagegif;
    /**
     * order_no and total_free are filled from the submit response and passed on to the payment
     * screen.
     */
    String order_no="";
    String total_free="";
    /**
     * goods_id, goods_number and goods_spec are filled only on the direct-buy path, and
     * getorderinfo's non-cart branch sends them again.
     */
    String goods_id="";
    String goods_number="";
    String goods_spec="";
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_placeorder);
        App.getInstance().addActivity(this);
		// Must run before any request is made, because the request callbacks and the adapter
		// listener touch the views found here.
		initview();
        pa_id=false;
        isflag=false;
        aid="";
        is_default="0";
        list=new ArrayList<>();
        // When no user is saved, "0" is used as the user id.
        SharedPreferences sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        userid = sharedPreferences.getString("user_id", "0");
        activity=this;
        adapter=new PlaceOrderAdapter(activity,PlaceOrderActivity.this,list);
        rlv_lv_listview.setAdapter(adapter);
        Log.i("fmallorder",cart_id+"cart_id");

        // A goods_id extra selects the direct-buy path; otherwise the cart ids from the "cartid"
        // extra are used.
        if(getIntent().hasExtra("goods_id")){    //点击直接购买
            goods_id=getIntent().getStringExtra("goods_id");
            goods_number=getIntent().getStringExtra("goods_number");
            goods_spec=getIntent().getStringExtra("goods_spec");
            getsigleorder(goods_id,goods_number,goods_spec,userid);
        }else {
            cart_id = getIntent().getStringExtra("cartid");
            getorder(userid,cart_id);
        }
        // The adapter reports a recomputed money total and coin amount; the coin part is shown
        // only when it is not exactly "0.0", e.g. "59.9" and "10.0" give "￥59.9+10.0福币", while a
        // coin value of "0" would still show "+0福币".
        adapter.setOnSetAllListener(new PlaceOrderAdapter.OnSetAllListener()
        {
            @Override
            public void setAll(String list, String blesscoin)
            {
                if(blesscoin.equalsIgnoreCase("0.0")){
                    zprice.setText("￥"+list);
                }else {
                    zprice.setText("￥" + list + "+"+blesscoin+"福币");
                }
            }
        }
        );
    }

    public void initview(){
        rl_title=(RelativeLayout) findViewById(R.id.rl_title);
        rl_image_head=(RelativeLayout) findViewById(R.id.rl_image_head);
        rlv_lv_listview=(NewRefreshListview) findViewById(R.id.rlv_lv_listview);
        rl_commitorder=(RelativeLayout) findViewById(R.id.rl_commitorder);
        zprice=(TextView)findViewById(R.id.zprice);


        getLayoutInflater();
        // The header is inflated against the list without attaching, then added with
        // addHeaderView, so the address views scroll with the items and must be looked up on view
        // rather than on the activity.
        view=LayoutInflater.from(PlaceOrderActivity.this).inflate(R.layout.layout_placeorderheader,rlv_lv_listview,false);
        rl_noteinfonoaddress = (RelativeLayout) view.findViewById(R.id.rl_noteinfonoaddress);
        rl_noteaddress = (RelativeLayout) view.findViewById(R.id.rl_noteaddress);
        rl_shou = (RelativeLayout) view.findViewById(R.id.rl_shou);
        address = (TextView) view.findViewById(R.id.address);
        addressinfo = (TextView) view.findViewById(R.id.addressinfo);
        name = (TextView) view.findViewById(R.id.name);
        phone = (TextView) view.findViewById(R.id.phone);
        rl_add=(RelativeLayout)view.findViewById(R.id.rl_add);
        rl_add.setOnClickListener(PlaceOrderActivity.this);
        rl_image_head.setOnClickListener(this);

        exchangenoteinfo = (TextView) view.findViewById(R.id.exchangenoteinfo);
        rlv_lv_listview.addHeaderView(view);
        float densityy = PlaceOrderActivity.this.getResources().getDisplayMetrics().density;//获取像素密度 1.5 2 2.5 3 ,1.0== 160dpi,0.75=120dpi,
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        // The title bar height is getactionbar() plus 50dp in pixels, rounded; with density 2.0
        // that is 50*2+0.5 = 100.5, truncated to 100 and added to getactionbar().
        layoutParams.height =getactionbar()+(int)(50* densityy + 0.5f);
        rl_title.setLayoutParams(layoutParams);
        rl_commitorder.setOnClickListener(this);
        releativegif=(RelativeLayout)findViewById(R.id.releativegif);
        imagegif=(ImageView)findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);
    }

    //立即兑换的请求
    public void getsigleorder(String goods_id,String goods_number,String goods_spec,String user_id){
        // The loading overlay stays visible until onNext, onError, onComplete or the offline check
        // hides it.
        releativegif.setVisibility(View.VISIBLE);
        // A ConcurrentSkipListMap keeps the form keys in sorted order: goods_id, goods_number,
        // goods_spec, user_id.
        Map<String,String> signleorders=new ConcurrentSkipListMap<>();
        signleorders.put("user_id",user_id);
        signleorders.put("goods_id",goods_id);
        signleorders.put("goods_number",goods_number);
        signleorders.put("goods_spec",goods_spec);
        RetrofitUtils.getApiUrl().getsignleorder(signleorders)
                .compose(RxHelper.<PlaceOrder>observableIO2Main(PlaceOrderActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<PlaceOrder>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<PlaceOrder>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        // When offline, the subscription is disposed before any result arrives, so
                        // only the overlay is hidden and the user sees no message.
                        if (!NetUtil.isConnected(PlaceOrderActivity.this))
                        {
                            if (!d.isDisposed()) d.dispose();
                            releativegif.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNext(final PlaceOrder placeOrders)
                    {
                        // observeOn already delivers on the main thread, so runOnUiThread runs
                        // this immediately rather than posting it.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run() {
                                releativegif.setVisibility(View.GONE);
                                getplaceorder(placeOrders);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("onNext", e + "onNext");
                        releativegif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete()
                    {
                        releativegif.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Uses the same Rx pipeline as getsigleorder, but sends the user id and the comma-joined cart
     * ids as two separate arguments.
     */
    public void getorder(String user_id,String ids){
        Log.i("fmallorder",ids+"--"+user_id);
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getOrder(user_id,ids)
        .compose(RxHelper.<PlaceOrder>observableIO2Main(PlaceOrderActivity.this))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(this.<PlaceOrder>bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new Observer<PlaceOrder>()
        {
        @Override
        public void onSubscribe(Disposable d)
        {
            // Same offline handling as the direct-buy request: dispose, hide the overlay, show no
            // message.
            if (!NetUtil.isConnected(PlaceOrderActivity.this))
            {
                if (!d.isDisposed()) d.dispose();
                releativegif.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNext(final PlaceOrder placeOrders)
        {
            runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                releativegif.setVisibility(View.GONE);
                                getplaceorder(placeOrders);
                            }
                        });
        }

        @Override
        public void onError(Throwable e)
        {
            Log.i("onNext",e+"onNext");
            releativegif.setVisibility(View.GONE);
        }

        @Override
        public void onComplete()
        {
            releativegif.setVisibility(View.GONE);
        }
    });
    }

    /**
     * Fills the address header and total from a preview response; any response code other than
     * "1", and any exception, leaves the screen in the add-new-address state.
     */
    public void getplaceorder(PlaceOrder placeOrders){
        try {
            Log.i("fmallorder", placeOrders.getCode() + "code");
            if(placeOrders.getCode().equalsIgnoreCase("1")){
                List<PlaceOrder.PlaceOrderList> list1=placeOrders.getList();
                PlaceOrder.PlaceOrderInfo placeOrderInfo= placeOrders.getInfo();
                // A missing info block, or one without an id, counts as having no saved address.
                if(placeOrderInfo==null||placeOrderInfo.getId()==null){
                    is_default="0";
                    pa_id=false;
                        rl_noteinfonoaddress.setVisibility(View.VISIBLE);
                        rl_noteaddress.setVisibility(View.GONE);
                        exchangenoteinfo.setText("添加新地址");
                    }else {
                        pa_id=true;
                        // The server's address becomes the submit address and is treated as the
                        // default, which is why the default marker rl_shou is shown.
                        aid=placeOrderInfo.getId();
                        is_default="1";
                        address.setText(placeOrderInfo.getProvince()+placeOrderInfo.getCity()+placeOrderInfo.getArea()+placeOrderInfo.getStreet());
                        addressinfo.setText(placeOrderInfo.getInfo());
                        name.setText(placeOrderInfo.getUser_name());
                        phone.setText(placeOrderInfo.getUser_phone());
                        rl_noteinfonoaddress.setVisibility(View.GONE);
                        rl_noteaddress.setVisibility(View.VISIBLE);
                        rl_shou.setVisibility(View.VISIBLE);
                        exchangenoteinfo.setText("使用新地址");
                    }

                Log.i("placeorders",placeOrders.getTotal_fee()+"---");
                // The server total is shown first; the adapter's setAll callback may overwrite it
                // later with its own computed total.
                zprice.setText("￥" + placeOrders.getTotal_fee());
                adapter.setdatas(placeOrders.getBless_coin(),placeOrders.getTotal_fee());
                // With no items, the method returns after the header and total are set, so the
                // list stays empty.
                if(list1==null||list1.size()==0){
                    return;
                }
                // Items are appended, not replaced, onto the list the adapter shares.
                list.addAll(list1);
                adapter.notifyDataSetChanged();
            }else {
                pa_id=false;
                rl_noteinfonoaddress.setVisibility(View.VISIBLE);
                rl_noteaddress.setVisibility(View.GONE);
                exchangenoteinfo.setText("添加新地址");
            }
        }catch (Exception e){
            pa_id=false;
            rl_noteinfonoaddress.setVisibility(View.VISIBLE);
            rl_noteaddress.setVisibility(View.GONE);
            exchangenoteinfo.setText("添加新地址");
            Log.i("fmallorder", e + "code");
        }
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId()){
            case R.id.rl_image_head:{
                PlaceOrderActivity.this.finish();
            }
            break;
            // Builds four parallel comma-separated strings with one slot per item, using "0" for
            // empty values; two items where the first has id "12" and usebless "5" and the second
            // has neither give ids "12,0" and bless_coin "5,0".
            case R.id.rl_commitorder:{
                String ids="";
                String coupon_id="";
                String bless_coin="";
                String remarks="";
                for(int i=0;i<list.size();i++){
                    if(i!=0){
                        ids=ids+",";
                        coupon_id=coupon_id+",";
                        bless_coin=bless_coin+",";
                        remarks=remarks+",";
                    }
                    // Only the cart path fills ids; on direct buy ids holds just separators, e.g.
                    // "" for one item.
                    if(getIntent().hasExtra("cartid")){
                        if(list.get(i).getId()!=null&&list.get(i).getId().length()!=0){
                            ids=ids+list.get(i).getId();
                        }else {
                            ids=ids+"0";
                        }
                    }

                    if(list.get(i).getUsebless()!=null&&list.get(i).getUsebless().length()!=0){
                        bless_coin=bless_coin+list.get(i).getUsebless();
                    }else {
                        bless_coin=bless_coin+"0";
                    }
                    // Whether the item has a coupon price decides if its coupon id or "0" goes
                    // into the slot.
                    if(list.get(i).getConprice()!=null&&list.get(i).getConprice().length()!=0){
                        coupon_id=coupon_id+list.get(i).getConid();
                    }else {
                        coupon_id=coupon_id+"0";
                    }
                    if(list.get(i).getRemark()!=null&&list.get(i).getRemark().length()!=0){
                        remarks=remarks+list.get(i).getRemark();
                    }else {
                        remarks=remarks+"0";
                    }
                }
                // The address is checked after building the strings, and the log lines below run
                // in both cases.
                if(aid==null||aid.length()==0){
                    Toast.makeText(PlaceOrderActivity.this, "请选择送货地址", Toast.LENGTH_SHORT).show();
                }else {
                    // Disabling the button keeps a second tap from sending another request; each
                    // callback of getorderinfo enables it again.
                    rl_commitorder.setEnabled(false);
                    getorderinfo(ids, coupon_id, bless_coin, remarks);
                }

                Log.i("fmallorder",ids+"--ids");
                Log.i("fmallorder",coupon_id+"--coupon_id");
                Log.i("fmallorder",bless_coin+"--bless_coin");
                Log.i("fmallorder",remarks+"--remarks");
            }
            break;
            case R.id.rl_add:{
                // Makes onResume load whatever the address picker stored; the "receivepro" extra
                // is passed to that screen.
                isflag=true;
                Intent intent=new Intent();
                intent.putExtra("receivepro","receivepro");
                if(pa_id){
                    intent.setClass(this,ReceiAddressActivity.class);
                }else {
                    intent.setClass(this,ReceiAddressActivity.class);
                }
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Posts the order; the shared keys (user, coupon, coin, remarks, address) go into one sorted
     * map, and the path is chosen by whether the intent carries "cartid".
     */
    public void getorderinfo(String ids,String coupon_id,String bless_coin,String remarks){

        releativegif.setVisibility(View.VISIBLE);
        Map<String,String>orderinfo=new ConcurrentSkipListMap<>();
        orderinfo.put("user_id",userid);
        orderinfo.put("coupon_id",coupon_id);
        orderinfo.put("bless_coin",bless_coin);
        orderinfo.put("remarks",remarks);
        orderinfo.put("address_id",aid);
        if(getIntent().hasExtra("cartid")){
            orderinfo.put("ids",ids);
            RetrofitUtils.getApiUrl().getorderinfo(orderinfo).enqueue(new Callback<Order>()
            {
                @Override
                public void onResponse(Call<Order> call, Response<Order> response)
                {
                    releativegif.setVisibility(View.GONE);
                    try {
                        Log.i("fmallorder",response.body().getCode()+"total_free");
                        if(response.body().getCode().equalsIgnoreCase("1")){
                            order_no=response.body().getInfo().getTotal_order_no();
                            total_free=response.body().getInfo().getTotal_fee();
                            // Only a non-empty total that parses above zero opens payment; for
                            // "0.00", parseDouble gives 0, so the order is confirmed through
                            // getnopay using the returned info id.
                            if(total_free!=null&&total_free.length()!=0&&Double.parseDouble(total_free)>0){
                                String name=response.body().getInfo().getName();
                                Log.i("fmallorder",total_free+"total_free"+order_no);
                                Intent intent=new Intent();
                                intent.putExtra("order_no",order_no);
                                intent.putExtra("all_price",total_free);
                                intent.putExtra("name",""+name);
                                intent.putExtra("desc","");
                                intent.putExtra("order","order");
                                intent.setClass(PlaceOrderActivity.this,SelectPayMethodActivity.class);
                                startActivity(intent);
                                // On the cart path, after starting payment the app's exit() is
                                // called, while the direct-buy path below only finishes this
                                // screen.
                                App.getInstance().exit();
                            }else {
                                    getnopay(response.body().getInfo().getId());
                            }
                        }else {
                            Toast.makeText(PlaceOrderActivity.this,response.body().getMsg()+"",Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.i("fmalljson", e + "bless_coincode");
                    }
                    rl_commitorder.setEnabled(true);
                }

                @Override
                public void onFailure(Call<Order> call, Throwable t)
                {
                    releativegif.setVisibility(View.GONE);
                    rl_commitorder.setEnabled(true);
                }
            });
        }else {
            orderinfo.put("goods_id",goods_id);
            orderinfo.put("goods_number",goods_number);
            orderinfo.put("goods_spec",goods_spec);
            RetrofitUtils.getApiUrl().getsignleorderinfo(orderinfo).enqueue(new Callback<Order>()
            {
                @Override
                public void onResponse(Call<Order> call, Response<Order> response)
                {
                    releativegif.setVisibility(View.GONE);
                    try {
                        Log.i("fmallorder",response.body().getCode()+"---"+response.body().getMsg());
                        if(response.body().getCode().equalsIgnoreCase("1")){

                            order_no=response.body().getInfo().getTotal_order_no();
                            total_free=response.body().getInfo().getTotal_fee();

                            // Uses the same positive-total rule as the cart path, but passes a
                            // fixed title in place of the returned name.
                            if(total_free!=null&&total_free.length()!=0&&Double.parseDouble(total_free)>0){
                                String name=response.body().getInfo().getName();
                                Intent intent=new Intent();
                                intent.putExtra("order_no",order_no);
                                intent.putExtra("all_price",total_free);
                                intent.putExtra("name","核对订单");
                                intent.putExtra("desc","");
                                intent.putExtra("order","order");
                                intent.setClass(PlaceOrderActivity.this,SelectPayMethodActivity.class);
                                startActivity(intent);
                                PlaceOrderActivity.this.finish();
                            }else {
                                getnopay(response.body().getInfo().getId());
                            }
                        }else {
                            Toast.makeText(PlaceOrderActivity.this,response.body().getMsg()+"",Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.i("fmalljson", e + "bless_coincode");
                    }
                    rl_commitorder.setEnabled(true);
                }

                @Override
                public void onFailure(Call<Order> call, Throwable t)
                {
                    // Network failure on direct buy is only logged before the overlay is hidden
                    // and the button enabled again.
                    Log.i("fmallorder",t+"---");
                    releativegif.setVisibility(View.GONE);
                    rl_commitorder.setEnabled(true);
                }
            });
        }
    }

    /**
     * Confirms an order that needs no payment, identified by the order id from the submit
     * response, then opens the order list.
     */
    public void getnopay(String id){

        releativegif.setVisibility(View.VISIBLE);
        Map<String, String> getnopay = new ConcurrentSkipListMap<>();
        getnopay.put("user_id",userid);
        getnopay.put("id", id);
        RetrofitUtils.getApiUrl().nopay(getnopay).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                releativegif.setVisibility(View.GONE);
                try {
                    // The raw body is parsed as JSON by hand; a null body or a missing code or msg
                    // key throws and is only printed, so the user sees nothing.
                    String strr=response.body().string();
                    JSONObject jsonObject=new JSONObject(strr);
                    String code=jsonObject.getString("code");
                    String msg=jsonObject.getString("msg");
                    // Code "1" opens the order list and calls the app's exit(); any other code
                    // shows the server message.
                    if(code.equalsIgnoreCase("1")){
                        Intent intent=new Intent();
                        intent.setClass(PlaceOrderActivity.this,AllorederFragmentactivity.class);
                        startActivity(intent);
                        App.getInstance().exit();
                    }else {
                        Toast.makeText(PlaceOrderActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                releativegif.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs on every resume, but only the return from the address picker (isflag) changes state.
     */
    @Override
    protected void onResume()
    {
        try{
            super.onResume();
            if(isflag){
                isflag=false;
                pa_id=false;
                // The cached selection is a list of maps; only the first entry is read, using the
                // keys aid, name, phone, orderaddress, addressinfo and is_default.
                receiveDate= Detail.getCache(null);
                Log.i("fmallrece",receiveDate.size()+"receiveDate");
                if(receiveDate.size()>0){
                    aid=receiveDate.get(0).get("aid");
                    name.setText(receiveDate.get(0).get("name"));
                    phone.setText(receiveDate.get(0).get("phone"));
                    address.setText(receiveDate.get(0).get("orderaddress"));
                    addressinfo.setText(receiveDate.get(0).get("addressinfo"));
                    rl_noteaddress.setVisibility(View.VISIBLE);
                    rl_noteinfonoaddress.setVisibility(View.GONE);
                    exchangenoteinfo.setText("使用新地址");
                    // A missing is_default value makes equalsIgnoreCase throw, which the catch
                    // below swallows after the address has already been shown.
                    is_default=receiveDate.get(0).get("is_default");
                    if(is_default.equalsIgnoreCase("1")){
                        rl_shou.setVisibility(View.VISIBLE);
                    }else {
                        rl_shou.setVisibility(View.GONE);
                    }
                    // Clearing the list after use means that returning again without a new pick
                    // leaves the current address as it is.
                    receiveDate.clear();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

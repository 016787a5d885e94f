/*
 * Shows the signed-in user's shopping cart as a paged, pull-to-refresh list and keeps running
 * totals for the checked items in string fields and in the footer views. getshopcart appends each
 * server page into list, which is the same list instance held by ShopCartAdapter. The adapter
 * reports single-item check changes through OnSetAllListener, while the select-all checkbox
 * listener and getprice recompute totals from list directly. The comma-separated price_type from
 * the server drives the per-entry sums in baoyous, which go to the adapter and are also stored as
 * remaining-amount strings in the "shopcart" SharedPreferences file. Edit mode follows the parity
 * of pos; leaving it uploads quantities, and deleting goes through a confirm dialog.
 */
package com.example.fmall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fmall.adapter.ShopCartAdapter;
import com.example.fmall.gson.ShopCart;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.example.fmall.util.ClickUtils;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.NewRefreshListview;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ShopCartActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rl_title;
    RelativeLayout rl_image_edit;
    RelativeLayout rl_image_cancel;
    RelativeLayout rl_image_head;
    RelativeLayout rl_jiesuan;
    RelativeLayout rl_check;
    RelativeLayout rl_hj;
    RelativeLayout rl_cartdele;
    TextView textjiesuan;
    CheckBox allcheck;
    TextView textall;
    TextView textprice;
    TextView textedit;
    /**
     * Sums of goods_price times goods_number for items whose getBaoyou equals the matching
     * pricetype entry, index-aligned with pricetype. The array is rebuilt on every select-all
     * change and on every getprice call.
     */
    double[] baoyous;
    /**
     * price_type split on commas. Each entry is also parsed with Double.parseDouble and used as a
     * threshold, so every entry must be numeric.
     */
    String[] pricetype;
    /**
     * Replaced on each successful getshopcart response and passed to the adapter through setdata.
     */
    String price_type;
    String user_id="";
    /**
     * Counts taps on the edit button. An odd value means edit mode and an even value means normal
     * mode. It is reset to 0 on cancel and when a delete empties the cart.
     */
    int pos = 0;
    /**
     * Static and public, so it can be read without an instance of the activity. It is true only
     * while edit mode is shown.
     */
    public static boolean ischeck ;
    /**
     * Set just before allcheck is unchecked in code after a single item is unchecked. The checkbox
     * listener then returns early instead of running its deselect-all path, which would uncheck
     * every other item; the listener also resets the flag.
     */
    boolean isfromitem = false;
    /**
     * The delete confirm dialog. The releativereconfirm case in onClick dismisses it, so
     * showDialog must have run before that click can arrive.
     */
    AlertDialog build = null;
    private TextView refresh;
    RelativeLayout dialogconfirm;
    RelativeLayout releativegif;
    ImageView imagegif;
    RelativeLayout releativenoorder;
    private RelativeLayout rl_no_net;
    NewRefreshListview rlv_lv_listview;
    /**
     * Current 1-based page. It is incremented before a load-more request and set back by
     * getshopcart when that request fails or is cancelled offline.
     */
    int page = 1;
    /**
     * This handler is built as a field initializer while the activity is constructed, so
     * handleMessage runs on the main thread. The background threads started in onCreate post what
     * 0 for a pull-down and what 1 for a load-more after a one-second sleep.
     */
    public Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0://下拉加载
                    isload = false;//数据未加载完因为需要要加载
                    page = 1;//第一页
                    // The list is cleared so that page 1 replaces the old rows instead of being
                    // appended after them.
                    if (list.size() != 0){//重置集合
                        list.clear();
                    }
                    //设置类型
                    rlv_lv_listview.settypeext();
                    getshopcart(user_id,page,10,true);//加载数据
                    //隐藏其他
                    rlv_lv_listview.hideHeaderView();
                    break;
                case 1://上拉加载
                    // isload becomes true when the server answers with a code other than "1",
                    // which stops any further paging.
                    if (!isload){//如果数据加载完毕就不再加载
                        page++;//加载下一页
                        getshopcart(user_id,page,10,false);
                    }
                    //隐藏加载显示尾部为上拉加载
                    rlv_lv_listview.hideFooterView();
                    break;
            }
        }
    };

    /**
     * Shared with the adapter. Always mutate it in place with clear, addAll or iterator removal;
     * assigning a new list would leave the adapter showing the old one.
     */
    List<ShopCart.ShopCartInfo> list;
    ShopCartAdapter adapter;
    /**
     * zjprices is the sum of goods_price times quantity for the checked items. zjfuprices is the
     * payable total, fuprice comes from the adapter callback, and zjnumbers is the checked
     * quantity. All are kept as strings.
     */
    String zjprices = "";
    String zjfuprices = "";
    String fuprice = "";
    String zjnumbers = "";
    /**
     * Comma-separated cart ids of the checked items. Checkout and delete both refuse to run while
     * it is empty.
     */
    String progoods_id = "";
    /**
     * Reset to false on every pull-down refresh in refreshHandler.
     */
    boolean isload = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shopcart);
        App.getInstance().addActivity(this);
        initview();
        isload = false;
        // The list must exist before the adapter is built around it.
        list = new ArrayList<>();
        adapter = new ShopCartAdapter(this, list);
        rlv_lv_listview.setAdapter(adapter);
        SharedPreferences sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        // user_id defaults to an empty string when nothing is stored under "user_id".
        user_id = sharedPreferences.getString("user_id","");
        ischeck = false;
        price_type = "";
        // The first load passes true, so a server answer without data shows the empty-cart view
        // instead of only the footer text.
        getshopcart(user_id,page,10,true);//请求购物车
        rlv_lv_listview.setEnables(false, true);
        rlv_lv_listview.setOnRefreshListener(new NewRefreshListview.OnRefreshListener() {
            @Override
            public void onRefreshing() {//加载数据
                // The sleep runs off the main thread. The handler message then brings the reload
                // back to the main thread, where view and list changes are made.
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
            public void onLoading() {//加载数据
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
        // The checkbox listener is installed before the adapter callback, because that callback
        // toggles allcheck and relies on the listener reacting.
        setall();
        adapter.setOnSetAllListener(new ShopCartAdapter.OnSetAllListener() {
            @Override
            public void setAll(boolean ischeckes, boolean ischeckall, int checknum, double totalprice, double zjprice, double changefuprice, String cartid) {
                if (ischeckes){
                    // The early return keeps the count in the button label even when checknum is
                    // 0.
                    if (!ischeckall && !allcheck.isChecked()){
                        zjprices = zjprice + "";
                        zjfuprices = totalprice+"";
                        textprice.setText("￥"+String.format("%.2f",zjprice));
                        fuprice = changefuprice + "";
                        zjnumbers = checknum+"";
                        textjiesuan.setText("去结算("+zjnumbers+")");
                        progoods_id = cartid;
                        return;
                    }else if (!ischeckall && allcheck.isChecked()){
                        isfromitem = true;
                        textall.setText("全选");
                        allcheck.setChecked(false);
                    }else if(ischeckall){
                        textall.setText("取消全选");
                        allcheck.setChecked(true);
                    }
                }
                zjprices = zjprice + "";
                zjfuprices = totalprice+"";
                textprice.setText("￥"+String.format("%.2f",zjprice));
                fuprice = changefuprice + "";
                zjnumbers = checknum+"";
                // A zero count shows the plain label without a number.
                if (checknum == 0){
                    textjiesuan.setText("去结算");
                }else {
                    textjiesuan.setText("去结算("+zjnumbers+")");
                }
                progoods_id = cartid;
            }
        });
    }

    public void setall() {
        allcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //修改全选
                pricetype = price_type.split(",");
                baoyous = new double[pricetype.length];
                if (isfromitem){
                    isfromitem = false;
                    return;
                }
                if (isChecked) {
                    textall.setText("取消全选");
                    Double prices = 0.0;
                    Double getprices = 0.0;
                    progoods_id = "";
                    int number = 0;
                    // Checks every item and accumulates totals. The inner loop writes a hint
                    // string for each pricetype entry after every item, so the stored value
                    // reflects the sum up to the last item. Example with price_type "99,199": item
                    // A with baoyou "99", price 30 and quantity 2 gives baoyous[0] = 60 and stores
                    // "39.00" under key "99". Key "199" gets "null" until item B with baoyou
                    // "199", price 50 and quantity 1 raises baoyous[1] to 50 and stores "149.00".
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setIscheck(true);
                        for (int j = 0; j < pricetype.length; j++) {
                            Log.i("shopcart", pricetype[j] + "---");

                            if (list.get(i).getBaoyou().equalsIgnoreCase(pricetype[j])) {
                                baoyous[j] += Double.parseDouble(list.get(i).getGoods_price()) * Integer.parseInt(list.get(i).getGoods_number());
                            }
                            SharedPreferences.Editor editor = getSharedPreferences("shopcart", MODE_PRIVATE).edit();
                            // The stored value is "0" once the sum reaches the entry's value, the
                            // text "null" when nothing has been added, and otherwise the remaining
                            // difference with two decimals.
                            if (baoyous[j] >= Double.parseDouble(pricetype[j])) {
                                editor.putString(pricetype[j], "0");
                            } else if (baoyous[j] <= 0) {
                                editor.putString(pricetype[j], "null");
                            } else {
                                editor.putString(pricetype[j], String.format("%.2f", (Double.parseDouble(pricetype[j]) - baoyous[j])));
                            }
                            editor.commit();
                        }
                        // canprice is the payable unit price. It is goods_price when bless_price
                        // is null, empty or "0". Otherwise it is cash_price when that is present
                        // and non-zero, else 0, and never below 0. Example: bless_price "10" with
                        // an empty cash_price adds nothing to getprices but still adds to prices.
                        Double canprice = 0.0;
                        String blessprice = list.get(i).getBless_price();
                        String goodsprice = list.get(i).getGoods_price();
                        if (blessprice == null || blessprice.length() == 0 || blessprice.equalsIgnoreCase("0")) {
                            canprice = Double.parseDouble(goodsprice);
                        } else {
                            Double.parseDouble(list.get(i).getBless_price());
                            Integer.parseInt(list.get(i).getGoods_number());
                            if (list.get(i).getCash_price()!=null&&list.get(i).getCash_price().length()!=0&&!list.get(i).getCash_price().equalsIgnoreCase("0")){
                                canprice = Double.parseDouble(list.get(i).getCash_price());
                            }
                            if (canprice <= 0) {
                                canprice = 0.0;
                            }
                        }
                        getprices+=canprice*Integer.parseInt(list.get(i).getGoods_number());
                        number += Integer.parseInt(list.get(i).getGoods_number());
                        prices += Double.parseDouble(list.get(i).getGoods_price()) * Integer.parseInt(list.get(i).getGoods_number());
                        // A comma is added only before the second and later ids, so the result
                        // looks like "5,8,12".
                        if (progoods_id.length()!=0){
                            progoods_id+=",";
                        }
                        progoods_id += list.get(i).getId();

                    }
                    adapter.setbaoyou(baoyous);
                    zjprices = prices + "";
                    zjfuprices= getprices+"";
                    zjnumbers = number + "";
                    // The footer shows prices, the sum of goods_price, not the payable getprices.
                    textprice.setText("￥" + String.format("%.2f", prices));
                    if (number == 0) {
                        textjiesuan.setText("去结算");
                    } else {
                        textjiesuan.setText("去结算(" + zjnumbers + ")");
                    }
                } else {
                    textall.setText("全选");
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setIscheck(false);
                    }
                    adapter.setbaoyou(baoyous);
                    SharedPreferences.Editor editor = getSharedPreferences("shopcart", MODE_PRIVATE).edit();
                    editor.clear();
                    editor.commit();
                    zjprices = "0";
                    zjfuprices = "0";
                    zjnumbers = "0";
                    progoods_id = "";
                    textprice.setText("￥" + zjfuprices);
                    textjiesuan.setText("去结算");
                }
                // Redraws the rows so their checkboxes match the new setIscheck values.
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void initview() {
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_image_edit = (RelativeLayout) findViewById(R.id.rl_image_edit);
        rl_image_cancel = (RelativeLayout) findViewById(R.id.rl_image_cancel);
        rl_image_head = (RelativeLayout) findViewById(R.id.rl_image_head);
        rl_jiesuan = (RelativeLayout) findViewById(R.id.rl_jiesuan);
        textjiesuan = (TextView) findViewById(R.id.textjiesuan);
        allcheck = (CheckBox) findViewById(R.id.allcheck);
        textall = (TextView) findViewById(R.id.textall);
        textprice = (TextView) findViewById(R.id.textprice);
        rl_check = (RelativeLayout) findViewById(R.id.rl_check);
        rlv_lv_listview = (NewRefreshListview) findViewById(R.id.rlv_lv_listview);
        rl_hj = (RelativeLayout) findViewById(R.id.rl_hj);
        rl_cartdele = (RelativeLayout) findViewById(R.id.rl_cartdele);
        textedit = (TextView) findViewById(R.id.textedit);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        // The title bar is made taller by the value returned from getactionbar.
        params.height = getactionbar() + params.height;
        rl_title.setLayoutParams(params);
        rl_image_head.setOnClickListener(this);
        rl_image_edit.setOnClickListener(this);
        rl_cartdele.setOnClickListener(this);
        rl_image_cancel.setOnClickListener(this);
        rl_jiesuan.setOnClickListener(this);
        releativegif = (RelativeLayout) findViewById(R.id.releativegif);
        imagegif = (ImageView) findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);
        releativenoorder = (RelativeLayout) findViewById(R.id.releativenoorder);
        rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
        refresh = (TextView) findViewById(R.id.refresh);
        // When offline, the no-network panel replaces the list. A later successful getshopcart
        // response swaps them back.
        if (!NetUtil.isConnected(this)){
            rl_no_net.setVisibility(View.VISIBLE);
            rlv_lv_listview.setVisibility(View.GONE);
        }
        // The retry restarts the loading animation and requests the current page with the reset
        // flag set to true.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageLoaderUtil.loadGifImg(imagegif);
                getshopcart(user_id,page,10,true);//请求购物车
            }
        });
    }
    //删除商品
    public void delepro(String progoods_id){
        // Sends the comma-separated cart ids to delshop. On success it removes every checked row
        // from the local list instead of reloading it.
        releativegif.setVisibility(View.VISIBLE);
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("user_id",user_id);
        map.put("cart_id",progoods_id);
        RetrofitUtils.getApiUrl().delshop(map).compose(RxHelper.observableIO2Main(ShopCartActivity.this)).subscribeOn(Schedulers.io())
                // 指定 Subscriber 的回调发生在主线程
                .observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // When there is no connection, the request is disposed before it starts
                        // and the loading overlay is hidden right away.
                        if (!NetUtil.isConnected(ShopCartActivity.this)){
                            if (!d.isDisposed()){
                                d.dispose();
                                releativegif.setVisibility(View.GONE);
                            }
                        }
                    }
                    @Override
                    public void onNext(ResponseBody shopcart) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                releativegif.setVisibility(View.GONE);
                                try {
                                    // The body is read to a string once, and the "code" and "msg"
                                    // fields are taken from it.
                                    String str = shopcart.string();
                                    JSONObject jsonObject = new JSONObject(str);
                                    String cart = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    if (cart.equalsIgnoreCase("1")) {
                                        Iterator<ShopCart.ShopCartInfo> iterator = list.iterator();
                                        // Removal goes through the iterator so the list can change
                                        // while it is being walked.
                                        while (iterator.hasNext()){//遍历集合删除选中的商品
                                            if (iterator.next().isIscheck()){
                                                iterator.remove();//删除
                                            }
                                        }
                                        // An empty cart leaves edit mode.
                                        // allcheck.setChecked(false) fires the deselect path of
                                        // the listener if the box was checked.
                                        if (list.size()==0){
                                            pos = 0;
                                            ischeck = false;
                                            allcheck.setChecked(false);
                                            rl_image_cancel.setVisibility(View.INVISIBLE);
                                            rl_hj.setVisibility(View.VISIBLE);
                                            rl_jiesuan.setVisibility(View.VISIBLE);
                                            rl_cartdele.setVisibility(View.GONE);
                                            textedit.setText("编辑");
                                        }
                                        // The totals, the adapter's and the stored hints go back
                                        // to zero because all checked items have just been removed.
                                        zjprices = "0";
                                        zjfuprices = "0";
                                        zjnumbers = "0";
                                        ShopCartActivity.this.progoods_id = "";
                                        textprice.setText("￥0");
                                        textjiesuan.setText("去结算");
                                        adapter.setdata(price_type);
                                        getSharedPreferences("shopcart", MODE_PRIVATE).edit().clear().commit();
                                        adapter.notifyDataSetChanged();
                                    }
                                    // The server message is shown whether or not the code was "1".
                                    Toast.makeText(ShopCartActivity.this, msg, Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    Log.i("fmallshopcart", "" + e);
                                    Toast.makeText(ShopCartActivity.this, "删除商品失败", Toast.LENGTH_SHORT).show();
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
     * boo is true for a first load or refresh and false for a load-more. The page parameter
     * shadows the field, so a rollback writes page - 1 from the parameter: a failed load of page 3
     * sets the field back to 2.
     */
    public void getshopcart(String user_id,int page,int pageSize,boolean boo){
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getshopcart(user_id,page,pageSize).compose(RxHelper.observableIO2Main(ShopCartActivity.this)).subscribeOn(Schedulers.io())
                // 指定 Subscriber 的回调发生在主线程
                .observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<ShopCart>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (!NetUtil.isConnected(ShopCartActivity.this)){
                            if (!d.isDisposed()){
                                d.dispose();
                                releativegif.setVisibility(View.GONE);
                                if (!boo){
                                    // Undoing the increment lets the next load-more ask for the
                                    // same page again.
                                    ShopCartActivity.this.page = page - 1;
                                }
                            }
                        }
                    }

                    @Override
                    public void onNext(ShopCart shopcart) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                releativegif.setVisibility(View.GONE);
                                // A response restores the list if the no-network panel was still
                                // showing.
                                if (rl_no_net.getVisibility() == View.VISIBLE){
                                    rl_no_net.setVisibility(View.GONE);
                                    rlv_lv_listview.setVisibility(View.VISIBLE);
                                }
                                // Code "1" means data. price_type is refreshed and the page's
                                // items are appended after the rows already shown.
                                if (shopcart.getCode().equalsIgnoreCase("1")) {
                                    releativenoorder.setVisibility(View.GONE);
                                    price_type = shopcart.getPrice_type();
                                    Log.i("price_tupes", "" + price_type);
                                    adapter.setdata(price_type);
                                    List<ShopCart.ShopCartInfo> listshop = shopcart.getList();
                                    // An empty page during load-more only changes the footer text
                                    // and appends nothing.
                                    if (!boo && listshop.size() == 0){
                                        rlv_lv_listview.settext();
                                    }else {
                                        list.addAll(listshop);
                                        adapter.notifyDataSetChanged();
                                    }
                                }else {
                                    // Any other code marks the end of the data. On a refresh, the
                                    // empty-cart view is also shown.
                                    if (boo){
                                        adapter.notifyDataSetChanged();
                                        releativenoorder.setVisibility(View.VISIBLE);
                                    }

                                    isload = true;//数据加载完毕无需再加载
                                    rlv_lv_listview.settext();
                                }
                            }
                        });
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.i("onNext", e + "onNext");
                        releativegif.setVisibility(View.GONE);
                        // Only a load-more rolls back the page; a refresh keeps the value it used.
                        if (!boo){
                            ShopCartActivity.this.page = page - 1;
                        }
                    }

                    @Override
                    public void onComplete() {
                        Log.i("onNext", list.size() + "onNext");
                        releativegif.setVisibility(View.GONE);
                    }
                });
    }
    /**
     * Only i == 1 builds a dialog; any other value does nothing.
     */
    public void showDialog(Context context, int i) {
        if (i == 1) {
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(ShopCartActivity.this).inflate(R.layout.layout_savdialog, null);
            build = new AlertDialog.Builder(context).create();
            build.setCancelable(false);
            build.show();//首先得show出来，要不然得不到dialog.getWindow
            build.getWindow().setContentView(relativeLayout);
            TextView save = (TextView) build.findViewById(R.id.updatetextviews);
            save.setText("确认删除该商品");
            RelativeLayout cancel = (RelativeLayout) build.findViewById(R.id.releativerecancel);
            dialogconfirm = (RelativeLayout) build.findViewById(R.id.releativereconfirm);
            dialogconfirm.setEnabled(true);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    build.dismiss();
                }
            });
            // The confirm click goes to this activity's onClick under the releativereconfirm case,
            // which performs the delete.
            dialogconfirm.setOnClickListener(this);
        }
    }
    //上传修改编辑后的购物车
    public void editshopcart(){
        // Builds two comma lists in the same order, covering every item and not only the checked
        // ones. For example, ids 5 and 8 with quantities 2 and 1 give cart_id "5,8" and
        // goods_number "2,1". An empty cart only re-enables the edit button that onClick disabled.
        String cartid = "";
        String number = "";
        for (int i=0;i<list.size();i++){
            if (i!=0){
                cartid += ",";
                number +=",";
            }
            cartid += list.get(i).getId();
            number += list.get(i).getGoods_number();
        }
        if (cartid.length()!=0) {
            releativegif.setVisibility(View.VISIBLE);
            Map<String, String> map = new ConcurrentSkipListMap<String, String>();
            map.put("user_id", user_id);
            map.put("cart_id", cartid);
            map.put("goods_number", number);
            RetrofitUtils.getApiUrl().editshop(map).compose(RxHelper.observableIO2Main(ShopCartActivity.this)).subscribeOn(Schedulers.io())
                    // 指定 Subscriber 的回调发生在主线程
                    .observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            if (!NetUtil.isConnected(ShopCartActivity.this)){
                                if (!d.isDisposed()){
                                    d.dispose();
                                    rl_image_edit.setEnabled(true);
                                    releativegif.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onNext(ResponseBody shopcart) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    releativegif.setVisibility(View.GONE);
                                    try {
                                        String str = shopcart.string();
                                        Log.i("shopcartsss", str + "eee");
                                        JSONObject jsonObject = new JSONObject(str);
                                        String cart = jsonObject.getString("code");
                                        String msg = jsonObject.getString("msg");
                                        if (cart.equalsIgnoreCase("1")) {
                                            // After a successful upload the totals are recomputed,
                                            // because the quantities may have changed.
                                            getprice();
                                        }
                                        Toast.makeText(ShopCartActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        Log.i("shopcartsss", e + "eee");
                                    }
                                    // The edit button is re-enabled on every exit path, so a
                                    // failure never leaves it disabled.
                                    rl_image_edit.setEnabled(true);
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.i("onNext", e + "onNext");
                            rl_image_edit.setEnabled(true);
                            releativegif.setVisibility(View.GONE);
                        }

                        @Override
                        public void onComplete() {
                            rl_image_edit.setEnabled(true);
                            releativegif.setVisibility(View.GONE);
                        }
                    });
        }else {
            rl_image_edit.setEnabled(true);

        }
    }

    /**
     * Recomputes totals from the checked items without changing any check state. Unlike the
     * select-all path, baoyous adds only checked items, and a hint is stored only for entries an
     * item matches. cartid is built locally, and only zjnumbers among the total fields is assigned
     * here.
     */
    public void getprice() {
        Double prices = 0.0;//已选商品包邮满额加总价格
        Double getprices = 0.0;//已选商品应付总价
        String cartid = "";
        pricetype = price_type.split(",");
        baoyous = new double[pricetype.length];
        int number = 0;
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < pricetype.length; j++) {
                if (list.get(i).getBaoyou().equalsIgnoreCase(pricetype[j])) {
                    if (list.get(i).isIscheck()) {
                        baoyous[j] += Double.parseDouble(list.get(i).getGoods_price()) * Integer.parseInt(list.get(i).getGoods_number());
                    }
                    Log.i("shopcart", baoyous[j] + "---");
                    SharedPreferences.Editor editor = getSharedPreferences("shopcart", MODE_PRIVATE).edit();
                    // The same three-way rule as the select-all path: "0" when the sum reaches the
                    // entry, "null" when the sum is 0, otherwise the remaining difference.
                    if (baoyous[j] >= Double.parseDouble(pricetype[j])) {
                        editor.putString(pricetype[j], "0");
                    } else if (baoyous[j] <= 0) {
                        editor.putString(pricetype[j], "null");
                    } else {
                        editor.putString(pricetype[j], String.format("%.2f",(Double.parseDouble(pricetype[j]) - baoyous[j])));
                    }
                    editor.commit();
                }
            }
            if (list.get(i).isIscheck()) {
                Log.i("shopcartssss", list.get(i).getGoods_number()+"goods");
                Double canprice = 0.0;
                if (cartid.length() != 0) {
                    cartid += ",";
                }
                cartid += list.get(i).getId();
                String blessprice = list.get(i).getBless_price();
                String goodsprice = list.get(i).getGoods_price();
                if (blessprice == null || blessprice.length() == 0 || blessprice.equalsIgnoreCase("0")) {
                    blessprice = "0";
                    canprice = Double.parseDouble(goodsprice);
                } else {
                    if (list.get(i).getCash_price()!=null&&list.get(i).getCash_price().length()!=0&&!list.get(i).getCash_price().equalsIgnoreCase("0")){
                        canprice = Double.parseDouble(list.get(i).getCash_price());
                    }
                    if (canprice <= 0) {
                        canprice = 0.0;
                    }
                }
                getprices += canprice*Integer.parseInt(list.get(i).getGoods_number());
                number += Integer.parseInt(list.get(i).getGoods_number());
                prices += Double.parseDouble(list.get(i).getGoods_price()) * Integer.parseInt(list.get(i).getGoods_number());
                Double.parseDouble(blessprice);
                Integer.parseInt(list.get(i).getGoods_number());
            }
        }

        // zjnumbers is updated here, but zjprices, zjfuprices and progoods_id keep their last
        // values.
        zjnumbers = number + "";
        textprice.setText("￥" + String.format("%.2f", prices));
        if (number == 0) {
            textjiesuan.setText("去结算");
        } else {
            textjiesuan.setText("去结算(" + zjnumbers + ")");
        }
        adapter.setbaoyou(baoyous);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_image_head://返回
                finish();
                break;
            case R.id.rl_image_edit://编辑
                // Edit mode is refused when there are no items.
                if (list==null||list.size()==0){
                    Toast.makeText(this, "暂无商品修改", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Disabled here, then enabled again at once when entering edit mode, or by
                // editshopcart's callbacks when leaving it.
                rl_image_edit.setEnabled(false);
                pos = pos + 1;
                // pos parity picks the mode. From 0, one tap gives 1, which is odd, so edit mode
                // opens. A second tap gives 2, which is even, so edit mode closes and the
                // quantities are uploaded.
                if (pos % 2 == 0) {

                    ischeck = false;
                    rl_image_cancel.setVisibility(View.INVISIBLE);
                    rl_hj.setVisibility(View.VISIBLE);
                    rl_jiesuan.setVisibility(View.VISIBLE);
                    rl_cartdele.setVisibility(View.GONE);
                    textedit.setText("编辑");
                    editshopcart();
                } else {
                    rl_image_edit.setEnabled(true);
                    ischeck = true;
                    rl_image_cancel.setVisibility(View.VISIBLE);
                    rl_hj.setVisibility(View.GONE);
                    rl_jiesuan.setVisibility(View.GONE);
                    rl_cartdele.setVisibility(View.VISIBLE);
                    textedit.setText("完成");

                }
                // Redraws the rows so they reflect the new ischeck mode.
                adapter.notifyDataSetChanged();
                break;
            case R.id.rl_cartdele://删除
                showDialog(this,1);
                break;
            case R.id.rl_image_cancel://取消
                // Cancel leaves edit mode without calling editshopcart and resets pos so the next
                // tap opens edit mode again.
                pos = 0;
                ischeck = false;
                rl_image_cancel.setVisibility(View.INVISIBLE);
                rl_hj.setVisibility(View.VISIBLE);
                rl_jiesuan.setVisibility(View.VISIBLE);
                rl_cartdele.setVisibility(View.GONE);
                textedit.setText("编辑");
                adapter.notifyDataSetChanged();
                break;
            case R.id.rl_jiesuan://结算
                // progoods_id is empty when nothing is checked, so checkout is refused.
                if (progoods_id.length()==0){
                    Toast.makeText(this, "请选择需要结算的商品", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Taps for which ClickUtils.isFastClick returns true are ignored.
                if (ClickUtils.isFastClick()){
                    break;
                }
                Intent intent = new Intent();
                // The checked ids are passed under the "cartid" extra.
                intent.putExtra("cartid",""+progoods_id);
                intent.setClass(ShopCartActivity.this,PlaceOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.releativereconfirm:
                // The dialog is dismissed before checking the selection, so it closes even when
                // nothing is checked.
                build.dismiss();
                if (progoods_id.length()==0){
                    Toast.makeText(this, "暂未选中商品", Toast.LENGTH_SHORT).show();
                    break;
                }
                delepro(progoods_id);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The hint strings are cleared so they do not carry over into the next time this screen is
        // opened.
        SharedPreferences.Editor editor = getSharedPreferences("shopcart", MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }
}

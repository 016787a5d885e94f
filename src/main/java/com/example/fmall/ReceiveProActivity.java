/*
 * Shows a product the user has redeemed or claimed, lets the user pick a delivery address, and
 * then submits the claim to the server. onCreate fills the product card from intent extras and
 * starts getAddress, which loads the user's saved addresses and preselects the default one into
 * the aid field. Tapping the address row opens either an address editor or an address list. When
 * isflag was set before leaving, onResume then reads the chosen address from the Detail cache.
 * Tapping the receive row calls getexgoods only once aid is non-empty, and a success code opens
 * the order list and closes this screen.
 */
package com.example.fmall;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fmall.gson.Raddress;
import com.example.fmall.order.AllFbagOrderFragmentActivity;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.example.fmall.util.Detail;
import com.example.fmall.util.ImageLoaderUtil;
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

public class ReceiveProActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout rl_image_head, rl_nodress, rl_add;
    ImageView pro_logo;
    TextView textname, textdesc, textnum, name, phone, address;
    /**
     * Set just before opening an address screen and cleared in onResume, so the cached address is
     * read only on return from that screen and not on the first resume.
     */
    boolean isflag = false;
    /**
     * Rows from Detail.getCache; only the first row's aid, name, phone and address keys are read,
     * and the list is cleared after use.
     */
    List<Map<String, String>> receiveDate = new ArrayList<Map<String, String>>();
    RelativeLayout releativegif;
    ImageView imagegif;
    /**
     * True while no saved address is known, which routes the address row to EditAddress; false
     * routes it to ReceiAddressActivity.
     */
    boolean isadd;
    RelativeLayout rl_noteaddress, rl_noteinfonoaddress, rl_receive;
    TextView exchangenoteinfo, tv_center, textinfo, textexplain;
    /**
     * aid is the id of the chosen address, sent as address_id; ex_id comes from the intent and is
     * sent as order_num.
     */
    String aid, ex_id;
    RelativeLayout rl_title;
    /**
     * Set to exchange in onCreate unless the intent carries a type extra; it picks the titles, is
     * sent with the claim and is forwarded to the order list as order_type.
     */
    String type = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_receviewpro);
        isflag = false;
        isadd = true;

        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        float density = getResources().getDisplayMetrics().density;
        // Converts 50dp to pixels with rounding, e.g. density 2.0 gives 50*2+0.5 = 100.5,
        // truncated to 100 px; the title bar height is this plus getactionbar().
        int aa = (int) (50 * density + 0.5f);
        int bb = getactionbar();

        int cc = bb + aa;
        Log.i("json", cc + "height");
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        params.height = cc;
        rl_title.setLayoutParams(params);
        rl_image_head = (RelativeLayout) findViewById(R.id.rl_image_head);

        rl_nodress = (RelativeLayout) findViewById(R.id.rl_nodress);
        rl_add = (RelativeLayout) findViewById(R.id.rl_add);
        rl_noteaddress = (RelativeLayout) findViewById(R.id.rl_noteaddress);
        rl_noteinfonoaddress =
                (RelativeLayout) findViewById(R.id.rl_noteinfonoaddress);
        rl_receive = (RelativeLayout) findViewById(R.id.rl_receive);
        pro_logo = (ImageView) findViewById(R.id.pro_logo);
        textname = (TextView) findViewById(R.id.textname);
        textdesc = (TextView) findViewById(R.id.textdesc);
        textnum = (TextView) findViewById(R.id.textnum);
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        address = (TextView) findViewById(R.id.address);

        releativegif = (RelativeLayout) findViewById(R.id.releativegif);
        imagegif = (ImageView) findViewById(R.id.imagegif);
        tv_center = (TextView) findViewById(R.id.tv_center);
        textinfo = (TextView) findViewById(R.id.textinfo);
        textexplain = (TextView) findViewById(R.id.textexplain);
        ImageLoaderUtil.loadGifImg(imagegif);
        exchangenoteinfo = (TextView) findViewById(R.id.exchangenoteinfo);
        Intent intent = getIntent();
        String mname = intent.getStringExtra("name");
        String mimage = intent.getStringExtra("image");
        String mnumber = intent.getStringExtra("number");
        String mdesc = intent.getStringExtra("desc");
        ex_id = intent.getStringExtra("ex_id");

        ImageLoaderUtil.loadImg(pro_logo, mimage, R.drawable.producedefault);

        // Concatenating with "" means a missing extra shows as the text null instead of throwing.
        textname.setText("" + mname);
        textdesc.setText("" + mdesc);
        textnum.setText("× " + mnumber);

        rl_image_head.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        rl_receive.setOnClickListener(this);
        type = "exchange";
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }
        // The comparison ignores case; any other type uses the pickup titles, while the
        // explanation text is the same in both branches.
        if (type.equalsIgnoreCase("exchange")) {
            tv_center.setText("兑换完成");
            textinfo.setText("兑换完成");
            textexplain.setText("确认地址领取后进入发货环节!");
        } else {
            tv_center.setText("实物领取");
            textinfo.setText("实物领取");
            textexplain.setText("确认地址领取后进入发货环节!");
        }
        SharedPreferences preferences = ReceiveProActivity.this.getSharedPreferences("userinfo",
                MODE_PRIVATE);
        // An empty user_id is still sent to getAddress when nothing is stored under user_id.
        String user_id = preferences.getString("user_id", "");
        getAddress(user_id);
    }

    /**
     * Posts the claim with order_num, address_id and type while the loading overlay is shown. The
     * address sent is the aid field, and onClick only calls this after checking that aid is
     * non-empty. bindUntilEvent drops the result if the activity is destroyed first.
     */
    public void getexgoods(String ex_id, String address_id) {
        releativegif.setVisibility(View.VISIBLE);
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("order_num", ex_id);
        map.put("address_id", aid);
        map.put("type", type);
        Log.i("exchangeorder", ex_id + "--" + aid + "---" + type);
        RetrofitUtils.getApiUrl().getexgoods(map)
                .compose(RxHelper.observableIO2Main(ReceiveProActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // With no network the subscription is disposed at once, so no result
                        // arrives and the overlay is hidden here instead.
                        if (!NetUtil.isConnected(ReceiveProActivity.this)) {
                            if (!d.isDisposed()) {
                                d.dispose();
                                releativegif.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onNext(ResponseBody result) {
                        releativegif.setVisibility(View.GONE);
                        try {
                            // The body is read as JSON with code and msg; a missing key or
                            // unreadable body throws into the catch, and then nothing is shown.
                            String json = result.string();
                            JSONObject jsonObject = new JSONObject(json);
                            String message = jsonObject.getString("code");
                            String info = jsonObject.getString("msg");
                            // Only code "1" counts as success: the order list opens with
                            // order_type set to type and this screen finishes. msg is toasted in
                            // every case that parses.
                            if (message.equalsIgnoreCase("1")) {
                                Intent intent = new Intent();
                                intent.putExtra("order_type", type);
                                intent.setClass(ReceiveProActivity.this,
                                        AllFbagOrderFragmentActivity.class);
                                startActivity(intent);
                                finish();
                            }
                            Toast.makeText(ReceiveProActivity.this, info, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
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

    /**
     * Loads the user's saved addresses and sets both the shown address and aid. When none exist or
     * the code isn't "1", it switches the screen to its add-address state instead.
     */
    public void getAddress(final String user_id) {
        releativegif.setVisibility(View.VISIBLE);
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("user_id", user_id);
        RetrofitUtils.getApiUrl().getAddress(map)
                .compose(RxHelper.observableIO2Main(ReceiveProActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<Raddress>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (!NetUtil.isConnected(ReceiveProActivity.this)) {
                            if (!d.isDisposed()) {
                                d.dispose();
                                releativegif.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onNext(final Raddress raddress) {
                        releativegif.setVisibility(View.GONE);
                        if (raddress.getCode().equalsIgnoreCase("1")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    List<Raddress.RaddressInfo> addresslist =
                                            raddress.getList();

                                    // Picks the last entry whose is_default is "1", else the
                                    // first: with defaults at indexes 1 and 3, positon ends at 3;
                                    // with none, it stays 0.
                                    int positon = 0;
                                    if (addresslist.size() > 0) {
                                        for (int i = 0; i < addresslist.size(); i++) {
                                            if (addresslist.get(i).getIs_default()
                                                    .equalsIgnoreCase("1")) {
                                                positon = i;
                                            }
                                        }
                                        isadd = false;
                                        aid = addresslist.get(positon).getId();
                                        name.setText(addresslist.get(positon).getUser_name());
                                        phone.setText(addresslist.get(positon).getUser_phone());
                                        // The parts are joined with single spaces in the order
                                        // country, province, city, area, street, info.
                                        address.setText(addresslist.get(positon).getCountries() + " " + addresslist.get(positon).getProvince() + " "
                                                + addresslist.get(positon).getCity() + " " + addresslist.get(positon).getArea() + " " + addresslist.get(positon).getStreet() +
                                                " " + addresslist.get(positon).getInfo());
                                        rl_noteaddress.setVisibility(View.VISIBLE);

                                        rl_noteinfonoaddress.setVisibility(View.GONE);
                                        exchangenoteinfo.setText("使用新地址");
                                    } else {
                                        isadd = true;
                                        rl_noteaddress.setVisibility(View.GONE);
                                        rl_noteinfonoaddress.setVisibility(View.VISIBLE);

                                        exchangenoteinfo.setText("添加新地址");
                                    }
                                }
                            });
                        } else {
                            // A non-success code leaves isadd and aid unchanged; isadd keeps its
                            // onCreate value of true, so the address row opens EditAddress.
                            rl_noteaddress.setVisibility(View.GONE);
                            rl_noteinfonoaddress.setVisibility(View.VISIBLE);
                            exchangenoteinfo.setText("添加新地址");
                        }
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
        if (isflag) {
            // isadd becomes false even when the cache turns out empty, so the next tap on the
            // address row opens the address list.
            isadd = false;
            isflag = false;
            // Reads the address chosen on the screen just left; an empty result leaves the current
            // address and aid as they were.
            receiveDate = Detail.getCache(null);
            Log.i("fmallrece", receiveDate.size() + "receiveDate");
            if (receiveDate.size() > 0) {
                aid = receiveDate.get(0).get("aid");
                name.setText(receiveDate.get(0).get("name"));
                phone.setText(receiveDate.get(0).get("phone"));
                address.setText(receiveDate.get(0).get("address"));
                rl_noteaddress.setVisibility(View.VISIBLE);
                rl_noteinfonoaddress.setVisibility(View.GONE);
                exchangenoteinfo.setText("使用新地址");
                // Clearing stops the same row from being applied again on a later return.
                receiveDate.clear();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_image_head:
                finish();
                break;
            case R.id.rl_add:
                // Setting isflag before leaving makes the next onResume read the cached address.
                isflag = true;
                Intent inItent = new Intent();
                inItent.putExtra("receivepro", "receivepro");
                if (isadd) {
                    inItent.setClass(ReceiveProActivity.this, EditAddress.class);
                } else {
                    inItent.setClass(ReceiveProActivity.this, ReceiAddressActivity.class);
                }
                startActivity(inItent);
                break;
            case R.id.rl_receive:
                // A null or empty aid means no address was loaded or picked yet, so the claim
                // isn't sent and a prompt to add an address is shown.
                if (aid == null || aid.length() == 0) {
                    Toast.makeText(ReceiveProActivity.this, "请添加收货地址", Toast.LENGTH_SHORT).show();
                } else {
                    getexgoods(ex_id, aid);
                }
                break;
        }
    }
}

/*
 * Lists delivery addresses for the user_id stored in the "userinfo" preferences. Each onResume
 * builds a fresh list and adapter and calls getAddress. getAddress shows a loading gif, requests
 * the addresses through Retrofit and appends them when the reply code is "1". When the request
 * completes, it shows the no-address note if the list is empty. When opened with the "receivepro"
 * extra, tapping a row hands that address to Detail.setCache as a map and closes the screen; the
 * add button opens EditAddress, and returning reloads the list.
 */
package com.example.fmall;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.fmall.adapter.RaddressAdapter;
import com.example.fmall.gson.Raddress;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.example.fmall.util.ClickUtils;
import com.example.fmall.util.Detail;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.NewRefreshListview;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 收货地址列表
 */
public class ReceiAddressActivity extends BaseActivity implements View.OnClickListener {

    NewRefreshListview rlv_lv_listview;
    RelativeLayout rl_title, rl_add, rl_noteinfonoaddress, rl_image_head;
    /**
     * Backing data of adapter; replaced in every onResume and filled by getAddress.
     */
    List<Raddress.RaddressInfo> list;
    RaddressAdapter adapter;
    RelativeLayout releativegif;
    ImageView imagegif;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_receiveaddress);
        rlv_lv_listview = findViewById(R.id.rlv_lv_listview);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_add = (RelativeLayout) findViewById(R.id.rl_add);
        rl_noteinfonoaddress = (RelativeLayout) findViewById(R.id.rl_noteinfonoaddress);
        rl_image_head = (RelativeLayout) findViewById(R.id.rl_image_head);
        releativegif = (RelativeLayout) findViewById(R.id.releativegif);
        imagegif = (ImageView) findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);
        rl_add.setOnClickListener(this);
        rl_image_head.setOnClickListener(this);
        isflag = false;
        // The title bar keeps its layout height and adds the status bar height on top.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        rl.height = getactionbar() + rl.height;
        rl_title.setLayoutParams(rl);
        SharedPreferences spf = getSharedPreferences("userinfo", MODE_PRIVATE);
        user_id = spf.getString("user_id", "");
        rlv_lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // A row tap acts only when the screen was opened with the "receivepro" extra.
                    if (getIntent().hasExtra("receivepro")) {
                        // Row positions run one ahead of list indexes, so row 1 maps to entry 0; a
                        // tap on row 0 gives -1, list.get throws, and the catch logs it.
                        int pos = i - 1;
                        HashMap map = new HashMap<>();
                        map.put("aid", list.get(pos).getId());
                        map.put("name", list.get(pos).getUser_name());
                        map.put("phone", list.get(pos).getUser_phone());
                        map.put("addressinfo", list.get(pos).getInfo());
                        map.put("is_default", list.get(pos).getIs_default());
                        // orderaddress joins country through street; address appends the detail
                        // info to that, with no separators in either.
                        map.put("orderaddress", list.get(pos).getCountries() + list.get(pos).getProvince() + list.get(pos).getCity() + list.get(pos).getArea() + list.get(pos).getStreet());
                        map.put("address", list.get(pos).getCountries() + list.get(pos).getProvince() + list.get(pos).getCity() + list.get(pos).getArea() + list.get(pos).getStreet() + list.get(pos).getInfo());
                        // The chosen address is handed to Detail.setCache, then the screen closes.
                        Detail.setCache(map);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("fmallpro", e + "e");
                }
            }
        });
    }

    /**
     * Set by the add button or by the adapter's setAll callback, reset in onCreate and logged in
     * onResume.
     */
    boolean isflag = false;

    public void getAddress(final String user_id) {
        releativegif.setVisibility(View.VISIBLE);
        // Sorted map of request parameters, holding only user_id.
        Map<String, String> str = new ConcurrentSkipListMap<String, String>();
        str.put("user_id", user_id);
        // The chain is bound to the activity's DESTROY event, so a reply arriving after the screen
        // is gone is dropped.
        RetrofitUtils.getApiUrl().getAddress(str).compose(RxHelper.<Raddress>observableIO2Main(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.<Raddress>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Observer<Raddress>() {
            @Override
            public void onSubscribe(Disposable d) {
                // With no network the request is cancelled at subscribe time and the gif hidden;
                // no later callback runs, so the no-address note keeps its previous state.
                if (!NetUtil.isConnected(ReceiAddressActivity.this)) {
                    if (!d.isDisposed()) {
                        d.dispose();
                        releativegif.setVisibility(View.GONE);
                    } else {
                        return;
                    }
                }
            }

            @Override
            public void onNext(final Raddress userInfos) {
                releativegif.setVisibility(View.GONE);
                // Only code "1", compared ignoring case, adds rows; with any other code the list
                // stays empty and onComplete shows the empty note.
                if (userInfos.getCode().equalsIgnoreCase("1")) {
                    // observeOn already delivers on the main thread, so runOnUiThread runs this
                    // block at once and the rows are in place before onComplete checks the size.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final List<Raddress.RaddressInfo> orderInfos = userInfos.getList();
                            Log.i("fmalljson", orderInfos.size() + "soze");
                            // Rows are appended, not replaced; onResume starting from an empty
                            // list keeps them from doubling.
                            list.addAll(orderInfos);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("onNext", e + "onNext");
                releativegif.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                Log.i("onNext", list.size() + "onNext");
                releativegif.setVisibility(View.GONE);
                // The empty note shows exactly when the request ends with no rows in list.
                if (list.size() > 0) {
                    rl_noteinfonoaddress.setVisibility(View.GONE);
                } else {
                    rl_noteinfonoaddress.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    String user_id = "";

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("fmalljson", isflag + "isflag");
        // A new list and adapter on every resume discard rows from the last load, so coming back
        // from EditAddress reloads the full set without duplicates.
        list = new ArrayList<>();
        adapter = new RaddressAdapter(this, list);
        rlv_lv_listview.setAdapter(adapter);
        adapter.setOnSetAllListener(new RaddressAdapter.OnSetAllListener() {
            @Override
            public void setAll(boolean all) {
                isflag = true;
            }
        });
        getAddress(user_id);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.rl_add:
                // Unless ClickUtils reports a fast repeat tap, the editor opens; quick double taps
                // start it only once.
                if (!ClickUtils.isFastClick()) {
                    isflag = true;
                    intent.setClass(ReceiAddressActivity.this, EditAddress.class);
                    startActivity(intent);
                }

                break;
            case R.id.rl_image_head:
                finish();
                break;
        }
    }
}

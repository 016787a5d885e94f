/*
 * Shows an order's name and price from extras, loads the payment methods into a single-choice
 * list, and pays with the chosen one. getPayConfig fills list asynchronously and preselects the
 * first entry; row taps move the selection. The pay button, filtered for fast clicks, passes the
 * selected method's pay_name with order_no and all_price to PayStandIn.pay. On success it sets
 * RESULT_OK, opens a follow-up screen chosen by the order extra and desc, and finishes; on failure
 * it stays open.
 */
package com.example.fmall;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fmall.adapter.PayMethodAdapter;
import com.example.fmall.gson.PayConfig;
import com.example.fmall.order.AllorederFragmentactivity;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.util.ClickUtils;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.paystandin.PayStandIn;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选择支付方式并支付。商城订单（"order"）支付成功后进入商城订单列表，拼团（desc "pintuan"）支付成功后带 RESULT_OK 返回，
 * 福袋订单支付成功后进入 PayresultActivity
 */
public class SelectPayMethodActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout rl_pay;
    RelativeLayout releativegif;
    ImageView imagegif;
    TextView textname, textprice;
    ListView paylist;
    /**
     * Shared by the adapter and both click handlers. It is empty until the config reply arrives,
     * so pressing pay before then gives the choose-a-method toast.
     */
    List<PayConfig.ListBean> list;
    PayMethodAdapter adapter;
    String order_no, all_price, name, desc;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_selectpaymethod);
        rl_pay = (RelativeLayout) findViewById(R.id.rl_pay);
        releativegif = (RelativeLayout) findViewById(R.id.releativegif);
        imagegif = (ImageView) findViewById(R.id.imagegif);
        textname = (TextView) findViewById(R.id.textname);
        textprice = (TextView) findViewById(R.id.textprice);
        paylist = (ListView) findViewById(R.id.paylist);
        ImageLoaderUtil.loadGifImg(imagegif);
        setTitleBar();
        rl_pay.setOnClickListener(this);

        order_no = getIntent().getStringExtra("order_no");
        all_price = getIntent().getStringExtra("all_price");
        name = getIntent().getStringExtra("name");
        desc = getIntent().getStringExtra("desc");
        textname.setText(name);
        textprice.setText("¥" + all_price);

        list = new ArrayList<>();
        adapter = new PayMethodAdapter(this, this, list);
        paylist.setAdapter(adapter);
        paylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Sets select on every item, so only the tapped row remains selected.
                for (int j = 0; j < list.size(); j++) {
                    list.get(j).setSelect(j == i);
                }
                adapter.notifyDataSetChanged();
            }
        });
        getPayConfig();
    }

    public void getPayConfig() {
        releativegif.setVisibility(View.VISIBLE);
        // Retrofit on Android delivers these callbacks on the main thread, so they can touch views
        // directly.
        RetrofitUtils.getApiUrl().getPayConfig(1, 10).enqueue(new Callback<PayConfig>() {
            @Override
            public void onResponse(Call<PayConfig> call, Response<PayConfig> response) {
                releativegif.setVisibility(View.GONE);
                try {
                    // A null body or list throws into the catch, which shows the network error
                    // toast. A code other than 1 leaves the list empty without a message.
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        list.addAll(response.body().getList());
                        // 默认选中第一种
                        if (list.size() > 0) {
                            list.get(0).setSelect(true);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SelectPayMethodActivity.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PayConfig> call, Throwable t) {
                releativegif.setVisibility(View.GONE);
                Toast.makeText(SelectPayMethodActivity.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_pay:
                if (!ClickUtils.isFastClick()) {
                    String pay_name = null;
                    // Scans the whole list, and the last selected item wins; the row click keeps
                    // at most one selected.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelect()) {
                            pay_name = list.get(i).getPay_name();
                        }
                    }
                    if (pay_name == null) {
                        Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                    } else {
                        pay(pay_name);
                    }
                }
                break;
        }
    }

    public void pay(String pay_name) {
        // Disabled until the pay callback runs, so a second payment cannot start meanwhile.
        rl_pay.setEnabled(false);
        releativegif.setVisibility(View.VISIBLE);
        PayStandIn.pay(this, pay_name, order_no, all_price, new PayStandIn.Callback() {
            @Override
            public void onPayResult(boolean paid, String message) {
                Log.i("fmallpay", paid + message);
                rl_pay.setEnabled(true);
                releativegif.setVisibility(View.GONE);
                if (!paid) {
                    Toast.makeText(SelectPayMethodActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(SelectPayMethodActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                // Set on every success path. For pintuan without the order extra it is the only
                // outcome: no screen is started and the caller receives the result.
                setResult(RESULT_OK);
                // The order extra takes precedence over desc and opens the order list. Otherwise
                // any desc other than pintuan opens PayresultActivity with payment 1 and the order
                // number.
                if (getIntent().hasExtra("order")) {
                    startActivity(new Intent(SelectPayMethodActivity.this, AllorederFragmentactivity.class));
                } else if (!"pintuan".equals(desc)) {
                    Intent intent = new Intent();
                    intent.putExtra("payment", "1");
                    intent.putExtra("order_no", order_no);
                    intent.setClass(SelectPayMethodActivity.this, PayresultActivity.class);
                    startActivity(intent);
                }
                // Finishes on every success path, after any startActivity.
                finish();
            }
        });
    }
}

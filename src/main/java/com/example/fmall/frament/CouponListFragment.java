/*
 * Shows the signed-in user's coupons of one category in a pull-to-refresh list, ten per page.
 * onActivityCreated finds the views, binds a shared list to the adapter, loads page 1 and opens
 * ConDetailActivity on a tap. Pull-down and pull-up each wait one second on a worker thread, then
 * post message 0 or 1 to refreshHandler. The handler resets or advances page and calls getcounpon,
 * whose callback appends rows or sets isload to stop paging. onResume reloads page 1 when
 * ConDetailActivity.flag is set and this tab opened the coupon.
 */
package com.example.fmall.frament;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.ConDetailActivity;
import com.example.fmall.R;
import com.example.fmall.adapter.CounFragmentAdapter;
import com.example.fmall.gson.CouPon;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.view.NewRefreshListview;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CouponListFragment extends Fragment {

    View view;

    /**
     * Coupon category for this tab. getcounpon maps 0, 1 and 2 to the server values "1", "2" and
     * "0"; any other value sends the status argument instead.
     */
    private int countype = 0;

    NewRefreshListview rlv_lv_listview;

    CounFragmentAdapter adapter;

    /**
     * Backing rows shared with the adapter; every change to it is followed by notifyDataSetChanged
     * so the list view stays in step.
     */
    List<CouPon.CouPonInfo> list;

    /**
     * Read from the "userinfo" preferences in onActivityCreated and sent with every request; empty
     * when no user_id is stored.
     */
    String user_id = "";

    RelativeLayout releativenoorder;

    private RelativeLayout rl_no_net;
    private TextView refresh;

    public CouponListFragment() {
        super();
        //无参构造函数
    }

    @SuppressLint("ValidFragment")
    public CouponListFragment(int countype) {
        super();
        Log.i("fmallcoun", countype + "i");
        this.countype = countype;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in the field and reused when onCreateView runs again, so its
        // widgets and listeners survive.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_couponfragment, null);
        }
        // A reused view may still be attached to its previous container. Android throws
        // IllegalStateException when a view that already has a parent is added again, so it is
        // detached first.
        ViewGroup p = (ViewGroup) view.getParent();

        if (p != null) {
            p.removeView(view);
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initview must run first because it assigns rlv_lv_listview, rl_no_net and the other
        // fields used below and by getcounpon's callback.
        initview();

        // Paging state starts fresh: page 1, load-more allowed, and no coupon opened yet.
        isload = false;
        isflash = false;
        page = 1;

        list = new ArrayList<CouPon.CouPonInfo>();
        adapter = new CounFragmentAdapter(getActivity(), list);
        rlv_lv_listview.setAdapter(adapter);

        user_id = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("user_id", "");
        // First page of 10 with type true, marking a fresh load, so an error code shows the empty
        // panel.
        getcounpon(user_id, "", "", true, page, 10);

        rlv_lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Marks this tab as the one that opened a detail screen, so onResume knows whether
                // to reload.
                isflash = true;
                Intent intent = new Intent();
                // Positions run one ahead of list indices because the list view puts one row
                // before the data: tapping the first coupon gives i = 1 and reads list.get(0).
                intent.putExtra("type", "" + list.get(i - 1).getGoods_type());
                intent.putExtra("id", "" + list.get(i - 1).getId());
                intent.putExtra("price", "" + list.get(i - 1).getPrice());
                intent.putExtra("name", "" + list.get(i - 1).getCoupon_name());
                intent.putExtra("uplimit", "" + list.get(i - 1).getUpper_limit());
                intent.putExtra("ctime", "" + list.get(i - 1).getCreate_time());
                intent.putExtra("etime", "" + list.get(i - 1).getE_time());
                intent.putExtra("is_over", "" + list.get(i - 1).getIs_over());
                intent.putExtra("countype", "" + list.get(i - 1).getCou_type());
                intent.putExtra("rang", "" + list.get(i - 1).getRang());
                intent.putExtra("explain", "" + list.get(i - 1).getExplain());
                intent.putExtra("upper", list.get(i - 1).getUpper());
                intent.setClass(getActivity(), ConDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    public void initview() {
        rlv_lv_listview = (NewRefreshListview) view.findViewById(R.id.rlv_lv_listview);
        releativenoorder = (RelativeLayout) view.findViewById(R.id.releativenoorder);
        rl_no_net = (RelativeLayout) view.findViewById(R.id.rl_no_net);
        refresh = (TextView) view.findViewById(R.id.refresh);

        // With no connection at setup, the no-network panel replaces the list; any later response
        // swaps them back.
        if (!NetUtil.isConnected(getActivity())) {
            //失去网络时界面的变化
            rl_no_net.setVisibility(View.VISIBLE);
            rlv_lv_listview.setVisibility(View.GONE);
        }

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry keeps the current page and type true, so the rows that come back are
                // appended to whatever list already holds.
                getcounpon(user_id, "", "", true, page, 10);
            }
        });

        rlv_lv_listview.setEnables(true, true);
        rlv_lv_listview.setOnRefreshListener(new NewRefreshListview.OnRefreshListener() {
            @Override
            public void onRefreshing() {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 模拟异步加载数据
                        try {
                            // After one second the message goes to refreshHandler, which runs its
                            // code on the thread that created it rather than on this worker
                            // thread.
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
                        //模拟异步加载数据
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
     * Page last requested, starting at 1. Message 1 adds one before asking, and a failed load more
     * takes it back one: page 3 fails and returns to 2.
     */
    int page = 1;
    /**
     * Set once the server answers with a code other than "1"; while it is true, pull-up requests
     * nothing more until message 0 clears it.
     */
    boolean isload = false;


    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The list is emptied before the new first page arrives, and the adapter is
                    // told at once.
                    if (list.size() != 0) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }
                    isload = false;
                    page = 1;
                    // Page 1 is requested only after clearing, so the new rows replace the old
                    // ones instead of following them.
                    getcounpon(user_id, "", "", true, page, 10);
                    rlv_lv_listview.hideHeaderView();
                    rlv_lv_listview.settypeext();
                    break;
                case 1:
                    // Load more runs only while paging has not ended; the footer is hidden either
                    // way.
                    if (!isload) {
                        page++;
                        getcounpon(user_id, "", "", false, page, 10);
                    }
                    rlv_lv_listview.hideFooterView();
                    break;

            }
        }
    };


    /**
     * True between tapping a coupon and the next onResume.
     */
    boolean isflash = false;

    /**
     * status is sent only when countype is outside 0 to 2, and types goes through unchanged. type
     * separates a fresh load (true) from a load more (false).
     */
    public void getcounpon(String user_id, String status, String types, final boolean type, int page, int num) {
        String cou_type = status;
        if (countype == 0) {
            cou_type = "1";
        } else if (countype == 1) {
            cou_type = "2";
        } else if (countype == 2) {
            cou_type = "0";
        }
        RetrofitUtils.getApiUrl().getcoupon(user_id, cou_type, types, page, num).enqueue(new Callback<CouPon>() {
            @Override
            public void onResponse(Call<CouPon> call, Response<CouPon> response) {
                Log.i("fmallclass", (response.body() == null ? null : response.body().getCode()) + "code1");
                // A response of any code means the network is reachable again, so the no-network
                // panel is hidden.
                if (rl_no_net.getVisibility() == View.VISIBLE) {
                    rl_no_net.setVisibility(View.GONE);
                    rlv_lv_listview.setVisibility(View.VISIBLE);
                }
                try {
                    // Only code "1" is success. A null body throws here and ends in the catch,
                    // which just calls settext.
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        releativenoorder.setVisibility(View.GONE);
                        List<CouPon.CouPonInfo> new_list = response.body().getList();
                        Log.i("fmallclass", new_list.size() + "newlist");
                        // An empty page during load more only calls settext and leaves isload
                        // false, so the next pull-up asks for the following page again.
                        if (!type && new_list.size() == 0) {
                            rlv_lv_listview.settext();
                        } else {
                            // A fresh load that returns no rows also comes here, so the empty
                            // panel stays hidden in that case.
                            list.addAll(new_list);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An error code shows the empty panel only on a fresh load, and stops
                        // further paging in both cases.
                        if (type) {
                            adapter.notifyDataSetChanged();
                            releativenoorder.setVisibility(View.VISIBLE);
                        }
                        isload = true;
                        rlv_lv_listview.settext();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rlv_lv_listview.settext();
                }
            }

            @Override
            public void onFailure(Call<CouPon> call, Throwable throwable) {
                // Failures are logged and a failed next page is asked for again; the list and
                // panels stay as they were.
                Log.i("fmallclass", throwable + "code");
                if (!type) {
                    CouponListFragment.this.page--;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first so the reload happens once per change, by the tab whose
        // coupon was opened (isflash).
        if (ConDetailActivity.flag && isflash) {
            ConDetailActivity.flag = false;
            refreshHandler.sendEmptyMessage(0);
        }
        // Cleared on every resume, so only a coupon opened since the last resume can trigger the
        // reload.
        isflash = false;
    }
}

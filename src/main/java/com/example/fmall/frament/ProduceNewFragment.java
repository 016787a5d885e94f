/*
 * Shows a product search list sorted by "is_new ", with pull-to-refresh and load-more. The
 * keyword, category and shipping filters are copied from static fields of ProduceListActivity. The
 * inflated view is cached and reused, and onActivityCreated binds the views, builds the list and
 * adapter, sets up the refresh listener and requests page 1. List view callbacks start a thread
 * that sleeps one second and then messages refreshHandler, which adjusts page and isload and calls
 * Getexlist. Getexlist's flag marks a first page, refresh or retry (true) apart from a load-more
 * (false), and it decides how empty pages and failures are handled.
 */
package com.example.fmall.frament;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.ProduceListActivity;
import com.example.fmall.R;
import com.example.fmall.adapter.ProduceListAdapter;
import com.example.fmall.gson.Exchange;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.NewRefreshListview;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ProduceNewFragment extends Fragment {
    int page = 1;
    /**
     * Static so that getadapter can reach it without an instance. It holds the adapter of
     * whichever fragment ran onActivityCreated last.
     */
    public static ProduceListAdapter adapter;
    /**
     * Inflated once and kept across view re-creation.
     */
    View view;
    NewRefreshListview rlv_lv_listview;
    RelativeLayout releativegif;
    private RelativeLayout rl_no_net;
    private TextView refresh;
    ImageView imagegif;

    /**
     * 下拉刷新的线程处理方法
     **/
    public Handler refreshHandler = new Handler() {
        // Message 0 resets to page 1 and fetches again with flag true. Message 1 requests the next
        // page with flag false unless isload is set.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    isload = false;
                    page = 1;
                    // Clearing before the page 1 request makes the refreshed rows replace the old
                    // ones.
                    if (list.size() != 0) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }
                    Getexlist(page, 10, "is_new ", "", keys,
                            type_id, baoyou, true);
                    rlv_lv_listview.settypeext();
                    rlv_lv_listview.hideHeaderView();
                    break;
                case 1:
                    // Example: page is 4, so page 5 is requested with flag false, and a failure
                    // brings page back to 4.
                    if (!isload) {
                        page++;
                        Getexlist(page, 10, "is_new ", "", keys,
                                type_id, baoyou, false);
                    }
                    rlv_lv_listview.hideFooterView();
                    break;
            }
        }
    };

    List<Exchange.ExchangeInfo> list;
    String user_id = "";
    String keys = "";
    String type_id = "";
    /**
     * Set by an error code; cleared by a refresh and by onActivityCreated.
     */
    boolean isload = false;
    String baoyou = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_procuefragment, null);
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so view is already set here.
        rlv_lv_listview = (NewRefreshListview) view.findViewById(R.id.rlv_lv_listview);
        releativegif = (RelativeLayout) view.findViewById(R.id.releativegif);
        rl_no_net = view.findViewById(R.id.rl_no_net);
        refresh = view.findViewById(R.id.refresh);
        imagegif = (ImageView) view.findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);
        if (!NetUtil.isConnected(getActivity())) {
            rl_no_net.setVisibility(View.VISIBLE);
            rlv_lv_listview.setVisibility(View.GONE);
        }
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageLoaderUtil.loadGifImg(imagegif);
                // The retry requests the current page with flag true, so a failure does not move
                // page back.
                Getexlist(page, 10, "is_new ", "", keys,
                        type_id, baoyou, true);
            }
        });
        isload = false;
        page = 1;
        list = new ArrayList<>();
        // The filters are read only here, so later changes to the activity's static fields take
        // effect only when onActivityCreated runs again.
        keys = ProduceListActivity.keys;
        type_id = ProduceListActivity.type_id;
        baoyou = ProduceListActivity.baoyou;
        adapter = new ProduceListAdapter(getActivity(), list);
        rlv_lv_listview.setAdapter(adapter);
        rlv_lv_listview.setEnables(true, true);
        rlv_lv_listview.setOnRefreshListener(new NewRefreshListview.OnRefreshListener() {
            @Override
            public void onRefreshing() {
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
                            refreshHandler.sendEmptyMessage(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
            }
        });

        user_id = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("user_id", "");
        Getexlist(page, 10, "is_new ", "", keys,
                type_id, baoyou, true);

    }

    /**
     * Needs onActivityCreated to have run at least once, since adapter starts null.
     */
    public static void getadapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * page and the other parameters only form the request. flag is true for a first load, refresh
     * or retry and false for load-more.
     */
    public void Getexlist(int page, int perpage,
                          String orderby,
                          String orderby_dir,
                          String keyword,
                          String category,
                          String shipping,
                          final boolean flag) {
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getsearch(page, perpage, orderby, orderby_dir, keyword, category, shipping).enqueue(new retrofit2.Callback<Exchange>() {
            @Override
            public void onResponse(Call<Exchange> call, final Response<Exchange> response) {
                releativegif.setVisibility(View.GONE);
                try {
                    // Any response ends the no-network state.
                    if (rl_no_net.getVisibility() == View.VISIBLE) {
                        rl_no_net.setVisibility(View.GONE);
                        rlv_lv_listview.setVisibility(View.VISIBLE);
                    }
                    Log.i("fmallclass", response.body().getCode() + "code1");
                    // Only code "1" counts as success. A null body throws into the catch, which
                    // calls settext.
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        // The list update is posted to the UI thread. A null activity throws here,
                        // inside the try.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<Exchange.ExchangeInfo> listbean = response.body().getList();
                                Log.i("fmallclass", listbean.size() + "newlist");
                                // On load-more, an empty page calls settext and keeps the rows
                                // already shown. A first page is appended even when empty.
                                if (!flag) {
                                    if(listbean.size() == 0){
                                        rlv_lv_listview.settext();
                                    }else {
                                        list.addAll(listbean);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    list.addAll(listbean);
                                    adapter.notifyDataSetChanged();
                                }

                            }
                        });
                    } else {
                        // On an error code, a first load only refreshes the display, and any flag
                        // stops further load-more through isload.
                        if (flag) {
                            adapter.notifyDataSetChanged();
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
            public void onFailure(Call<Exchange> call, Throwable t) {
                Log.i("fmallclass", t + "code");
                releativegif.setVisibility(View.GONE);
                // Only load-more moves page back, because only load-more raised it before the
                // request. Example: page 2 fails, page becomes 1, and the next load-more asks for
                // 2 again.
                if (!flag) {
                    ProduceNewFragment.this.page--;
                }
            }
        });
    }
}

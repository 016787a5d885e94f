/*
 * Shows a paged product list fetched ten items at a time with the "is_hot" sort, filtered by keys,
 * type_id and baoyou copied from ProduceListActivity's static fields. Pull-down and pull-up
 * gestures on the list each start a thread that waits one second and then sends message 0 or 1 to
 * refreshHandler. The handler resets or advances page and calls Getexlist. Getexlist shows the
 * loading layout, queues the search call and, on a "1" code, appends the returned items to list,
 * which the static adapter renders. A non-"1" code sets isload, which blocks load-more until a
 * pull-down refresh clears it.
 */
package com.example.fmall.frament;

import android.content.SharedPreferences;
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
import retrofit2.Callback;
import retrofit2.Response;

public class ProduceXiaoFragment extends Fragment {
    View view;
    private RelativeLayout rl_no_net;
    private TextView refresh;
    NewRefreshListview rlv_lv_listview;
    List<Exchange.ExchangeInfo> list;
    /**
     * Static, so it refers to the adapter of whichever instance ran onActivityCreated last;
     * getadapter relies on it having been set.
     */
    public static ProduceListAdapter adapter;
    RelativeLayout releativegif;
    ImageView imagegif;
    /**
     * 1-based number of the last page requested; raised before a load-more and lowered again by
     * onFailure when that request fails.
     */
    int page = 1;
    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that creates the fragment; the worker threads post here so that list and view changes run on
     * that thread, not on the worker.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://下拉刷新
                    isload = false;
                    page=1;
                    // The list is emptied before page 1 is requested so the refreshed items
                    // replace the old ones instead of being appended after them.
                    if (list.size() != 0) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }
                    rlv_lv_listview.settypeext();
                    Getexlist(page, 10, "is_hot", "", keys, type_id, baoyou, true);
                    // The header is hidden as soon as the request is queued, not when its response
                    // arrives.
                    rlv_lv_listview.hideHeaderView();

                    break;
                case 1://上拉加载更多
                    // Skipped once isload is true: if page 3 came back with a non-"1" code, later
                    // pull-ups send no request until a pull-down refresh.
                    if (!isload) {
                        // Advanced before the request; from page 2 a load asks for 3, and if that
                        // call fails onFailure sets page back to 2 so the next pull-up asks for 3
                        // again.
                        page++;
                        Getexlist(page, 10, "is_hot", "", keys, type_id, baoyou, false);
                        rlv_lv_listview.hideFooterView();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    String keys = "";
    String type_id = "";
    /**
     * Set true when the server answers with a code other than "1"; case 0 of the handler resets
     * it.
     */
    boolean isload = false;
    String baoyou = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is reused across calls and detached from any old parent below, because
        // a View that still has a parent cannot be added to another one.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_procuefragment, null);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rlv_lv_listview = (NewRefreshListview) view.findViewById(R.id.rlv_lv_listview);
        releativegif = (RelativeLayout) view.findViewById(R.id.releativegif);
        rl_no_net = (RelativeLayout) view.findViewById(R.id.rl_no_net);
        refresh = (TextView) view.findViewById(R.id.refresh);
        imagegif = (ImageView) view.findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);
        //判断是否有网络
        if (!NetUtil.isConnected(getActivity())) {
            // The no-network layout stays visible until a response arrives; onResponse then swaps
            // it back for the list.
            rl_no_net.setVisibility(View.VISIBLE);
            rlv_lv_listview.setVisibility(View.GONE);
        }
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageLoaderUtil.loadGifImg(imagegif);
                // Retries with the current page and isRefresh true, so a failure leaves page
                // unchanged.
                Getexlist(page, 10, "is_hot", "", keys, type_id, baoyou, true);
            }
        });
        // Paging state and a new empty list are set on every call, so the adapter built below
        // always starts empty at page 1.
        isload = false;
        page = 1;
        list = new ArrayList<>();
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
                            // The one-second pause runs off the main thread; if the thread is
                            // interrupted the message is not sent and no reload happens.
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
        SharedPreferences sp;
        String user_id;

        sp = getActivity().getSharedPreferences("userinfo", getActivity().MODE_PRIVATE);
        user_id = sp.getString("user_id", "");
        Getexlist(page, 10, "is_hot", "", keys, type_id, baoyou, true);

    }

    /**
     * Refreshes the adapter of the most recently created instance; adapter is null, and this
     * throws, until some instance has reached onActivityCreated.
     */
    public static void getadapter() {
        adapter.notifyDataSetChanged();
    }

    //加载商品列表
    public void Getexlist(int page, int limit, String sort, String filter, String keys, String type_id, String baoyou, final boolean isRefresh) {
        // The parameters page, keys, type_id and baoyou shadow the fields of the same names, which
        // is why onFailure updates the field through ProduceXiaoFragment.this.
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getsearch(page, limit, sort, filter, keys, type_id, baoyou).enqueue(new Callback<Exchange>() {
            @Override
            public void onResponse(Call<Exchange> call, final Response<Exchange> response) {
                releativegif.setVisibility(View.GONE);
                try {
                    if (rl_no_net.getVisibility() == View.VISIBLE) {
                        rl_no_net.setVisibility(View.GONE);
                        rlv_lv_listview.setVisibility(View.VISIBLE);
                    }
                    // Retrofit gives a null body for an unsuccessful HTTP status; the calls below
                    // then throw and the catch ends with settext.
                    Log.i("fmallclass", response.body().getCode() + "code2");
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<Exchange.ExchangeInfo> newlist = response.body().getList();
                                Log.i("fmallclass", newlist.size() + "newlist");
                                // An empty page on load-more calls settext instead of adding; on a
                                // refresh an empty result just adds nothing.
                                if (!isRefresh && newlist.size() == 0) {
                                    rlv_lv_listview.settext();
                                } else {
                                    list.addAll(newlist);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });

                    } else {
                        // Only a refresh needs this notify, since the handler has already cleared
                        // list for it; isload then stops further pages.
                        if (isRefresh) {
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
                // On failure the gif is hidden and a failed load-more steps page back; isload keeps its value.
                Log.i("fmallclass", t + "code");
                releativegif.setVisibility(View.GONE);
                if (!isRefresh) {
                    ProduceXiaoFragment.this.page--;
                }
            }
        });
    }

}

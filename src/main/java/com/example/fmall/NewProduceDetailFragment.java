/*
 * Shows one category's products as a paged list with pull-down refresh and pull-up loading.
 * getInstance stores the category id in the arguments; onCreateView reads it back, and
 * onActivityCreated builds the list, adapter and listeners, then loads page 1. Refresh and
 * load-more gestures start threads that sleep one second, then send message 0 or 1 to
 * refreshHandler. That handler resets or advances page before calling Getexlist. Getexlist, the
 * handler and the callbacks share page, isload and tuilist, so the order of those updates decides
 * which page is asked for next.
 */
package com.example.fmall;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.adapter.ProduceClassListAdapter;
import com.example.fmall.gson.ProduceClassBean;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.util.ClickUtils;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.NewRefreshListview;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewProduceDetailFragment extends Fragment {
    /**
     * Refreshable list: its header position shifts item clicks by one relative to tuilist.
     */
    NewRefreshListview rlv_lv_listviewtui;
    View view;
    public ProduceClassListAdapter tuiadapter;
    /**
     * Backing list shared with tuiadapter. Pages are appended to it, and only the refresh message
     * clears it.
     */
    List<ProduceClassBean.ListBean> tuilist;
    private RelativeLayout rl_no_net;
    private TextView refresh;
    RelativeLayout releativegif;
    RelativeLayout releativenoorder;
    ImageView imagegif;
    /**
     * The argument named position is stored as "type_id" and is sent with every content request
     * for this fragment.
     */
    public static NewProduceDetailFragment getInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("type_id", position);
        NewProduceDetailFragment fragment = new NewProduceDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(view == null){
            view = inflater.inflate(R.layout.layout_procuefragment,null);
        }
        ViewGroup parent=(ViewGroup)view.getParent();
        if(parent!=null){
            parent.removeView(view);
        }
        // Reads the id on every onCreateView, so it is set before onActivityCreated triggers the
        // first request.
        type_id = getArguments().getInt("type_id");
        return view;
    }
    int type_id;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rlv_lv_listviewtui = view.findViewById(R.id.rlv_lv_listview);
        releativegif = view.findViewById(R.id.releativegif);
        rl_no_net = view.findViewById(R.id.rl_no_net);
        refresh = view.findViewById(R.id.refresh);
        releativenoorder= view.findViewById(R.id.releativenoorder);
        imagegif= view.findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);
        // Without a connection the list is hidden behind the no-network banner until a later
        // request returns.
        if (!NetUtil.isConnected(getActivity())) {
            rl_no_net.setVisibility(View.VISIBLE);
            rlv_lv_listviewtui.setVisibility(View.GONE);
        }
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageLoaderUtil.loadGifImg(imagegif);
                // A retry always loads the current page as a normal load; it does not reset page
                // or clear tuilist.
                Getexlist(true);
            }
        });
        // Paging state is reset here in case the cached view is reused after the fragment is
        // recreated.
        page=1;
        isload = false;
        tuilist = new ArrayList<>();
        keys = ProduceListActivity.keys;
        tuiadapter = new ProduceClassListAdapter(getActivity(), tuilist);
        rlv_lv_listviewtui.setAdapter(tuiadapter);
        // Both features start enabled, and Getexlist switches the second one off when the first
        // page comes back empty.
        rlv_lv_listviewtui.setEnables(true, true);
        rlv_lv_listviewtui.setOnRefreshListener(new NewRefreshListview.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    //模拟下拉刷新，延迟1秒发送一个
                                    Thread.sleep(1000);
                                    // The delay runs on a worker thread and only sends a message.
                                    // The list and the request are handled in refreshHandler, not
                                    // on this thread.
                                    refreshHandler.sendEmptyMessage(0);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                ).start();
            }
            @Override
            public void onLoading() {
                //模拟上拉加载更多，延迟1秒发送一个
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                    refreshHandler.sendEmptyMessage(1);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                ).start();
            }
        });
        rlv_lv_listviewtui.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // isFastClick guards against repeated taps, so only a click for which it returns
                // false opens the detail screen.
                if (!ClickUtils.isFastClick()) {
                    Intent intent = new Intent();
                    // The list places one entry before the data, so click position 1 maps to
                    // tuilist index 0. The id is passed as a string extra.
                    intent.putExtra("id", tuilist.get(i-1).getId() + "");
                    intent.setClass(getActivity(), ProduceDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Read from the "userinfo" preferences with "" as the default when no user is stored.
        user_id = getActivity().getSharedPreferences("userinfo", getActivity().MODE_PRIVATE).getString("user_id", "");
        Getexlist(true);
    }
    String user_id = "", keys = "";
    /**
     * 1-based page number. It is raised before a load-more request and lowered again if that
     * request fails.
     */
    int page = 1;
    /**
     * Set to true once a response comes back with a code other than 1. While it stays true,
     * load-more messages are ignored until a refresh resets it.
     */
    boolean isload = false;

    /**
     * @param flag true正常加载 false加载更多
     */
    public void Getexlist(final boolean flag) {
        // Requests 10 items of the current page for type_id. flag only changes how an empty result
        // or a bad code is handled; it never clears tuilist.
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getClassContent("1", type_id, page,10)
                .enqueue(new Callback<ProduceClassBean>() {
                    @Override
                    public void onResponse(Call<ProduceClassBean> call, final Response<ProduceClassBean> response) {
                        releativegif.setVisibility(View.GONE);
                        // The whole body handling is inside try, so a null body or null fields end
                        // in the catch and call settext.
                        try {
                            if(rl_no_net.getVisibility()==View.VISIBLE){
                                rl_no_net.setVisibility(View.GONE);
                                rlv_lv_listviewtui.setVisibility(View.VISIBLE);
                            }
                            Log.i("fmallclass", response.body().getCode()+"code0");
                            if (response.body().getCode() == 1) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<ProduceClassBean.ListBean> newlist = response.body().getList();
                                        Log.i("fmallclass", newlist.size()+"newlist");
                                        // An empty load-more page appends nothing and calls
                                        // settext. In every other case the new items are appended,
                                        // even an empty normal load.
                                        if (!flag && newlist.size() == 0) {
                                            rlv_lv_listviewtui.settext();
                                        } else {
                                            tuilist.addAll(newlist);
                                            tuiadapter.notifyDataSetChanged();
                                        }
                                        // The empty-state view appears only when the first page is
                                        // empty. For example, page 1 with 0 items shows
                                        // releativenoorder and turns off the second list feature.
                                        if (page == 1 && newlist.size() == 0) {
                                            releativenoorder.setVisibility(View.VISIBLE);
                                            rlv_lv_listviewtui.setEnables(true, false);
                                        }else{
                                            releativenoorder.setVisibility(View.GONE);
                                            rlv_lv_listviewtui.setEnables(true, true);
                                        }
                                    }
                                });
                            } else {
                                // A bad code ends paging by setting isload, and calls settext
                                // whatever the flag.
                                if (flag) {
                                    tuiadapter.notifyDataSetChanged();
                                }
                                isload = true;
                                rlv_lv_listviewtui.settext();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            rlv_lv_listviewtui.settext();
                        }
                    }
                    @Override
                    public void onFailure(Call<ProduceClassBean> call, Throwable t) {
                        Log.i("fmallclass", t+"code");
                        releativegif.setVisibility(View.GONE);
                        // Undoes the page++ from load-more so the same page is asked for again.
                        // For example, a failed request for page 3 leaves page at 2, and the next
                        // pull-up asks for 3 again. A normal load never changes page.
                        if (!flag && page > 1) {
                            page--;
                        }
                    }
                });
    }

    /**
     * Message 0 means refresh and message 1 means load more. Both change the shared paging state
     * before calling Getexlist.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    isload = false;
                    page = 1;
                    // Clears and notifies before the new request, so stale rows are gone while
                    // page 1 reloads.
                    if (tuilist.size()!=0){
                        tuilist.clear();
                        tuiadapter.notifyDataSetChanged();
                    }
                    Getexlist(true);
                    rlv_lv_listviewtui.settypeext();
                    //完成下拉刷新操作
                    rlv_lv_listviewtui.hideHeaderView();
                    break;
                case 1:
                    Log.e("hel", "handleMessage: "+isload );
                    // Once isload is true, page stays the same and no request is sent, so a
                    // response with a bad code stops paging until the next refresh.
                    if (!isload) {
                        page++;
                        Getexlist(false);
                        //完成上拉加载操作
                        rlv_lv_listviewtui.hideFooterView();
                    }
                    break;
            }
        }
    };
}

/*
 * Shows a paged product search sorted by price in a pull-to-refresh list, asking for ten items per
 * page with the sort key spec_one_price and the current order, keyword, type and baoyou filters.
 * Pull-down and pull-up gestures sleep one second on a background thread and then send message 0
 * or 1 to refreshHandler, which reloads page 1 or requests the next page through Getexlist.
 * Getexlist can swap in a fresh list and adapter, and a response is appended only if the list it
 * was requested for is still current. The list view, adapter and activity are static, so every
 * instance and the static getadapter act on whichever ones were set last.
 */
package com.example.fmall.frament;

import android.annotation.SuppressLint;
import android.app.Activity;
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

public class ProducePriceFragment extends Fragment {

    View view;
    /**
     * Static, so every instance shares it; the argument constructor checks it to tell whether a
     * list view already exists before loading.
     */
    public static NewRefreshListview rlv_lv_listview;
    /**
     * Replaced by onActivityCreated and by Getexlist whenever isshuaxin is true; getadapter
     * notifies whichever adapter is current.
     */
    public static ProduceListAdapter adapter;


    /**
     * Item data behind adapter; Getexlist compares its identity with the list captured at request
     * time, so replacing it makes older responses drop their results.
     */
    public List<Exchange.ExchangeInfo> list;
    RelativeLayout releativegif;
    ImageView imagegif;
    private RelativeLayout rl_no_net;
    private TextView refresh;//点击刷新
    /**
     * Page most recently requested; Getexlist overwrites it with its page argument, load-more
     * increments it, and a failed load-more decrements it.
     */
    public int page = 1;
    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that built the fragment; message 0 is pull-down refresh, message 1 is load-more.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Clearing isload lets load-more run again after an earlier response marked
                    // the end.
                    isload = false;
                    page = 1;
                    // Clears the same list object in place, so the adapter stays attached and the
                    // reload below passes isshuaxin false.
                    if (list.size() != 0) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }
                    Getexlist(page, 10, "spec_one_price ", spec_one_price_order, keys,type_id,baoyou, true, false);
                    rlv_lv_listview.settypeext();
                    rlv_lv_listview.hideHeaderView();
                    break;
                case 1:
                    // isload is set when the server answers with a code other than "1"; while it
                    // is set, pull-up only hides the footer and page stays unchanged.
                    if (!isload) {
                        page++;
                        Getexlist(page, 10, "spec_one_price ", spec_one_price_order, keys,type_id,baoyou, false, false);
                    }
                    rlv_lv_listview.hideFooterView();
                    break;
            }
        }
    };
    String user_id = "";
    /**
     * Set in onActivityCreated and used by Getexlist to build adapters and to post results to the
     * UI thread.
     */
    public static Activity activity;
    String spec_one_price_order;//排序
    String keys = "";//关键字
    String type_id = "";//分类id
    String baoyou = "";//是否包邮
    /**
     * Set by a non-"1" response code; cleared by refresh, setData and onActivityCreated.
     */
    boolean isload = false;//是否已加载到底
    public boolean isVisible=false;          //是否对用户可见
    public boolean isInit=false;                //是否初始化完成
    public boolean isLoadOver=false;        //是否数据加载完成


    /**
     * Leaves keys, type_id and baoyou empty and spec_one_price_order null until onActivityCreated
     * sets the order to asc.
     */
    public ProducePriceFragment(){

    }

    @SuppressLint("ValidFragment")
    public ProducePriceFragment(String spec_one_price_order,String type_id,String keys,String baoyou,boolean isInit) {
        this.spec_one_price_order = spec_one_price_order;
        this.type_id=type_id;
        this.keys=keys;
        this.baoyou=baoyou;
        Log.i("spec_one_price_order", "-------"+spec_one_price_order+"------" + keys);
        // Loads at once only when some instance has already bound the static list view; the
        // request then replaces the list shown in that shared view and uses the static activity.
        if(isInit && rlv_lv_listview != null){
            Getexlist(page, 10, "spec_one_price", spec_one_price_order, keys,type_id,baoyou, true,true);
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the inflated view across calls, so a returning fragment shows the same rows; it is
        // detached from its old parent because Android throws if a view that has a parent is added
        // to another container.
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
        Log.i("fmallclass","oncreate");
        activity = getActivity();


        rlv_lv_listview = (NewRefreshListview) view.findViewById(R.id.rlv_lv_listview);

        releativegif=(RelativeLayout)view.findViewById(R.id.releativegif);
        rl_no_net = (RelativeLayout)view.findViewById(R.id.rl_no_net);
        refresh = (TextView)view.findViewById(R.id.refresh);
        imagegif=(ImageView)view.findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);
        // Without a connection the no-network panel replaces the list; the first response that
        // reaches Getexlist swaps them back.
        if (!NetUtil.isConnected(getActivity())) {
            rl_no_net.setVisibility(View.VISIBLE);
            rlv_lv_listview.setVisibility(View.GONE);
        }
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageLoaderUtil.loadGifImg(imagegif);
                // Retries at the current page with isshuaxin true, so the list is replaced and
                // results of requests already in flight are ignored.
                Getexlist(page, 10, "spec_one_price", spec_one_price_order, keys,type_id,baoyou, true,true);

            }
        });
        // Resets paging and creates the first list and adapter before any request can append to
        // them.
        page = 1;
        isload = false;
        list = new ArrayList<Exchange.ExchangeInfo>();
        adapter = new ProduceListAdapter(getActivity(), list);
        rlv_lv_listview.setAdapter(adapter);
        rlv_lv_listview.setEnables(true, true);
        rlv_lv_listview.setOnRefreshListener(new NewRefreshListview.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                // Waits one second off the main thread, then hands the work to refreshHandler,
                // which calls Getexlist and touches views on the handler's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            Thread.sleep(1000);
                            refreshHandler.sendEmptyMessage(0);//刷新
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
                            refreshHandler.sendEmptyMessage(1);//加载
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });

        // Reads the saved user id, or an empty string when none is stored.
        user_id = getActivity().getSharedPreferences("userinfo", getActivity().MODE_PRIVATE).getString("user_id", "");
        // The first load sorts ascending, as the price tab does when opened; later pages keep that order.
        Getexlist(page, 10, "spec_one_price", spec_one_price_order = "asc", keys,type_id,baoyou, true,true);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("fmallclass","onresume");
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Static, so it redraws whichever adapter was set last by any instance; it throws a
     * NullPointerException if no adapter has been created yet.
     */
    public static void getadapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces all filters and reloads into a new list from page 1.
     */
    public void setData(String spec_one_price_order,String type_id,String keys,String baoyou,boolean isshoudao) {
        this.spec_one_price_order = spec_one_price_order;
        this.type_id=type_id;
        this.keys=keys;
        this.baoyou=baoyou;
        // Re-enables load-more for the new filters; Getexlist itself sets page back to 1.
        isload = false;
        ImageLoaderUtil.loadGifImg(imagegif);
        Getexlist(1, 10, "spec_one_price", this.spec_one_price_order, this.keys,this.type_id,baoyou, true,true);
    }
    //商品搜索
    public void Getexlist(final int page, final int length, String sort, final String order, String keys,String type_id,String baoyou,final boolean isshoudaodi,boolean isshuaxin) {
        Log.i("spec_one_price_order",sort+"---"+order+"---"+this.keys);
        // isshuaxin true starts a new list and adapter; a request already in flight still holds
        // the old list, so its results are discarded.
        if(isshuaxin){
            list = new ArrayList<Exchange.ExchangeInfo>();
            adapter = new ProduceListAdapter(activity, list);
            rlv_lv_listview.setAdapter(adapter);
        }

        // Stores the requested page so onFailure can tell whether a later request has since
        // changed it.
        this.page = page;
        // The list this request belongs to; the UI runnable compares it by identity with the
        // current list.
        final List<Exchange.ExchangeInfo> requestList = list;
        Call<Exchange> searchCall = RetrofitUtils.getApiUrl().getsearch(this.page, length, sort, order, keys,type_id,baoyou);

        searchCall.enqueue(new Callback<Exchange>() {
            @Override
            public void onResponse(Call<Exchange> call, final Response<Exchange> response) {

                try {
                    // Any response, whatever its code, shows the network is reachable, so the list
                    // comes back in place of the no-network panel.
                    if (rl_no_net.getVisibility() == View.VISIBLE) {
                        rl_no_net.setVisibility(View.GONE);
                        rlv_lv_listview.setVisibility(View.VISIBLE);
                    }
                    Log.i("fmallclass", response.body().getCode() + "code");
                    // Code "1" carries items; any other code is taken as the end of the data.
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final List<Exchange.ExchangeInfo> newlist = response.body().getList();
                                // A later call with isshuaxin true has replaced the list, so these
                                // results belong to an old query and are dropped.
                                if (requestList != list) {
                                    return;
                                }
                                if (newlist.size() != 0) {
                                    Log.i("spec_one_price_order", newlist.get(0).getId() + "newlist");
                                }
                                // An empty load-more page calls settext and leaves the list as it
                                // is; an empty first page still notifies the adapter. For example,
                                // if page 3 returns nothing, the rows from pages 1 and 2 stay
                                // shown.
                                if (!isshoudaodi && newlist.size() == 0) {
                                    rlv_lv_listview.settext();
                                } else {
                                    // Appends only if the list is still the one this request
                                    // was made for.
                                    list.addAll(newlist);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                    else {
                        // On a first-page load the adapter is notified so a list cleared by
                        // refresh is redrawn.
                        if (isshoudaodi) {
                            adapter.notifyDataSetChanged();
                        }
                        // Blocks further load-more until a refresh or setData clears it.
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
                // The page check skips the step-back when another request has moved page since:
                // with page 2 shown, pull-up sets page to 3, the call fails, page returns to 2,
                // and the next pull-up asks for 3 again.
                if (!isshoudaodi && ProducePriceFragment.this.page == page) {
                    ProducePriceFragment.this.page--;
                }
            }
        });
    }

}

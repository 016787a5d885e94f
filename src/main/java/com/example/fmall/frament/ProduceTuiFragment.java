/*
 * Shows a paged product search with empty sort and order strings in a pull-to-refresh list, ten
 * items per page, taking its keyword, type and baoyou filters from ProduceListActivity's static
 * fields when the activity is created. Pull-down and pull-up sleep one second on a background
 * thread and send message 0 or 1 to refreshHandler, which reloads page 1 or asks for the next page
 * through Getexlist. Getexlist shows the gif layout while a request runs and appends each
 * successful page to tuilist, which backs the static tuiadapter.
 */
package com.example.fmall.frament;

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

public class ProduceTuiFragment extends Fragment{
    View view;
    NewRefreshListview rlv_lv_listviewtui;
    /**
     * Static so getadapter can reach it; it points to the adapter of the instance whose
     * onActivityCreated ran last.
     */
    public static ProduceListAdapter tuiadapter;
    List<Exchange.ExchangeInfo> tuilist;
    RelativeLayout releativegif;
    ImageView imagegif;
    private RelativeLayout rl_no_net;
    private TextView refresh;//点击刷新
    /**
     * Page last requested; load-more increments it before calling Getexlist, and a failed
     * load-more decrements it.
     */
    int page=1;
    public Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Clears isload so load-more works again, empties tuilist in place and reloads
                    // page 1.
                    isload = false;
                    page = 1;
                    if (tuilist.size()!=0) {
                        tuilist.clear();
                        tuiadapter.notifyDataSetChanged();
                    }
                    Getexlist(page, 10, "",  "", keys,type_id,baoyou, true);
                    rlv_lv_listviewtui.settypeext();
                    rlv_lv_listviewtui.hideHeaderView();
                    break;
                case 1:
                    // While isload is set, pull-up does nothing here, not even hiding the footer.
                    if(!isload) {
                        page++;
                        Getexlist(page, 10, "",  "", keys,type_id,baoyou, false);
                        rlv_lv_listviewtui.hideFooterView();
                    }
                    break;
            }
        }
    };

    String user_id = "";
    String keys = "";//关键字
    String type_id = "";//分类ID
    String baoyou = "";//是否包邮
    /**
     * Set when the server returns a code other than "1"; cleared by pull-down refresh and
     * onActivityCreated.
     */
    boolean isload=false;//是否已加载到底

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the view across calls and detaches it from any old parent, since Android throws
        // if a view that already has a parent is added to a new container.
        if (view == null) {
            view=inflater.inflate(R.layout.layout_procuefragment, null);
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
        rlv_lv_listviewtui = (NewRefreshListview)view. findViewById(R.id.rlv_lv_listview);
        releativegif=(RelativeLayout)view.findViewById(R.id.releativegif);
        rl_no_net = (RelativeLayout)view.findViewById(R.id.rl_no_net);
        refresh = (TextView)view.findViewById(R.id.refresh);
        imagegif=(ImageView)view.findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);
        if (!NetUtil.isConnected(getActivity())) {
            rl_no_net.setVisibility(View.VISIBLE);
            rlv_lv_listviewtui.setVisibility(View.GONE);
        }
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageLoaderUtil.loadGifImg(imagegif);
                // Asks for the current page again with isshoudaodi true and appends to tuilist
                // without clearing it first.
                Getexlist(page, 10, "",  "", keys,type_id,baoyou, true);
            }
        });
        page = 1;
        isload = false;
        tuilist = new ArrayList<Exchange.ExchangeInfo>();
        // Filters are copied once here, so later changes to the activity's fields do not reach
        // this fragment until it is created again.
        keys = ProduceListActivity.keys;
        type_id=ProduceListActivity.type_id;
        baoyou=ProduceListActivity.baoyou;
        tuiadapter = new ProduceListAdapter(getActivity(),tuilist);

        rlv_lv_listviewtui.setAdapter(tuiadapter);
        rlv_lv_listviewtui.setEnables(true, true);
        rlv_lv_listviewtui.setOnRefreshListener(new NewRefreshListview.OnRefreshListener() {

            @Override
            public void onRefreshing() {
                // Waits one second off the main thread, then lets refreshHandler make the request
                // and change views on the handler's thread.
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
        user_id = getActivity().getSharedPreferences("userinfo", getActivity().MODE_PRIVATE).getString("user_id", "");
        // First load, page 1 with the copied filters.
        Getexlist(page, 10, "",  "", keys,type_id,baoyou, true);
    }
    /**
     * Throws a NullPointerException if no instance has created tuiadapter yet.
     */
    public static void getadapter(){
        tuiadapter.notifyDataSetChanged();
    }
    //商品搜索
    public void Getexlist(final int page, final int length, String sort, final String order,String keys,String type_id,String baoyou,final boolean isshoudaodi) {
        // The gif layout stays visible until either callback hides it.
        releativegif.setVisibility(View.VISIBLE);
        Call<Exchange> searchCall = RetrofitUtils.getApiUrl().getsearch(page, length, sort, order,keys,type_id,baoyou);
        searchCall.enqueue(new Callback<Exchange>() {
            @Override
            public void onResponse(Call<Exchange> call, final Response<Exchange> response) {
                releativegif.setVisibility(View.GONE);
                try {
                    if (rl_no_net.getVisibility() == View.VISIBLE) {
                        rl_no_net.setVisibility(View.GONE);
                        rlv_lv_listviewtui.setVisibility(View.VISIBLE);
                    }
                    Log.i("fmallclass", response.body().getCode() + "code0");
                    // Code "1" means items are in the body; any other code sets isload and stops
                    // load-more.
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        // getActivity returns null once the fragment is detached, which throws
                        // here and lands in the catch below.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final List<Exchange.ExchangeInfo> newlist = response.body().getList();
                                Log.i("fmallclass",newlist.size()+"newlist");
                                // An empty load-more page calls settext and leaves tuilist alone;
                                // otherwise the items are appended to whatever tuilist holds when
                                // the runnable runs, so page 2's ten items after page 1's ten give
                                // twenty rows.
                                if(!isshoudaodi&&newlist.size()==0) {
                                    rlv_lv_listviewtui.settext();
                                }
                                else{
                                    tuilist.addAll(newlist);
                                    tuiadapter.notifyDataSetChanged();
                                }
                            }
                        });
                    } else{
                        // A first-page load still redraws the adapter, so a list cleared by
                        // refresh shows as empty.
                        if (isshoudaodi) {
                            tuiadapter.notifyDataSetChanged();
                        }
                        isload=true;
                        rlv_lv_listviewtui.settext();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rlv_lv_listviewtui.settext();
                }

            }

            @Override
            public void onFailure(Call<Exchange> call, Throwable t) {
                // Failure logs and hides the gif; a failed load-more steps the page back.
                Log.i("fmallclass", t + "code");
                releativegif.setVisibility(View.GONE);
                // The page check skips the step-back if another pull-up has moved page since; with
                // page 2 shown, pull-up sets 3, the call fails, page returns to 2 and the next
                // pull-up asks for 3 again.
                if (!isshoudaodi && ProduceTuiFragment.this.page == page) {
                    ProduceTuiFragment.this.page--;
                }
            }
        });
    }
}

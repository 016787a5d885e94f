/*
 * Shows the user's order evaluations of one type in a pull-to-refresh list, ten per page, with a
 * loading gif, a no-network panel and an empty panel. onCreateView builds everything each time it
 * runs and loads page 1. Pull-down and pull-up wait one second on a worker thread, then reach
 * refreshHandler as messages 0 and 1. The handler resets or advances page and calls getcomment,
 * whose callback appends rows or sets isload to stop paging. The adapter's setAll callback and
 * onResume use EvaluateCenterActivity.flag and pos to schedule one refresh on return.
 */
package com.example.fmall.frament;

import android.annotation.SuppressLint;
import android.content.Context;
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

import com.example.fmall.EvaluateCenterActivity;
import com.example.fmall.R;
import com.example.fmall.adapter.EvaulateAdapter;
import com.example.fmall.gson.EvaulateItem;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.NewRefreshListview;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class EvaulateFragment extends Fragment {

    View view;

    NewRefreshListview rv_evaulate;
    List<EvaulateItem.EnvaleItemInfo> list;
    EvaulateAdapter adapter;
    /**
     * Evaluation type for this tab, sent unchanged as the last argument of every getorderevaulate
     * request.
     */
    private int type=0;
    public EvaulateFragment() {
        //无参构造函数
        super();
    }

    @SuppressLint("ValidFragment")
    public EvaulateFragment(int type) {
        super();
     this.type=type;
    }

    RelativeLayout releativegif,releativenoorder;
    ImageView imagegif;
    SharedPreferences sp;
    String user_id ;
    private RelativeLayout rl_no_net;
    private TextView refresh;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_evaulatefragment,null);
        // user_id comes from the "userinfo" preferences and is empty when none is stored.
        sp = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        user_id = sp.getString("user_id", "");
        rv_evaulate = (NewRefreshListview)view.findViewById(R.id.rv_evaulate);
        releativegif =(RelativeLayout)view.findViewById(R.id.releativegif);
        releativenoorder = (RelativeLayout)view.findViewById(R.id.releativenoorder);
        imagegif=(ImageView)view.findViewById(R.id.imagegif);
        // The gif is started before the first request; getcomment shows its container, and both
        // callbacks hide it.
        ImageLoaderUtil.loadGifImg(imagegif);
        rl_no_net = (RelativeLayout) view.findViewById(R.id.rl_no_net);
        refresh = (TextView) view.findViewById(R.id.refresh);

        // With no connection at creation, the no-network panel replaces the list; the next
        // response of any code swaps them back.
        if(!NetUtil.isConnected(getActivity())){
            //失去网络时界面的变化
            rl_no_net.setVisibility(View.VISIBLE);
            rv_evaulate.setVisibility(View.GONE);
        }

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageLoaderUtil.loadGifImg(imagegif);
                // Retry uses the current page with isflash true, so returned rows are appended to
                // the existing list.
                getcomment(user_id, page, 10,type, true);
            }
        });


        isload =false;
        rv_evaulate.setDividerHeight(0);
        rv_evaulate.setEnables(true, true);
        // A new list and adapter are made each time onCreateView runs, so rows from an earlier
        // view are dropped.
        list = new ArrayList<EvaulateItem.EnvaleItemInfo>();
        adapter = new EvaulateAdapter(getActivity(),list);
        rv_evaulate.setAdapter(adapter);
        adapter.setOnSetAllListener(new EvaulateAdapter.OnSetAllListener() {
            @Override
            public void setAll(boolean isAll,boolean isflash) {

                // isAll resets pos and raises EvaluateCenterActivity.flag, so the next onResume
                // refreshes once. isflash refreshes at once through message 0.
                if (isAll){
                    pos=0;
                    EvaluateCenterActivity.flag =true;
                }
                if (isflash){
                    refreshHandler.sendEmptyMessage(0);
                }
            }
        });
        // The first page is requested only after the adapter is set, since the callback writes
        // into list and notifies the adapter.
        getcomment(user_id, page, 10,type, true);
        rv_evaulate.setOnRefreshListener(new NewRefreshListview.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 模拟异步加载数据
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
        return view;
    }

     /**
      * Page last requested. Message 1 raises it before loading, and a failed load more lowers it
      * again, such as 2 to 3 and back to 2.
      */
     int page =1;
     public Handler refreshHandler = new Handler(){
         @Override
         public void handleMessage(Message msg) {
             switch (msg.what){
                 case 0:
                     if (list.size()!=0){
                         list.clear();
                         adapter.notifyDataSetChanged();
                     }
                     page=1;
                     isload=false;
                     // With the list cleared, page 1 loads as a fresh request, so an error code
                     // shows the empty panel.
                     getcomment(user_id, page, 10,type, true);
                     rv_evaulate.settypeext();
                     rv_evaulate.hideHeaderView();
                     break;
                 case 1:
                     // Load more runs only while isload is false; the footer is hidden either way.
                     if (!isload){
                         page++;
                         getcomment(user_id, page, 10,type, false);
                     }
                     rv_evaulate.hideFooterView();
                     break;

             }
         }
     };

    /**
     * Becomes true when the server replies with a code other than "1"; message 0 clears it.
     */
    boolean isload =false;


    /**
     * isflash true means a fresh load of page 1 or a retry, and false means a load more. It
     * decides whether an error shows the empty panel and whether a failure steps page back.
     */
    public void getcomment(String userid, int page, int num, final  int type, final  boolean isflash){
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getorderevaulate(userid, page, num,type).enqueue(new Callback<EvaulateItem>() {
            @Override
            public void onResponse(Call<EvaulateItem> call, Response<EvaulateItem> response) {
                releativegif.setVisibility(View.GONE);
                if (rl_no_net.getVisibility() == View.VISIBLE) {
                    rl_no_net.setVisibility(View.GONE);
                    rv_evaulate.setVisibility(View.VISIBLE);
                }
                try {
                    // Only code "1" is success. A null body throws here and ends in the catch,
                    // which calls settext and logs.
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        releativenoorder.setVisibility(View.GONE);
                        List<EvaulateItem.EnvaleItemInfo> new_list = response.body().getList();
                        // An empty page on load more calls settext without setting isload. An
                        // empty fresh load adds nothing and keeps the empty panel hidden.
                        if (!isflash&&new_list.size() == 0) {
                            rv_evaulate.settext();
                        } else {
                            list.addAll(new_list);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Any other code shows the empty panel on a fresh load and stops further
                        // paging in every case.
                        if (isflash){
                            adapter.notifyDataSetChanged();
                            releativenoorder.setVisibility(View.VISIBLE);
                        }
                        isload = true;
                        rv_evaulate.settext();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rv_evaulate.settext();
                    Log.i("fmalljson", e + "bless_coincode");
                }
            }

            @Override
            public void onFailure(Call<EvaulateItem> call, Throwable throwable) {
                // On failure the gif is hidden and a failed load more steps the page back; the list
                // and other panels stay as they were.
                releativegif.setVisibility(View.GONE);
                if (!isflash) {
                    EvaulateFragment.this.page--;
                }
            }
        });
    }

    /**
     * Starts at 0. onResume refreshes when EvaluateCenterActivity.flag is set and pos is 0, then
     * raises pos, so later resumes skip until setAll(true, …) puts it back to 0.
     */
    int pos;

    @Override
    public void onResume() {
        super.onResume();
        // After setAll(true, false), pos is 0 and the flag is true, so the next resume sends
        // message 0 and pos becomes 1; the flag itself stays set here.
        if (EvaluateCenterActivity.flag&&  pos==0) {
            pos++;
            refreshHandler.sendEmptyMessage(0);
        }



    }
}

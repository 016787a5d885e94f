/*
 * Shows the user's orders as a paged list, ten rows per getorderlist request, with pull-to-refresh
 * and load-more. onCreateView does all setup: it restores type, reads the user id, binds the
 * views, builds the shared list and adapter, and loads page 1 unless OrderdetailActivity.flag is
 * set. Refresh gestures reach refreshHandler after a one-second delay on a worker thread; the
 * handler resets or advances page and calls getoreder, whose callbacks append rows and switch the
 * loading, empty and no-network panels. onResume posts a page-1 reload whenever that flag is true.
 */
package com.example.fmall.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.R;
import com.example.fmall.adapter.OrderAdapter;
import com.example.fmall.gson.Orderlistbean;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.NewRefreshListview;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrdersFragment extends Fragment {

    private NewRefreshListview rv_oreder;
    /**
     * Order status sent to the server as text; -1 becomes an empty filter in getoreder.
     */
    private int type=0;
    /**
     * 1-based number of the last page asked for; load-more increments it first and a failed later
     * page decrements it back.
     */
    private int page=1;
    RelativeLayout releativenoorder,releativegif;
    ImageView imagegif;
    private RelativeLayout rl_no_net;
    private TextView refresh;
    private OrderAdapter adapter;
    /**
     * Rows backing the adapter; cleared by a refresh and appended to by each successful response.
     */
    private List<Orderlistbean.Order> list;
    SharedPreferences sp;
    String user_id;
    public OrdersFragment() {
    }

    /**
     * The type is also stored in the arguments bundle, so a fragment that the system re-creates
     * through the empty constructor gets it back in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public OrdersFragment(int index) {
        this.type=index;
        Bundle args=new Bundle();
        args.putInt("type",index);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_recycleview,null);
        Log.i("fmallorder","onCreateView");
        if(getArguments()!=null){
            type=getArguments().getInt("type");
        }
         sp=getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
         // An empty string is used when no user id is stored, and it is still sent with every
         // request.
         user_id=sp.getString("user_id","");
        init(view);
        // Each new view starts from page 1 with a fresh list, so rows from an earlier view are not
        // carried over.
        isload=false;
        page=1;
        resumepos=0;
        list=new ArrayList<>();
        adapter=new OrderAdapter(getActivity(),list);
        rv_oreder.setAdapter(adapter);
        // The adapter's callback sets resumepos back to 0 when isopen is true, and otherwise
        // closes the host activity when isfinish is true.
        adapter.setOnSetAllListener(new OrderAdapter.OnSetAllListener() {
            @Override
            public void setAll(boolean isopen,boolean isfinish) {
                if(isopen){
                    resumepos=0;
                }else if(isfinish){
                    getActivity().finish();
                }
            }
        });
        // When the flag is set, onResume, which follows onCreateView, posts the page-1 reload, so
        // skipping here avoids a second first-page request.
        if(!OrderdetailActivity.flag){
            getoreder(user_id,page,10,type+"",true,false);
        }
        setctrl();
        isflash=false;
        rv_oreder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                resumepos=0;
                Intent i = new Intent(getActivity(), OrderdetailActivity.class);
                // the list view's header occupies position 0
                i.putExtra("id",list.get(position-1).getId());
                startActivity(i);
            }
        });

        return view;
    }

    private void init(View view) {

        rv_oreder=(NewRefreshListview) view.findViewById(R.id.rv_oreder);
        releativenoorder=(RelativeLayout) view.findViewById(R.id.releativenoorder);
        rv_oreder.setDividerHeight(0);
        rv_oreder.setEnables(true,true);
        releativegif=(RelativeLayout) view.findViewById(R.id.releativegif);
        imagegif=(ImageView)view.findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);
        rl_no_net = (RelativeLayout) view.findViewById(R.id.rl_no_net);//没有网络
        refresh = (TextView) view.findViewById(R.id.refresh);//刷新一下

        // Checked once, at view creation; the first response that arrives hides the no-network
        // panel again.
        if (!NetUtil.isConnected(getActivity())) {
            rl_no_net.setVisibility(View.VISIBLE);
            rv_oreder.setVisibility(View.GONE);
           }

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageLoaderUtil.loadGifImg(imagegif);
                // Retries with the current page value and isfirst true, so a non-success code can
                // show the no-order panel.
                getoreder(user_id,page,10,type+"",true,false);
            }
        });

    }

    private void setctrl() {

       rv_oreder.setOnRefreshListener(new NewRefreshListview.OnRefreshListener() {
           @Override
           public void onRefreshing() {
               // The sleep runs on a new thread, while the message is handled on the looper of the
               // thread that created refreshHandler, where list and views are touched.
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
    }
    // 0: reload from the first page, 1: load the next page
    public Handler refreshHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // Rows are cleared before the request because the page-1 callback only
                    // appends; resetting isload lets load-more resume after a non-success code.
                    if(list.size()!=0){
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }
                    isload=false;
                    page=1;
                    getoreder(user_id,page,10,type+"",true,false);
                    rv_oreder.settypeext();
                    rv_oreder.hideHeaderView();
                    break;
                case 1:
                    // Example: after page 2, load-more raises page to 3 and requests it with
                    // isfirst false; once isload is true no request is made, but the footer still
                    // hides.
                    if(!isload){
                        page++;
                        getoreder(user_id,page,10,type+"",false,false);
                    }
                    rv_oreder.hideFooterView();
                    break;
            }
        }
    };

    boolean isload=false;

    private void getoreder(String user_id, final int page, int size, final String type, final boolean isfirst,boolean isfinish) {
          releativegif.setVisibility(View.VISIBLE);
        // -1 stands for no status filter, so the server receives an empty type.
        String s = type.equalsIgnoreCase("-1") ? "" : type;
        RetrofitUtils.getApiUrl().getorderlist(user_id,page,size,s).enqueue(new Callback<Orderlistbean>() {
            @Override
            public void onResponse(Call<Orderlistbean> call, Response<Orderlistbean> response) {
            releativegif.setVisibility(View.GONE);
                // Any response proves the server is reachable, so the no-network panel gives way
                // to the list.
                if(rl_no_net.getVisibility()==View.VISIBLE){
                    rl_no_net.setVisibility(View.GONE);
                    rv_oreder.setVisibility(View.VISIBLE);
                }
            // Code "1" means success; a null body, as Retrofit gives for a non-2xx reply, goes to
            // the else branch.
            if(response.body()!=null&&response.body().getCode().equalsIgnoreCase("1")){
             List<Orderlistbean.Order> listbean = response.body().getList();
             // An empty later page only calls settext and leaves isload unchanged; an empty first
             // page takes the else path and hides the no-order panel.
             if(!isfirst&&listbean.size()==0){
                 rv_oreder.settext();
             }else{
                 releativenoorder.setVisibility(View.GONE);
                 list.addAll(listbean);
                 adapter.notifyDataSetChanged();
             }
            }else{
                // settext runs for every non-success code, while the no-order panel is shown only
                // when page 1 was asked for; isload=true then blocks load-more until a refresh.
                rv_oreder.settext();
                if(isfirst){
                    adapter.notifyDataSetChanged();
                    releativenoorder.setVisibility(View.VISIBLE);
                }
                isload=true;
            }

            }

            @Override
            public void onFailure(Call<Orderlistbean> call, Throwable t) {
                // Hides both the loading animation and the no-order panel. The list and isload
                // stay as they were, and a failed later page is asked for again by the next
                // load-more.
                Log.e("getorderlist",String.valueOf(t.getMessage()));
                releativegif.setVisibility(View.GONE);
                releativenoorder.setVisibility(View.GONE);
                // The equality check skips the undo when a refresh has meanwhile set page back to
                // 1; example: page 3 fails while page is still 3, so page drops to 2.
                if(!isfirst&&OrdersFragment.this.page==page){
                    OrdersFragment.this.page--;
                }


            }
        });
    }

    int resumepos=0;
    boolean isflash=false;
    @Override
    public void onResume() {
        super.onResume();
       Log.i("fmallorder",OrderdetailActivity.flag+"onresume"+resumepos);
        // This has no resumepos guard, so every resume while the flag is true clears the list and
        // reloads page 1.
        if(OrderdetailActivity.flag) {
            refreshHandler.sendEmptyMessage(0);
        }
    }
}

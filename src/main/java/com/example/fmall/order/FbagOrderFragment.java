/*
 * Shows one user's orders as a paged list with pull-to-refresh and load-more, fetching ten rows
 * per request from one of two endpoints chosen by order_type. The constructor or the arguments fix
 * type and order_type, onCreateView binds the views through init, and onActivityCreated reads the
 * user id, builds the shared list and adapter, installs the refresh listener and loads page 1.
 * Refresh gestures reach refreshHandler after a one-second delay on a worker thread, and the
 * handler resets or advances page before calling getoreder, whose callbacks append to list and
 * switch the loading, empty and no-network panels. onResume reloads once when
 * FbagOrderDetailActivity.flag is true and resumepos is 0.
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
import com.example.fmall.adapter.FbagOrderAdapter;
import com.example.fmall.gson.FbagOrder;
import com.example.fmall.gson.MsgList;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.NewRefreshListview;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FbagOrderFragment extends Fragment {


    private NewRefreshListview rv_oreder;
    /**
     * Order status sent to the server as text; -1 is sent as an empty string, see getoreder.
     */
    private int type=0;
    /**
     * Picks the endpoint: "lucky" in any letter case uses gefbagorder, anything else uses
     * getexchageorder; it is also passed to the adapter and to the detail screen.
     */
    String order_type="";
    /**
     * 1-based number of the last page asked for; load-more increments it before its request and a
     * failed later page decrements it back.
     */
    private int page=1;
    RelativeLayout releativenoorder,releativegif;
    ImageView imagegif;
    private RelativeLayout rl_no_net;
    private TextView refresh;
    FbagOrderAdapter adapter;
    /**
     * Rows backing the adapter; created in onActivityCreated, cleared by a refresh and appended to
     * by each successful response.
     */
    List<FbagOrder.FbagOrderInfo> list;
    SharedPreferences sp;
    /**
     * Read from the userinfo preferences, and an empty string when none is stored, which is still
     * sent as the id.
     */
    String user_id;

    public FbagOrderFragment() {
    }

    /**
     * These values are also stored in the arguments bundle, so a fragment that the system
     * re-creates through the empty constructor gets them back in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public FbagOrderFragment(int index,String order_type) {
        this.type=index;
        this.order_type=order_type;
        Bundle args=new Bundle();
        args.putInt("type",index);
        args.putString("order_type",order_type);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("getorderlist","onCreateView");
        View view=inflater.inflate(R.layout.fragment_recycleview,null);
        if(getArguments()!=null){
            type=getArguments().getInt("type");
            order_type=getArguments().getString("order_type");
        }
        init(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    /**
     * Arms the one-time reload in onResume: at 0 a resume with the flag set posts a reload and
     * bumps this to 1, so later resumes skip it until an item click sets it back to 0.
     */
    int resumepos=0;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("getorderlist","onActivity");
        isload=false;
        page=1;
        // Needs the attached activity, which is why the user id is read here and not in the
        // constructor.
        sp=getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        user_id=sp.getString("user_id","");
        list=new ArrayList<>();
        // The adapter is given the same list object, so addAll plus notifyDataSetChanged in the
        // callbacks is enough to update the rows.
        adapter=new FbagOrderAdapter(getActivity(),list,order_type);
        rv_oreder.setAdapter(adapter);
        setctrl();

        // With the flag true and resumepos 0, onResume will post the page-1 reload, so skipping
        // the request here keeps page 1 from being fetched twice.
        if(!FbagOrderDetailActivity.flag||resumepos!=0){
            getoreder(user_id,page,10,type+"",true);
        }

    }

    private void init(View view) {
        rv_oreder=(NewRefreshListview) view.findViewById(R.id.rv_oreder);
        releativenoorder=(RelativeLayout) view.findViewById(R.id.releativenoorder);
        releativegif=(RelativeLayout) view.findViewById(R.id.releativegif);
        imagegif=(ImageView)view.findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);
        rl_no_net = (RelativeLayout) view.findViewById(R.id.rl_no_net);//没有网络
        refresh = (TextView) view.findViewById(R.id.refresh);//刷新一下

        // Connectivity is checked once, when the view is built; the no-network panel is hidden
        // again by the first response that arrives.
        if (!NetUtil.isConnected(getActivity())) {
            rl_no_net.setVisibility(View.VISIBLE);
            rv_oreder.setVisibility(View.GONE);
        }

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageLoaderUtil.loadGifImg(imagegif);
                // Retries with the current page value and isfirst true, so a non-success code here
                // can bring up the no-order panel.
                getoreder(user_id,page,10,type+"",true);
            }
        });

        rv_oreder.setDividerHeight(0);
        rv_oreder.setEnables(true,true);
        rv_oreder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Re-arms the one-time reload in onResume for the return from the detail
                    // screen.
                    resumepos=0;
                    Intent i = new Intent();
                    // the list view's header occupies position 0
                    i.putExtra("id",list.get(position-1).getId());
                    i.putExtra("type",order_type);
                    i.setClass(getActivity(), FbagOrderDetailActivity.class);
                    startActivity(i);
                }catch (Exception e){
                    // A position outside the loaded rows makes list.get throw; the exception is
                    // printed and no screen opens.
                    e.printStackTrace();
                }
            }
        });
    }

    private void setctrl() {
        rv_oreder.setOnRefreshListener(new NewRefreshListview.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                // The sleep runs on a new thread, while the message is handled on the looper of
                // the thread that created refreshHandler, where the list and views are touched.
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
                    // Clearing isload lets load-more work again after a non-success code ended it,
                    // and the rows are cleared because the page-1 callback only appends.
                    isload=false;
                    page=1;
                    if(list.size()!=0){
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }
                    getoreder(user_id,page,10,type+"",true);
                    rv_oreder.settypeext();
                    rv_oreder.hideHeaderView();
                    break;
                case 1:
                    // Example: with page 2 loaded, load-more raises page to 3 and requests page 3
                    // with isfirst false; once isload is true nothing is requested.
                    if(!isload){
                        page++;
                        getoreder(user_id,page,10,type+"",false);
                    }
                    // The footer is hidden whether or not a request was started.
                    rv_oreder.hideFooterView();
                    break;
            }
        }
    };

    boolean isload=false;
    private boolean isVisable = false;

    /**
     * Shows the loading animation and enqueues one asynchronous page request; the callbacks only
     * append to list, so a reload must clear it before calling this.
     */
    private void getoreder(String id,int page,int size,String type,boolean isfirst) {
        releativegif.setVisibility(View.VISIBLE);
        // -1 stands for no status filter, so the server receives an empty type.
        if(type.equalsIgnoreCase("-1")){
            type="";
        }

        if(order_type.equalsIgnoreCase("lucky")){
            RetrofitUtils.getApiUrl().gefbagorder(id,page,size,type).enqueue(new Callback<MsgList>() {
                @Override
                public void onResponse(Call<MsgList> call, Response<MsgList> response) {

                    releativegif.setVisibility(View.GONE);
                    // Any response proves the server is reachable, so the no-network panel gives
                    // way to the list.
                    if(rl_no_net.getVisibility()==View.VISIBLE){
                        rl_no_net.setVisibility(View.GONE);
                        rv_oreder.setVisibility(View.VISIBLE);
                    }
                    // Code "1" means success; a null body, as Retrofit gives for a non-2xx reply,
                    // goes to the else branch.
                    if(response.body()!=null&&response.body().getCode().equalsIgnoreCase("1")){
                        List<FbagOrder.FbagOrderInfo> listbean = response.body().getList();
                        Log.i("getorderlist",list.size()+"--luckycode"+page);
                        // An empty later page only calls settext and leaves isload unchanged; an
                        // empty first page takes the else path, hiding the no-order panel and
                        // adding nothing.
                        if(!isfirst&&listbean.size()==0){
                            rv_oreder.settext();
                        }else{
                            releativenoorder.setVisibility(View.GONE);
                            list.addAll(listbean);
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        // The no-order panel appears only for a first-page request, and
                        // isload=true stops load-more until a refresh resets it.
                        if(isfirst){
                            adapter.notifyDataSetChanged();
                            releativenoorder.setVisibility(View.VISIBLE);
                        }
                        isload=true;
                        rv_oreder.settext();
                    }

                }

                @Override
                public void onFailure(Call<MsgList> call, Throwable t) {
                    // A transport failure hides the loading animation. The list and isload are
                    // left unchanged, and a failed later page is asked for again by the next
                    // load-more.
                    Log.i("getorderlist",String.valueOf(t.getMessage()));
                    releativegif.setVisibility(View.GONE);
                    // The equality check skips the undo when a refresh has meanwhile set page back
                    // to 1; example: a request for page 3 fails while page is still 3, so page
                    // drops to 2.
                    if(!isfirst&&FbagOrderFragment.this.page==page){
                        FbagOrderFragment.this.page--;
                    }


                }
            });
        }else{
            // Same handling as the lucky branch, sent to getexchageorder.
            RetrofitUtils.getApiUrl().getexchageorder(id,page,size,type).enqueue(new Callback<MsgList>() {
                @Override
                public void onResponse(Call<MsgList> call, Response<MsgList> response) {
               releativegif.setVisibility(View.GONE);
                if(rl_no_net.getVisibility()==View.VISIBLE){
                    rl_no_net.setVisibility(View.GONE);
                    rv_oreder.setVisibility(View.VISIBLE);
                }
               Log.i("getorderlist",(response.body()==null?"":response.body().getCode())+"--code");
                if(response.body()!=null&&response.body().getCode().equalsIgnoreCase("1")){
                    List<FbagOrder.FbagOrderInfo> listbean = response.body().getList();
                    if(!isfirst&&listbean.size()==0){
                        rv_oreder.settext();
                    }else{
                        releativenoorder.setVisibility(View.GONE);
                        list.addAll(listbean);
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    if(isfirst){
                        adapter.notifyDataSetChanged();
                        releativenoorder.setVisibility(View.VISIBLE);
                    }
                    isload=true;
                    rv_oreder.settext();
                }
            }

            @Override
            public void onFailure(Call<MsgList> call, Throwable t) {
                Log.i("getorderlist",String.valueOf(t.getMessage()));
                releativegif.setVisibility(View.GONE);
                // Same page undo as the lucky branch, with the same guard against an intervening
                // refresh.
                if(!isfirst&&FbagOrderFragment.this.page==page){
                    FbagOrderFragment.this.page--;
                }

            }

            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
       Log.i("getorderlist","onresume");
        // The first resume that meets both conditions increments resumepos and posts a page-1
        // reload, so it runs once per item click.
        if(FbagOrderDetailActivity.flag&&resumepos==0){
          resumepos++;
         refreshHandler.sendEmptyMessage(0);
     }
    }
}

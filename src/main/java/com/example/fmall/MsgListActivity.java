/*
 * Shows the user's message list ten entries per page, with pull-to-refresh and load-more.
 * getmsglist fetches one page for the stored user_id and adds its rows to the list the adapter
 * displays. The refresh and load-more gestures post to refreshHandler. So does a return to the
 * screen after the adapter reports a true check state. The handler resets or advances the page
 * field before calling getmsglist. The isloadmsg flag blocks further load-more requests once a
 * page comes back empty or with a non-success code.
 */
package com.example.fmall;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.adapter.MsgListAdapter;
import com.example.fmall.gson.FbagOrder;
import com.example.fmall.gson.MsgList;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.NewRefreshListview;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MsgListActivity extends BaseActivity {
    RelativeLayout rl_title;
    RelativeLayout rl_image_head;
    NewRefreshListview rlv_lv_listview;
    /**
     * Backing list created here and handed to the adapter. It is changed in place and followed by
     * notifyDataSetChanged, so the adapter always shows this same instance.
     */
    List<FbagOrder.FbagOrderInfo> list;
    MsgListAdapter adapter;
    /**
     * Page of the latest request, starting at 1. Load-more increments it, and a failed load-more
     * decrements it again so the same page is requested next time.
     */
    int page = 1;
    String user_id;
    RelativeLayout releativegif;
    ImageView imagegif;
    RelativeLayout releativenoorder;
    /**
     * isloadmsg turns true once there is nothing more to load, making load-more a no-op until a
     * refresh clears it. isrefresh marks that the list must be reloaded on the next onResume.
     */
    boolean isloadmsg,isrefresh;
    private RelativeLayout rl_no_net;
    private TextView refresh;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_msglist);
        SharedPreferences sharedPreferences = getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        user_id = sharedPreferences.getString("user_id","");
        initview();
        isloadmsg = false;
        isrefresh = false;
        list = new ArrayList<>();
        adapter = new MsgListAdapter(this,list);
        rlv_lv_listview.setAdapter(adapter);
        // A true check state from the adapter only sets isrefresh; the reload itself waits until
        // onResume.
        adapter.setOnSetAllListener(new MsgListAdapter.OnSetAllListener() {
            @Override
            public void setAll(boolean ischeck) {
                if(ischeck){
                    isrefresh = true;
                }
            }
        });
        rlv_lv_listview.setEnables(true,true);
        rlv_lv_listview.setOnRefreshListener(new NewRefreshListview.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                // Both gesture callbacks wait one second on a plain thread, then post message 0
                // (refresh) or 1 (load more) to refreshHandler. The list changes and the new
                // request therefore start on the main thread rather than on the worker thread.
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
        // First load: page 1, ten rows, treated as a reload.
        getmsglist(user_id,page,10,true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before posting, so one setAll(true) causes exactly one reload even
        // if the activity resumes again later.
        if(isrefresh) {
            isrefresh = false;
            refreshHandler.sendEmptyMessage(0);
        }
    }

    /**
     * The page parameter shadows the field, so callbacks that step the page back write
     * MsgListActivity.this.page. isreload true means the first page of a fresh list; false means a
     * load-more append.
     */
    public void getmsglist(String user_id,final int page,int row_num,final boolean isreload) {
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getmsglist(user_id,page,row_num).compose(RxHelper.<MsgList>observableIO2Main(this))
                .subscribeOn(Schedulers.io())//请求网络的线程
                .observeOn(AndroidSchedulers.mainThread())//响应的线程
                .compose(this.<MsgList>bindUntilEvent(ActivityEvent.DESTROY))//添加取消订阅的引用
                .subscribe(new Observer<MsgList>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Offline, the request is dropped. A reload shows the empty panel, while a
                        // load-more undoes its increment, e.g. page 3 back to 2, so the next
                        // attempt asks for 3 again.
                        if(!NetUtil.isConnected(MsgListActivity.this)){
                            if(!d.isDisposed()){
                                d.dispose();
                                releativegif.setVisibility(View.GONE);
                                if(isreload) {
                                    releativenoorder.setVisibility(View.VISIBLE);
                                } else {
                                    MsgListActivity.this.page--;
                                }
                            }
                        }
                    }

                    @Override
                    public void onNext(MsgList mFbagOrderInfo) {
                        releativegif.setVisibility(View.GONE);
                        // A successful response after the no-network panel was shown swaps the
                        // panel back for the list.
                        if(rl_no_net.getVisibility() == View.VISIBLE){
                            rl_no_net.setVisibility(View.GONE);
                            rlv_lv_listview.setVisibility(View.VISIBLE);
                        }
                        Log.i("noorder",mFbagOrderInfo.getCode()+"code");
                        if(mFbagOrderInfo.getCode().equalsIgnoreCase("1")){
                            releativenoorder.setVisibility(View.GONE);
                            try{
                                List<FbagOrder.FbagOrderInfo> mList = mFbagOrderInfo.getList();
                                // A load-more returning zero rows marks the list as exhausted. On
                                // a reload the rows are appended too, which relies on message 0
                                // having cleared the list first. A null row list throws inside the
                                // try and lands in the catch.
                                if(!isreload && mList.size() == 0){
                                    isloadmsg = true;
                                    rlv_lv_listview.settext();
                                }else {
                                    list.addAll(mList);
                                    adapter.notifyDataSetChanged();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                rlv_lv_listview.settext();
                            }
                        }else{
                            // Any code other than "1", compared case-insensitively, stops further
                            // load-more; on a reload it also shows the empty panel.
                            if(isreload) {
                                adapter.notifyDataSetChanged();
                                releativenoorder.setVisibility(View.VISIBLE);
                            }
                            isloadmsg = true;
                            rlv_lv_listview.settext();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        releativegif.setVisibility(View.GONE);
                        // A network or parse error shows the empty-orders panel on the first page;
                        // on load-more the page number is stepped back so it is requested again.
                        if(isreload) {
                            releativenoorder.setVisibility(View.VISIBLE);
                        } else {
                            MsgListActivity.this.page--;
                        }
                        Log.i("onNext",e+"onNext");
                    }

                    @Override
                    public void onComplete() {
                        releativegif.setVisibility(View.GONE);
                    }
                });
    }

    public void initview(){
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_image_head = (RelativeLayout) findViewById(R.id.rl_image_head);
        rlv_lv_listview = (NewRefreshListview) findViewById(R.id.rlv_lv_listview);
        releativegif = (RelativeLayout) findViewById(R.id.releativegif);
        imagegif = (ImageView) findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);
        releativenoorder = (RelativeLayout) findViewById(R.id.releativenoorder);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density  = dm.density;
        // Title bar height is 50 dp rounded to pixels plus the status bar height from
        // getactionbar: at density 2.0, 50 * 2.0 + 0.5 casts to 100 px before the status bar is
        // added.
        int height = (int)(50 * density + 0.5f);
        height += getactionbar();
        Log.i("json", height + "height");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        params.height = height;
        rl_title.setLayoutParams(params);
        rl_image_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
        refresh = (TextView) findViewById(R.id.refresh);
        // The no-network panel is set only here at creation; onNext hides it again once a request
        // returns.
        if (!NetUtil.isConnected(this)) {
            rl_no_net.setVisibility(View.VISIBLE);
            rlv_lv_listview.setVisibility(View.GONE);
        }
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the loading animation and retries with the current page value as a
                // reload; the list is not cleared first.
                ImageLoaderUtil.loadGifImg(imagegif);
                getmsglist(user_id,page,10,true);
            }
        });
    }

    /**
     * Created as a field initializer during activity construction, so the no-argument constructor
     * ties it to the main thread's looper and handleMessage runs there.
     */
    public Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                // Message 0 is a full refresh: clear the rows, allow load-more again, return to
                // page 1 and request it as a reload. It then calls settypeext and hides the pull
                // header.
                case 0:if(list.size() != 0) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                    isloadmsg = false;
                    page = 1;
                    getmsglist(user_id,page,10,true);
                    rlv_lv_listview.settypeext();
                    rlv_lv_listview.hideHeaderView();
                    break;
                // Message 1 is load-more: unless the list is exhausted, it advances the page, e.g.
                // 1 to 2, and requests it as an append. The footer is hidden either way.
                case 1:if(!isloadmsg){
                    page++;
                    getmsglist(user_id,page,10,false);
                }
                    rlv_lv_listview.hideFooterView();
                    break;
            }
        }
    };
}

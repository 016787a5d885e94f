/*
 * Shows the paged list of invite records for the stored user id, ten records per request.
 * getspreadrecord fetches one page and appends it to the list shared with the adapter, and the
 * isless flag tells a first or refreshed load (true) from a load-more (false). Pull-to-refresh and
 * load-more both wait one second on a worker thread and then post to refreshHandler, which resets
 * page and isload or advances page before calling getspreadrecord. page is rolled back when a
 * load-more is dropped offline or fails, and isload, set when the server answers with a code other
 * than "1", stops further load-more until the next refresh.
 */
package com.example.fmall;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.adapter.SpreadRecordAdapter;
import com.example.fmall.gson.SpreadRecord;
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

public class SpreadRecordActivity extends BaseActivity {
    RelativeLayout rl_image_head;
    RelativeLayout rl_title;
    NewRefreshListview recyclerView;
    SpreadRecordAdapter adapter;
    List<SpreadRecord.SpreadRecordInfo> list;
    RelativeLayout releativenoorder;
    RelativeLayout releativegif;
    ImageView imagegif;
    String user_id;
    /**
     * Number of the page last requested, starting at 1; load-more raises it before its request.
     */
    int page=1;
    private RelativeLayout rl_no_net;//无网络布局
    private TextView refresh;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_spreadrecord);
        initview();
        isload=false;
        SharedPreferences preferences=getSharedPreferences("userinfo",Context.MODE_PRIVATE);
        // Empty string when no user id is stored; it is sent as is with each request.
        user_id=preferences.getString("user_id","");
        list=new ArrayList<>();
        adapter=new SpreadRecordAdapter(SpreadRecordActivity.this,list);
        recyclerView.setAdapter(adapter);
        // First request: page 1, ten records, as a first load.
        getspreadrecord(page,10,true);
    }
    /**
     * The loading overlay shown here is hidden again by onNext, onError, onComplete or the offline
     * branch of onSubscribe.
     */
    public void getspreadrecord(int page,int pagesize, final boolean isless){
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getinviterecore(user_id,page,pagesize)
                .compose(RxHelper.observableIO2Main(SpreadRecordActivity.this))
                .subscribeOn(Schedulers.io())   //需要在io线程运行
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))//此处为绑定生命周期
                .subscribe(new Observer<SpreadRecord>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Offline, the request is dropped; for a load-more page drops back, so
                        // page 3 advanced to 4 returns to 3 and the next load-more asks for 4
                        // again.
                        if(!NetUtil.isConnected(SpreadRecordActivity.this)){
                            if (!d.isDisposed()) {
                                d.dispose();
                            }
                            releativegif.setVisibility(View.GONE);
                            if (isless==false){
                                SpreadRecordActivity.this.page=SpreadRecordActivity.this.page-1;
                            }
                        }
                    }

                    @Override
                    public void onNext(SpreadRecord s) {
                        releativegif.setVisibility(View.GONE);
                        if(rl_no_net.getVisibility()==View.VISIBLE){
                            rl_no_net.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        Log.i("noorder",s.getCode()+"code");
                        // Only code "1" counts as data; any other code is treated as the end of
                        // the records.
                        if(s.getCode().equalsIgnoreCase("1")){
                            releativenoorder.setVisibility(View.GONE);
                            try {
                                List<SpreadRecord.SpreadRecordInfo> sl=s.getList();
                                // An empty page ends the list only for a load-more; an empty first
                                // page adds nothing and leaves the list empty with
                                // releativenoorder hidden.
                                if (isless==false&&sl.size()==0){
                                    recyclerView.settext();
                                } else {
                                    // Pages pile up in the shared list; a refresh clears it in
                                    // refreshHandler before reloading.
                                    list.addAll(sl);
                                    adapter.notifyDataSetChanged();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }


                        } else {
                            // On a first or refreshed load the empty-state view is shown; in both
                            // cases isload then blocks load-more until a refresh clears it.
                            if (isless==true){
                                adapter.notifyDataSetChanged();
                                releativenoorder.setVisibility(View.VISIBLE);
                            }
                            isload=true;
                            recyclerView.settext();
                        }

                    }

                    @Override
                    public void onError(final Throwable e) {
                        releativegif.setVisibility(View.GONE);
                        // Only load-more requests roll page back; a failed first load leaves page
                        // unchanged.
                        if (isless==false){
                            SpreadRecordActivity.this.page=SpreadRecordActivity.this.page-1;
                        }
                        Log.i("onNext", e + "onNext");
                    }

                    @Override
                    public void onComplete() {
                        releativegif.setVisibility(View.GONE);
                    }
                });
    }
    public void initview(){
        rl_image_head=(RelativeLayout) findViewById(R.id.rl_image_head);
        releativegif=(RelativeLayout) findViewById(R.id.releativegif);
        recyclerView= (NewRefreshListview) findViewById(R.id.recyclerView);
        rl_title=(RelativeLayout) findViewById(R.id.rl_title);
        releativenoorder= (RelativeLayout) findViewById(R.id.releativenoorder);
        releativegif=(RelativeLayout) findViewById(R.id.releativegif);
        imagegif=(ImageView) findViewById(R.id.imagegif);
        // The cast further down requires this background to be an AnimationDrawable; it is started
        // once here and runs while the overlay is visible.
        imagegif.setBackgroundResource(R.drawable.loadinganim);
        //无网络初始化
        rl_no_net=(RelativeLayout) findViewById(R.id.rl_no_net);
        refresh=(TextView) findViewById(R.id.refresh);
        boolean isconn=NetUtil.isConnected(SpreadRecordActivity.this);
        if(!isconn){
            rl_no_net.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageLoaderUtil.loadGifImg(imagegif);
                // Retries the current page as a first load.
                getspreadrecord(page,10,true);
            }
        });
        AnimationDrawable animationDrawable3= (AnimationDrawable) imagegif.getBackground();
        animationDrawable3.start();

        float density = getResources().getDisplayMetrics().density;
        // 50 dp in pixels, rounded to nearest: at density 2.75, 137.5 + 0.5 gives 138.
        int px = (int) (50 * density + 0.5f);
        int height=getactionbar()+px;
        Log.i("json",height+"height");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        params.height = height;
        rl_title.setLayoutParams(params);
        rl_image_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView.setEnables(false,true);
        recyclerView.setOnRefreshListener(new NewRefreshListview.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                // Waits one second off the main thread, then lets refreshHandler reload on the
                // main thread.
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
    /**
     * Created on the main thread, so its cases can touch views and the list; message 0 is a
     * pull-to-refresh, 1 a load-more.
     */
    public Handler refreshHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    isload=false;
                    // A refresh starts over: isload cleared, page back to 1 and the list emptied
                    // before the request, so the new first page is not appended to old records.
                    SpreadRecordActivity.this.page=1;
                    if (list.size()!=0){
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }
                    getspreadrecord(SpreadRecordActivity.this.page,10,true);
                    recyclerView.settypeext();
                    recyclerView.hideHeaderView();
                    break;
                case 1:
                    // page is advanced before the request is sent and is rolled back in onError if
                    // the request fails.
                    if(isload==false){
                        // Skipped while isload is set, so no request goes out after the server has
                        // answered without data; the footer is hidden either way.
                        SpreadRecordActivity.this.page=SpreadRecordActivity.this.page+1;
                        getspreadrecord(SpreadRecordActivity.this.page,10,false);
                    }
                    recyclerView.hideFooterView();
                    break;
            }

        }
    };
    /**
     * True after a response with a code other than "1"; only load-more reads it, and onCreate and
     * refresh clear it.
     */
    boolean isload=false;
}

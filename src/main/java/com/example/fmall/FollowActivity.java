/*
 * Shows the signed-in user's collected products as a paged list fetched from the server, with
 * pull-to-refresh, load-more, an edit mode for checking rows, and deletion of the checked rows or
 * of the whole list. Pull gestures start worker threads that, after a one-second pause, send
 * message 0 (refresh) or 1 (load more) to refreshHandler, which resets or advances page and calls
 * getcollext. getcollext appends server rows to list and switches between the empty, no-network
 * and end-of-list states. The edit button toggles edit mode through the parity of pos and the
 * static ischeck flag. The delete and clear buttons open showDialog, whose confirm button routes
 * back through onClick to delepro, which removes rows locally only after the server answers with
 * code "1".
 */
package com.example.fmall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fmall.adapter.FollowAdapter;
import com.example.fmall.gson.ProCollect;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * The activity is its own click listener; onClick dispatches on view id for the back, edit, clear
 * and delete buttons and for the dialog's confirm button.
 */
public class FollowActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rl_title;
    RelativeLayout rl_image_head;
    RelativeLayout rl_image_clear;
    RelativeLayout rl_image_cancel;

    RelativeLayout rl_bottom;
    RelativeLayout rl_cartdele;
    NewRefreshListview rlv_lv_listview;
    TextView cancel_iv;
    CheckBox allcheck;
    TextView textall;
    /**
     * Edit-mode flag, true while pos is odd; it is static, so it outlives the instance, and
     * onCreate resets it to false.
     */
    public static boolean ischeck;
    /**
     * Created as a field of the activity, so it is bound to the main thread's looper and
     * handleMessage may touch views; message 0 means reload from page 1, message 1 means load the
     * next page.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    // 删除旧数据
                    if (list.size()!=0){
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }

                    // 刷新次数归1
                    page = 1;
                    // A refresh re-enables load-more, which an earlier response with a code other
                    // than "1" may have switched off.
                    isload=false;

                        getcollext(user_id,page,10,true);
                    // 更新UI
                    rlv_lv_listview.settypeext();
                    rlv_lv_listview.hideHeaderView();
                    break;

                case 1:
                    // isload turns true once the server answers with a code other than "1", so
                    // later pull-ups only hide the footer and send no request.
                    if(!isload) {
                        // The page is advanced before the request, and it is rolled back in
                        // onError if the request fails.
                        page++;
                        getcollext(user_id,page,10,false);

                    }
                    // 更新UI
                    rlv_lv_listview.hideFooterView();

                    break;
            }
        }
    };
    /**
     * Number of the last requested page; it starts at 1 and is decremented again when a load-more
     * request is dropped or fails.
     */
    int page=1;
    /**
     * Read from the "userinfo" preferences in onCreate; an empty string is sent when no id is
     * stored.
     */
    String user_id="";
    /**
     * Count of edit-button taps made while the list had rows; an odd value means edit mode is on,
     * and delepro resets it to 0 when the list empties.
     */
    int pos=0;
    /**
     * Rows shown by adapter; this instance is handed to FollowAdapter, and each change to it here
     * is followed by notifyDataSetChanged.
     */
    List<ProCollect.ProCollectInfo> list;
    FollowAdapter adapter;
    /**
     * Set just before allcheck is unchecked in code, so the next onCheckedChanged call is
     * swallowed instead of unchecking every row; the listener clears it again.
     */
    boolean isfromitem=false;
    /**
     * The confirmation dialog built by showDialog; its cancel button and onClick dismiss it.
     */
    AlertDialog build=null;

    /**
     * Set when a page response has a code other than "1"; while true, message 1 requests nothing.
     */
    boolean isload=false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gzproduce);
        initview();
        // These fields, the static ischeck above all, are reset so a new instance starts outside
        // edit mode with load-more enabled.
        pos=0;
        ischeck=false;
        isfromitem=false;
        isclear=false;
        isload=false;
        SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
        user_id = sp.getString("user_id", "");
        list=new ArrayList<>();
        adapter=new FollowAdapter(this, list);
        rlv_lv_listview.setAdapter(adapter);
        rlv_lv_listview.setEnables(true, true);

        rlv_lv_listview.setOnRefreshListener(new NewRefreshListview.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                // The one-second pause runs on a worker thread; the handler brings the reload back
                // onto the main thread.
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

        rlv_lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is one ahead of the list index, so list row 0 sits at position 1.
                Log.i("followpro",list.get(position-1).getLow()+"low");
                // A non-null low other than "0" marks a product taken off sale: only a toast is
                // shown and no screen is opened.
                if (list.get(position - 1).getLow() != null&&!list.get(position - 1).getLow().equalsIgnoreCase("0")) {

                    Toast.makeText(FollowActivity.this, "该商品已下架", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent=new Intent();
                    // A non-null is_lucky other than "1" opens the product detail with goods_id;
                    // "1" or null opens NewFbagDetailActivity with lucky_id instead.
                    if (list.get(position - 1).getIs_lucky() != null&&!list.get(position - 1).getIs_lucky().equalsIgnoreCase("1")) {
                        Log.i("follow",list.get(position-1).getGoods_id()+"--id");
                        intent.putExtra("id", list.get(position - 1).getGoods_id());
                        intent.setClass(FollowActivity.this, ProduceDetailActivity.class);
                    } else {
                        intent.putExtra("id", list.get(position - 1).getLucky_id());
                        intent.setClass(FollowActivity.this, NewFbagDetailActivity.class);
                    }

                    startActivity(intent);
                }
            }
        });
       // Initial load of page 1 as a refresh, so a failed code shows the empty view.
       getcollext(user_id,page,10,true);
        setall();

        // Called by the adapter when a row's check changes: iscancel true checks the select-all
        // box if it is not already checked, which through setall's listener marks every row; false
        // while the box is checked unchecks only the box, using isfromitem so the other rows keep
        // their marks.
        adapter.setOnSetAllListener(new FollowAdapter.OnSetAllListener() {
            @Override
            public void setAll(boolean iscancel) {

                if (iscancel||allcheck.isChecked()) {
                    if (!iscancel&&allcheck.isChecked()) {
                        isfromitem = true;
                        textall.setText("全选");
                        allcheck.setChecked(false);
                    } else if (iscancel) {
                        textall.setText("取消全选");
                        allcheck.setChecked(true);
                    }
                }

            }
        });
    }

    /**
     * Wires allcheck so a user toggle checks or unchecks every row in list and relabels textall;
     * it needs initview to have found allcheck first.
     */
    public void setall(){

        allcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isfromitem){
                    isfromitem=false;
                    return;
                }
                if(isChecked){
                    textall.setText("取消全选");
                    for(int i=0;i<list.size();i++){
                        list.get(i).setIscheck(true);
                    }
                }else{
                    textall.setText("全选");
                    for(int i=0;i<list.size();i++){
                        list.get(i).setIscheck(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Requests one page of pageSize collected products and appends them to list on the main
     * thread. isrefresh marks page-1 loads: only a refresh shows the empty view on a failed code,
     * and only a load-more rolls page back when the request is dropped or fails, so the next
     * pull-up retries the same page. The page parameter shadows the field, hence
     * FollowActivity.this.page in the callbacks.
     */
    public void getcollext(String user_id, int page, int pageSize, final boolean  isrefresh){
        releativegif.setVisibility(View.VISIBLE);
        // bindUntilEvent ends the subscription when the activity is destroyed, so no callback
        // touches its views afterwards.
        RetrofitUtils.getApiUrl().getprocollect(user_id,page,pageSize)
                .compose(RxHelper.<ProCollect>observableIO2Main(FollowActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ProCollect> bindUntilEvent(ActivityEvent.DESTROY))

                .subscribe(new Observer<ProCollect>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Without a connection the subscription is disposed at once, so neither
                        // onNext nor onError runs, and the overlay and page must be restored here.
                        if(!NetUtil.isConnected(FollowActivity.this)){
                            if(!d.isDisposed()) d.dispose();
                            releativegif.setVisibility(View.GONE);
                            if(!isrefresh) FollowActivity.this.page--;
                        }
                    }

                    @Override
                    public void onNext(final ProCollect pdetail) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                releativegif.setVisibility(View.GONE);
                                // A successful reply means the network is back, so the no-network
                                // panel gives way to the list.
                                if(rl_no_net.getVisibility()==View.VISIBLE) {
                                    rl_no_net.setVisibility(View.GONE);
                                    rlv_lv_listview.setVisibility(View.VISIBLE);
                                }
                                try {


                                    // A null code or a null list throws here and lands in the
                                    // catch, which only calls settext.
                                    if(pdetail.getCode().equalsIgnoreCase("1")){
                                        releativenoorder.setVisibility(View.GONE);
                                        List<ProCollect.ProCollectInfo> sublist=pdetail.getList();


                                        // An empty page on load-more means the end was reached:
                                        // settext is called and nothing is appended. An empty page
                                        // on refresh falls to the else branch and only notifies
                                        // the adapter.
                                        if(!isrefresh&&sublist.size()==0){//上拉加载到底部
                                            rlv_lv_listview.settext();

                                        }else {
                                            if(!isrefresh&&sublist.size()!=0&&allcheck.isChecked()){
                                                // New unchecked rows are arriving, so a checked
                                                // select-all box is unchecked without clearing the
                                                // rows already marked.
                                                isfromitem = true;
                                                textall.setText("全选");
                                                allcheck.setChecked(false);
                                            }
                                            list.addAll(sublist);
                                            adapter.notifyDataSetChanged();
                                        }

                                    }else{
                                        // Any code other than "1" stops further load-more through
                                        // isload; only a refresh also shows the empty view, and
                                        // rows already in list stay.
                                        if(isrefresh) {
                                            adapter.notifyDataSetChanged();
                                            releativenoorder.setVisibility(View.VISIBLE);
                                        }
                                        isload=true;
                                        rlv_lv_listview.settext();
                                    }
                                }catch (Exception e){

                                    rlv_lv_listview.settext();

                                }
                            }
                        });

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("onNext",e+"onNext");
                        releativegif.setVisibility(View.GONE);
                        // For example, a failed request for page 3 leaves page at 2, so the next
                        // load-more asks for page 3 again.
                        if(!isrefresh) FollowActivity.this.page--;
                    }

                    @Override
                    public void onComplete() {
                        releativegif.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Finds the views, registers this activity as click listener, sizes the title bar and shows
     * the no-network panel if the device is offline at start.
     */
    public void initview(){
        rl_title= (RelativeLayout) findViewById(R.id.rl_title);
        rl_image_head= (RelativeLayout) findViewById(R.id.rl_image_head);
        rl_image_clear= (RelativeLayout) findViewById(R.id.rl_image_clear);
        rl_image_cancel= (RelativeLayout) findViewById(R.id.rl_image_cancel);
        rlv_lv_listview= (NewRefreshListview) findViewById(R.id.rlv_lv_listview);
        cancel_iv= (TextView) findViewById(R.id.cancel_iv);
        rl_bottom= (RelativeLayout) findViewById(R.id.rl_bottom);
        textall= (TextView) findViewById(R.id.textall);
        rl_image_head.setOnClickListener(this);
        rl_image_cancel.setOnClickListener(this);
        allcheck= (CheckBox) findViewById(R.id.allcheck);
        rl_cartdele= (RelativeLayout) findViewById(R.id.rl_cartdele);
        rl_cartdele.setOnClickListener(this);
        rl_image_clear.setOnClickListener(this);
        float scale = getResources().getDisplayMetrics().density;
        // 50 dp converted to pixels with rounding: at density 3.0, 50 * 3.0 + 0.5 = 150.5
        // truncates to 150, to which getactionbar() is then added.
        int top = (int) (50 * scale + 0.5f);
        int height = getactionbar() + top;
        Log.i("json",height+"height");
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        lp.height = height;
        rl_title.setLayoutParams(lp);

        releativegif = (RelativeLayout) findViewById(R.id.releativegif);
        imagegif = (ImageView) findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);
        rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
        refresh = (TextView) findViewById(R.id.refresh);
        if(!NetUtil.isConnected(this)){
            rl_no_net.setVisibility(View.VISIBLE);
            rlv_lv_listview.setVisibility(View.GONE);
        }
        // Retry from the no-network panel reloads the gif and requests the page currently held in
        // page as a refresh.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    ImageLoaderUtil.loadGifImg(imagegif);
                getcollext(user_id,page,10,true);


            }
        });
        releativenoorder= (RelativeLayout) findViewById(R.id.releativenoorder);

    }
    /**
     * Confirm button of the current dialog; its clicks reach onClick under
     * R.id.releativereconfirm.
     */
    RelativeLayout dialogconfirm;
    /**
     * Set by the last showDialog call: true clears the whole list, false deletes the checked rows;
     * onClick and delepro both read it.
     */
    boolean isclear;
    /**
     * Only code 1 builds a dialog; any other code does nothing. The dialog is not cancelable, so
     * back presses and outside taps leave it open and only its two buttons close it.
     */
    public void showDialog(Context context, int code, boolean isclear) {
        if(code==1){
            LayoutInflater inflater = LayoutInflater.from(this);
            RelativeLayout layout = (RelativeLayout) inflater.inflate(
                    R.layout.layout_savdialog, null);
            build = new AlertDialog.Builder(context).create();
            build.setCancelable(false);
            // AlertDialog builds its own layout when first shown, so the custom layout is set on
            // the window after show() and its views are looked up on the dialog only then.
            build.show();
            build.getWindow().setContentView(layout);
            TextView updatetextviews = (TextView) build.findViewById(R.id.updatetextviews);
            this.isclear=isclear;
            if(this.isclear){

                updatetextviews.setText("确认清空列表");
            }else{
                updatetextviews.setText("确认删除该商品");
            }

            RelativeLayout releativenoupdate = (RelativeLayout) build.findViewById(R.id.releativerecancel);
            dialogconfirm= (RelativeLayout) build.findViewById(R.id.releativereconfirm);
            dialogconfirm.setEnabled(true);
            releativenoupdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    build.dismiss();
                }
            });
            dialogconfirm.setOnClickListener(this);
        }

    }
    /**
     * Posts the deletion: user_id always, plus the comma-separated goods_ids unless the whole list
     * is being cleared. Rows leave list only when the reply's code is "1"; the reply's msg is
     * toasted either way, and an unreadable reply or a network error shows a failure toast.
     */
    public void delepro(String delegoodids){
        releativegif.setVisibility(View.VISIBLE);
        // ConcurrentSkipListMap keeps the request parameters sorted by key.
        Map<String, String> map = new ConcurrentSkipListMap<>();

        map.put("user_id", user_id);

        if(!isclear){
            map.put("goods_ids", delegoodids);
        }


        RetrofitUtils.getApiUrl().deleprocollect(map)
                .compose(RxHelper.<ResponseBody>observableIO2Main(FollowActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ResponseBody> bindUntilEvent(ActivityEvent.DESTROY))

                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Offline, the request is dropped without any toast; only the overlay is
                        // hidden.
                        if(!NetUtil.isConnected(FollowActivity.this)){
                            if(!d.isDisposed()) d.dispose();
                            releativegif.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNext(final ResponseBody pdetail) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                releativegif.setVisibility(View.GONE);
                                try {
                                    String js=pdetail.string();
                                    JSONObject object=new JSONObject(js);
                                    String code=object.getString("code");
                                    String msg=object.getString("msg");
                                    if(code.equalsIgnoreCase("1")){

                                        if(!isclear) {
                                            // Iterator.remove is used because removing from list
                                            // inside a for-each loop would throw
                                            // ConcurrentModificationException.
                                            Iterator<ProCollect.ProCollectInfo> it = list.iterator();
                                            while (it.hasNext()) {
                                                ProCollect.ProCollectInfo element = it.next();

                                                if (element.isIscheck()) {
                                                    it.remove();
                                                }
                                            }

                                        }else{
                                            list.clear();
                                        }
                                        // Once nothing is left, edit mode is switched off as the
                                        // second edit tap would, and pos returns to 0 so the next
                                        // tap enters edit mode again.
                                        if(list.size()==0){
                                            pos=0;
                                            ischeck=false;
                                            textall.setText("全选");
                                            allcheck.setChecked(false);
                                            cancel_iv.setText("编辑");
                                            rl_image_clear.setVisibility(View.VISIBLE);

                                            rl_bottom.setVisibility(View.GONE);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                    Toast.makeText(FollowActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }catch (Exception e){
                                    Toast.makeText(FollowActivity.this, "删除商品失败", Toast.LENGTH_SHORT).show();

                                }



                            }
                        });

                    }

                    @Override
                    public void onError(Throwable e) {
                        releativegif.setVisibility(View.GONE);
                        Log.i("onNext",e+"onNext");
                        Toast.makeText(FollowActivity.this, "删除商品失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        releativegif.setVisibility(View.GONE);
                    }
                });
    }
    /**
     * Dispatches clicks by view id; the dialog's confirm button arrives here too because
     * showDialog registers this activity on it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.releativereconfirm:
                if(!isclear) {
                    String delegoodids = "";
                    // Joins the goods_id of every checked row with commas: checked rows with ids
                    // 12 and 40 give "12,40".
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isIscheck()) {
                            if (delegoodids.length() != 0) delegoodids += ",";
                            delegoodids += list.get(i).getGoods_id();
                        }
                    }
                    // The dialog closes before the empty check, so confirming with nothing checked
                    // closes it and only shows a toast.
                    build.dismiss();
                    if (delegoodids.length() == 0) {
                        Toast.makeText(this, "暂未选中商品", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    delepro(delegoodids);
                }else{
                    build.dismiss();
                    delepro("");
                }
                break;
            case R.id.rl_cartdele:
                showDialog(this, 1,false);
                break;
            case R.id.rl_image_cancel:
                // Edit mode toggles only while list has rows: pos 1 turns it on (ischeck true,
                // bottom bar shown, clear button hidden), pos 2 turns it off, and so on by parity.
                if(list!=null&&list.size()>0) {
                    pos++;
                    if (pos % 2 == 0) {
                        ischeck = false;
                        cancel_iv.setText("编辑");
                        rl_image_clear.setVisibility(View.VISIBLE);

                        rl_bottom.setVisibility(View.GONE);
                    } else {
                        ischeck = true;
                        cancel_iv.setText("取消");
                        rl_image_clear.setVisibility(View.GONE);
                        rl_bottom.setVisibility(View.VISIBLE);

                    }
                    adapter.notifyDataSetChanged();
                }else{
                    Toast.makeText(this, getResources().getString(R.string.editcontent), Toast.LENGTH_SHORT).show();
                };
                break;
            case R.id.rl_image_head:
                finish();
                break;
            case R.id.rl_image_clear:
                // Clearing asks for confirmation only when there is something to clear; an empty
                // list gets the editcontent toast instead.
                if(list!=null&&list.size()>0){

                    showDialog(this, 1,true);
                }else{
                    Toast.makeText(this, getResources().getString(R.string.editcontent), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    /**
     * Loading overlay shown at the start of each request and hidden in each callback path.
     */
    RelativeLayout releativegif;
    ImageView imagegif;
    /**
     * Empty-state view, shown when a refresh gets a code other than "1" and hidden when a page
     * succeeds.
     */
    RelativeLayout releativenoorder;
    /**
     * Shown instead of the list when the device is offline at start; hidden after the next
     * successful page.
     */
    private RelativeLayout rl_no_net;
    private TextView refresh;
}

/*
 * Shows the user's browsing footprint as a paged pull-to-refresh list, lets the user check entries
 * to delete them or clear the whole list, and sends each deletion to the server before changing
 * the list. onCreate reads the user id from the "userinfo" preferences, binds the list to the
 * adapter and loads page 1. The pull and load gestures each wait one second on a background
 * thread, then post message 0 or 1 to refreshHandler, which resets or advances page and calls
 * getfootprint. The list, page, isload and the check flag on each item are state shared by the
 * network callbacks, the adapter callback and the click handler. A delete runs through showDialog;
 * its confirm button comes back to onClick, which gathers the checked ids and calls delepro.
 */
package com.example.fmall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fmall.adapter.FootPrintAdapter;
import com.example.fmall.gson.FootPrint;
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
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Handles clicks on the title buttons, the delete bar and the dialog's confirm button, all
 * dispatched in onClick by view id.
 */
public class FootPrintActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rl_title, rl_image_head, rl_image_clear, rl_image_cancel, releativegif, rl_cartdele, dialogconfirm,
            rl_bottom, releativenoorder;
    NewRefreshListview rlv_lv_listview;
    FootPrintAdapter adapter;
    /**
     * Backing data for the adapter, changed only in place (addAll, clear, iterator removal) so
     * that notifyDataSetChanged shows every change; it must not be replaced after onCreate.
     */
    List<FootPrint.FootPrintInfo> list;
    CheckBox allcheck;
    /**
     * One-based number of the last requested page; a load-more raises it before the request and
     * lowers it again if that request cannot run or fails.
     */
    int page = 1;
    SharedPreferences sp;
    String user_id;
    TextView textall, cancel_iv;
    /**
     * True while edit mode is on; it is static, so it outlives one activity instance and onCreate
     * has to reset it.
     */
    public static boolean ischeck;
    /**
     * Set by showDialog; tells the confirm click and delepro whether the pending action clears the
     * whole list or removes only the checked items.
     */
    boolean isclear;
    ImageView imagegif;
    private RelativeLayout rl_no_net;
    private TextView refresh;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_footprint);

        sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Falls back to "0" when no user id is stored.
        user_id = sp.getString("user_id", "0");
        ischeck = false;
        isclear = false;
        isload = false;
        initview();
        list = new ArrayList<>();
        adapter = new FootPrintAdapter(this, list);
        rlv_lv_listview.setAdapter(adapter);
        rlv_lv_listview.setEnables(true, true);

        rlv_lv_listview.setOnRefreshListener(new NewRefreshListview.OnRefreshListener() {

            //下拉刷新

            @Override

            public void onRefreshing() {

                // The thread only sleeps; the UI work goes to refreshHandler, which runs on the
                // main thread because the field is initialised while the activity is constructed
                // there.
                new Thread() {

                    public void run() {

                        try {

                            Thread.sleep(1000);

                            refreshHandler.sendEmptyMessage(0);

                        } catch (InterruptedException e) {

                            e.printStackTrace();

                        }

                    }
                }.start();

            }

            //上拉加载更多

            @Override

            public void onLoading() {

                // Same delay as the pull gesture, but posts message 1 so the handler loads the
                // next page.
                new Thread() {

                    public void run() {

                        try {

                            Thread.sleep(1000);

                            refreshHandler.sendEmptyMessage(1);

                        } catch (InterruptedException e) {

                            e.printStackTrace();

                        }

                    }
                }.start();

            }
        });

        // The first load asks for page 1 with 10 entries as a refresh, so a failed result shows
        // the empty-state view rather than only touching the footer.
        getfootprint(user_id, page, 10, true);
        setall();
        // The adapter reports whether every item is now checked, and this keeps the select-all box
        // and its label in step.
        adapter.setOnSetAllListener(new FootPrintAdapter.OnSetAllListener() {
            @Override
            public void setAll(boolean isall) {
                // An item was unchecked but the box is already clear, so nothing changes.
                if (!isall && !allcheck.isChecked()) {
                    return;
                }
                if (!isall && allcheck.isChecked()) {
                    // Raised before setChecked(false) so the listener in setall returns early
                    // instead of unchecking every item; setChecked calls the listener only when
                    // the state changes, and the isChecked test guarantees it does, so the flag is
                    // always used up.
                    isfromitem = true;
                    textall.setText("全选");
                    allcheck.setChecked(false);
                } else if (isall) {
                    textall.setText("取消全选");
                    allcheck.setChecked(true);
                }
            }
        });

    }


    /**
     * Requests one page of pagesize entries and appends them to list. isrefresh marks a first or
     * refreshed load rather than a load-more, which decides whether page is rolled back and how an
     * empty or failed result is shown. The loading indicator stays visible until the call ends.
     */
    public void getfootprint(String user_id, int page, int pagesize, final boolean isrefresh) {
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl()
                .getfootprint(user_id, page, pagesize)
                .compose(RxHelper.observableIO2Main(this))
                .subscribeOn(Schedulers.io())                            //在io线程启动订阅
                .observeOn(AndroidSchedulers.mainThread())               //在主线程观察
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<FootPrint>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        boolean connected = NetUtil.isConnected(FootPrintActivity.this);
                        // Offline, the request is disposed before it starts, so none of the other
                        // callbacks follow; that is why the indicator is hidden and page rolled
                        // back here. Example: a load-more raised page from 2 to 3; offline, page
                        // drops back to 2, so the next gesture asks for page 3 again.
                        if (!connected) {
                            if (!d.isDisposed()) {
                                d.dispose();
                            }
                            releativegif.setVisibility(View.GONE);
                            if (!isrefresh) {
                                FootPrintActivity.this.page--;
                            }
                        }
                    }

                    @Override
                    public void onNext(final FootPrint footPrint) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                releativegif.setVisibility(View.GONE);
                                // A response that arrives after the no-network view was shown
                                // swaps the list back in.
                                if (rl_no_net.getVisibility() == View.VISIBLE){
                                    rl_no_net.setVisibility(View.GONE) ;
                                    rlv_lv_listview.setVisibility(View.VISIBLE) ;
                                }
                                // Code "1" carries data; results are appended and never replace
                                // the list, so a refresh depends on the handler having cleared it
                                // first.
                                if (footPrint.getCode().equalsIgnoreCase("1")) {
                                    releativenoorder.setVisibility(View.GONE);
                                    List<FootPrint.FootPrintInfo> list1 = footPrint.getList();
                                    // An empty load-more page only calls settext on the list view;
                                    // an empty refreshed page goes through addAll, which adds
                                    // nothing.
                                    if (!isrefresh && list1.size() == 0) {
                                        rlv_lv_listview.settext();
                                    } else {
                                        list.addAll(list1);
                                        adapter.notifyDataSetChanged();
                                    }

                                } else {
                                    // Any other code shows the empty view on a refresh, and sets
                                    // isload so that load-more stops until a pull refresh clears
                                    // it.
                                    if (isrefresh) {
                                        adapter.notifyDataSetChanged();
                                        releativenoorder.setVisibility(View.VISIBLE);
                                    }
                                    isload = true;
                                    rlv_lv_listview.settext();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {

                        Log.i("onNext", e + "onNext");
                        releativegif.setVisibility(View.GONE);
                        // Only a load-more rolls page back, because a refresh always sets page to
                        // 1 before calling.
                        if (!isrefresh) {
                            FootPrintActivity.this.page--;
                        }
                    }

                    @Override
                    public void onComplete() {
                        releativegif.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Runs on the main thread: message 0 restarts from page 1 after a pull, message 1 requests the
     * next page after a load gesture.
     */
    public Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
//                                下拉刷新
                case 0:
                    // The list is emptied before the request, because getfootprint only appends.
                    if (list.size() != 0) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }
                    isload = false;
                    page = 1;
                    getfootprint(user_id, page, 10, true);
                    rlv_lv_listview.settypeext();
                    rlv_lv_listview.hideHeaderView();
                    break;
//                               上拉加载更多
                case 1:
                    // Once isload is set, no more pages are requested, but the footer is still
                    // hidden so its spinner does not stay on screen.
                    if (!isload) {
                        page++;
                        getfootprint(user_id, page, 10, false);
                    }
                    rlv_lv_listview.hideFooterView();
                    break;
            }
        }
    };
    /**
     * Counts taps on the edit button; odd means edit mode, even means normal. Example: first tap
     * gives 1 (edit), second gives 2 (normal). delepro resets it to 0 once the list is empty.
     */
    int pos = 0;
    /**
     * One-shot flag that tells the checkbox listener the change came from an item, not from the
     * user.
     */
    boolean isfromitem = false;
    /**
     * The confirm dialog currently shown, kept so the confirm click can dismiss it.
     */
    AlertDialog build = null;

    /**
     * Only width 1 builds a dialog; any other value does nothing. The custom layout is put on the
     * dialog window after show(), and its views are then looked up through the dialog.
     */
    public void showDialog(Context context, int width, boolean isclear) {
        if (width == 1) {
            RelativeLayout inflate = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_savdialog, null);
            build = new AlertDialog.Builder(context).create();
            build.setCancelable(false);
            build.show();
            build.getWindow().setContentView(inflate);

            TextView updatetextviews = (TextView) build.findViewById(R.id.updatetextviews);
            // Stored so onClick and delepro know which action was confirmed.
            this.isclear = isclear;
            if (this.isclear) {
                updatetextviews.setText("确认清空列表");
            } else {
                updatetextviews.setText("确认删除该商品");
            }

            RelativeLayout releativerecancel = (RelativeLayout) build.findViewById(R.id.releativerecancel);
            dialogconfirm = (RelativeLayout) build.findViewById(R.id.releativereconfirm);
            dialogconfirm.setEnabled(true);
            releativerecancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    build.dismiss();
                }
            });
            // The confirm click goes to onClick under the releativereconfirm case.
            dialogconfirm.setOnClickListener(this);
        }
    }

    /**
     * Binds the views, sizes the title bar, starts the loading animation and shows the no-network
     * view when offline at start.
     */
    public void initview() {
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_image_head = (RelativeLayout) findViewById(R.id.rl_image_head);
        rl_image_clear = (RelativeLayout) findViewById(R.id.rl_image_clear);
        rl_image_cancel = (RelativeLayout) findViewById(R.id.rl_image_cancel);
        rlv_lv_listview = (NewRefreshListview) findViewById(R.id.rlv_lv_listview);
        cancel_iv = (TextView) findViewById(R.id.cancel_iv);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        textall = (TextView) findViewById(R.id.textall);
        rl_image_head.setOnClickListener(this);
        rl_image_cancel.setOnClickListener(this);
        allcheck = (CheckBox) findViewById(R.id.allcheck);
        rl_cartdele = (RelativeLayout) findViewById(R.id.rl_cartdele);
        rl_cartdele.setOnClickListener(this);
        rl_image_clear.setOnClickListener(this);
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        // Converts 50 dp to pixels, rounded: at density 3 that is 150.5, cut to 150, then added to
        // getactionbar() to give the title height.
        float v = 50 * density + 0.5f;
        int h = (int) v;
        int actionbar = getactionbar() + h;
        Log.i("json", actionbar + "height");
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        layoutParams.height = actionbar;
        rl_title.setLayoutParams(layoutParams);
        releativegif = (RelativeLayout) findViewById(R.id.releativegif);
        imagegif = (ImageView) findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);
        rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
        refresh = (TextView) findViewById(R.id.refresh);
        // Offline at start, the list is hidden; the first getfootprint still runs, but onSubscribe
        // disposes it.
        if (!NetUtil.isConnected(this)){
            rl_no_net.setVisibility(View.VISIBLE) ;
            rlv_lv_listview.setVisibility(View.GONE) ;
        }
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageLoaderUtil.loadGifImg(imagegif);
                // Retries the current page as a refresh, so a failure shows the empty view.
                getfootprint(user_id, page, 10, true);
            }
        });
        releativenoorder = (RelativeLayout) findViewById(R.id.releativenoorder);
    }

    /**
     * The select-all listener sets every item's check flag to match the box, skipping entries
     * whose value list is null, then redraws.
     */
    public void setall() {
        allcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uses up the flag set by the adapter callback and skips the bulk change.
                if (isfromitem) {
                    isfromitem = false;
                    return;
                }
                if (isChecked) {
                    textall.setText("取消全选");
                    for (int i = 0; i < list.size(); i++) {
                        List<FootPrint.FootPribtValue> value = list.get(i).getValue();
                        for (int j = 0; value != null && j < value.size(); j++) {
                            value.get(j).setIscheck(true);
                        }
                    }
                } else {
                    textall.setText("全选");
                    for (int i = 0; i < list.size(); i++) {
                        List<FootPrint.FootPribtValue> value = list.get(i).getValue();
                        for (int j = 0; value != null && j < value.size(); j++) {
                            value.get(j).setIscheck(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sends a delete for the user. An empty goods_id leaves the key out, which is the clear-all
     * call; otherwise it is the comma-joined list built in onClick. The local list changes only
     * when the server answers code "1".
     */
    public void delepro(String goods_id) {
        releativegif.setVisibility(View.VISIBLE);
        // This map type takes no null keys or values, which is why user_id has a non-null default.
        ConcurrentSkipListMap<String, String> strings = new ConcurrentSkipListMap<>();
        strings.put("user_id", user_id);
        if (goods_id.length() != 0) {
            strings.put("goods_id", goods_id);
        }
        RetrofitUtils.getApiUrl()
                .deluserlog(strings)
                .compose(RxHelper.observableIO2Main(this))
                .subscribeOn(Schedulers.io())                            //在io线程启动订阅
                .observeOn(AndroidSchedulers.mainThread())               //在主线程观察
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<ResponseBody>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        boolean connected = NetUtil.isConnected(FootPrintActivity.this);
                        // Same offline handling as the load, but there is no page to roll back.
                        if (!connected) {
                            if (!d.isDisposed()) {
                                d.dispose();
                            }
                            releativegif.setVisibility(View.GONE);
                        }
                    }


                    @Override
                    public void onNext(final ResponseBody value) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                releativegif.setVisibility(View.GONE);
                                try {
                                    // The body is read once and parsed for code and msg; a read
                                    // failure, bad JSON or a missing key lands in the catch and
                                    // shows the failure toast.
                                    String string = value.string();
                                    JSONObject jsonObject = new JSONObject(string);
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    if (code.equalsIgnoreCase("1")) {
                                        boolean isall = true;
                                        // Clear-all empties the list. Otherwise checked items are
                                        // removed from each entry, and then any entry whose value
                                        // list is null or now empty is removed.
                                        if (isclear) {
                                            list.clear();
                                        } else {
                                            Iterator<FootPrint.FootPrintInfo> iterator = list.iterator();
                                            while (iterator.hasNext()) {
                                                FootPrint.FootPrintInfo next = iterator.next();
                                                List<FootPrint.FootPribtValue> value = next.getValue();
                                                if (value == null) {
                                                    iterator.remove();
                                                    continue;
                                                }
                                                Iterator<FootPrint.FootPribtValue> iterator1 = value.iterator();
                                                while (iterator1.hasNext()) {
                                                    FootPrint.FootPribtValue next1 = iterator1.next();
                                                    if (next1.isIscheck()) {
                                                        iterator1.remove();
                                                    }
                                                }
                                                if (value.size() == 0) {
                                                    iterator.remove();
                                                }
                                            }
                                            // After pruning, every remaining entry has a non-empty
                                            // value list, so isall stays true only when the list
                                            // is empty. Example: one fully checked entry and one
                                            // with an unchecked item leaves the second entry, so
                                            // isall is false.
                                            for (int i = 0; i < list.size(); i++) {
                                                if (list.get(i).getValue().size() != 0) {
                                                    isall = false;
                                                }
                                            }
                                        }
                                        // With nothing left, edit mode is closed and the controls
                                        // restored; pos returns to 0 so the next edit tap makes it
                                        // odd again.
                                        if (isall) {
                                            pos = 0;
                                            ischeck = false;
                                            textall.setText("全选");
                                            allcheck.setChecked(false);
                                            cancel_iv.setText("编辑");
                                            rl_image_clear.setVisibility(View.VISIBLE);
                                            rl_bottom.setVisibility(View.GONE);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                    // The server's message is shown whether or not the code is
                                    // "1".
                                    Toast.makeText(FootPrintActivity.this, msg, Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    Log.i("onNext", e + "onNext");
                                    Toast.makeText(FootPrintActivity.this, "删除商品失败", Toast.LENGTH_SHORT).show();

                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        releativegif.setVisibility(View.GONE);
                        Toast.makeText(FootPrintActivity.this, "删除商品失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        releativegif.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Set when the server returns a code other than "1"; it blocks load-more until a pull refresh
     * resets it.
     */
    boolean isload = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_image_head:
                finish();
                break;
            case R.id.rl_image_cancel:
                // Editing needs data; the delete and clear buttons use the same guard.
                if (list == null || list.size() <= 0) {
                    Toast.makeText(this, getResources().getString(R.string.editcontent), Toast.LENGTH_SHORT).show();
                    return;
                }
                pos++;
                // Odd pos turns edit mode on and swaps the clear button for the bottom delete bar;
                // even pos turns it off.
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
                break;
            case R.id.rl_cartdele:

                if (list == null || list.size() <= 0) {
                    Toast.makeText(this, getResources().getString(R.string.editcontent), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Asks to confirm deleting the checked items.
                showDialog(this, 1, false);
                break;
            case R.id.rl_image_clear:
                if (list == null || list.size() <= 0) {
                    Toast.makeText(this, getResources().getString(R.string.editcontent), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Asks to confirm clearing the whole list.
                showDialog(this, 1, true);
                break;
            case R.id.releativereconfirm:
                if (isclear) {
                    build.dismiss();
                    // Clear-all sends no ids.
                    delepro("");
                } else {
                    // Joins the ids of all checked items across entries with commas: ids 12 and 40
                    // give "12,40".
                    String goods_id = "";
                    for (int i = 0; i < list.size(); i++) {
                        List<FootPrint.FootPribtValue> value = list.get(i).getValue();
                        for (int j = 0; value != null && j < value.size(); j++) {
                            if (value.get(j).isIscheck()) {
                                if (goods_id.length() != 0) {
                                    goods_id += ",";
                                }
                                goods_id += value.get(j).getGoods_id();
                            }
                        }
                    }
                    build.dismiss();
                    Log.i("fmallfootprint", goods_id + "goods_id");
                    // The dialog is already closed; with nothing checked no request is sent.
                    if (goods_id.length() == 0) {
                        Toast.makeText(this, "暂未选中商品", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    delepro(goods_id);
                }
                break;

        }
    }


}

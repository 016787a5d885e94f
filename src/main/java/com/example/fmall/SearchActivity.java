/*
 * Search entry screen: shows a page of hot-search labels fetched from the server, the local search
 * history kept in shared preferences, and a search box. Submitting the box saves the keyword to
 * history and opens ProduceListActivity with it as the key extra; tapping a hot label or a history
 * item opens the same screen. The history is one comma-separated preference value. SaveHis writes
 * it; getHis splits and de-duplicates it, and onResume calls getHis to rebuild the history grid
 * each time the screen comes back. A separate tap loads the next page of ten hot terms.
 */
package com.example.fmall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fmall.adapter.SearchAdapter;
import com.example.fmall.gson.UserLog;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.example.fmall.util.ClickUtils;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.LabelsView;
import com.example.fmall.view.MyGridView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout rl_top, rl_center_his, rl_center_his_right, rl_center_resou, rl_hyp;
    SearchAdapter adapter;
    RelativeLayout search_rl_btn;
    MyGridView listView;
    private LabelsView labelsView;
    /**
     * One-based page of hot terms; starts at 1 and only increases through rl_hyp taps.
     */
    int page;
    List<UserLog.UserLogInfo> hotlist;
    RelativeLayout releativegif;
    ImageView imagegif;
    EditText top_et;
    String key;
    /**
     * The history preferences file; all keywords live under its history key as one comma-separated
     * string.
     */
    SharedPreferences sp;
    /**
     * Rebuilt by every getHis call; hisList holds the result shown in the grid, and its positions
     * match grid item clicks.
     */
    List<String> listhistory = new ArrayList<String>();
    List<String> hisList = new ArrayList<String>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search);
        search_rl_btn = (RelativeLayout) findViewById(R.id.search_rl_btn);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        listView = (MyGridView) findViewById(R.id.search_list);
        labelsView = (LabelsView) findViewById(R.id.labels);
        rl_center_his = (RelativeLayout) findViewById(R.id.rl_center_his);
        rl_center_his_right = (RelativeLayout) findViewById(R.id.rl_center_his_right);
        rl_hyp = (RelativeLayout) findViewById(R.id.rl_hyp);
        top_et = (EditText) findViewById(R.id.top_et);
        releativegif = (RelativeLayout) findViewById(R.id.releativegif);
        imagegif = (ImageView) findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);
        page = 1;
        hotlist = new ArrayList<UserLog.UserLogInfo>();
        search_rl_btn.setOnClickListener(this);
        rl_hyp.setOnClickListener(this);
        rl_center_his_right.setOnClickListener(this);
        float density = getResources().getDisplayMetrics().density;
        // Top bar height is 50dp in pixels plus getactionbar(), e.g. density 3.0 gives (int)150.5
        // = 150 px before the addition.
        int aa = (int) (50 * density + 0.5f);
        int bb = getactionbar();
        int cc = bb + aa;
        Log.i("json", cc + "height");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
        params.height = cc;
        rl_top.setLayoutParams(params);
        rl_center_resou = (RelativeLayout) findViewById(R.id.rl_center_resou);
        sp = getSharedPreferences("history", Context.MODE_PRIVATE);
        // The first load asks for page 1 with ten items.
        Gethotjson(page, 10);
        top_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action key is handled; returning false leaves other editor
                // actions to their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    key = top_et.getText().toString();
                    // Empty input shows a prompt and consumes the action without saving or
                    // searching.
                    if (TextUtils.isEmpty(key)) {
                        Toast.makeText(getApplicationContext(), "请输入需要搜索的关键字", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    SaveHis(key);

//获取结果
                    //搜索事件
                    Intent intent = new Intent();
                    intent.putExtra("key", key);
                    intent.setClass(getApplicationContext(), ProduceListActivity.class);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });
        labelsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // ClickUtils.isFastClick filters repeated taps, so one tap opens one result
                // screen.
                if (!ClickUtils.isFastClick()) {
                    // data is the label value, here the goods name string passed to setLabels.
                    String key = String.valueOf(data);
                    //搜索事件
                    Intent intent = new Intent();
                    intent.putExtra("key", key);
                    intent.setClass(getApplicationContext(), ProduceListActivity.class);
                    startActivity(intent);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ClickUtils.isFastClick()) {
                    //搜索事件
                    Intent intent = new Intent();
                    // position indexes hisList, the same list handed to the adapter in onResume or
                    // onClick.
                    intent.putExtra("key", hisList.get(position).toString());
                    intent.setClass(getApplicationContext(), ProduceListActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Fetches one page of hot-search entries and shows their goods names as labels inside
     * rl_center_his, with the loading overlay shown until a callback hides it.
     */
    public void Gethotjson(int page, int pagesize) {
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().gethotsearch(page, pagesize)
                .compose(RxHelper.observableIO2Main(SearchActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<UserLog>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Without a connection the subscription is disposed and the overlay
                        // hidden, so nothing more arrives for this page.
                        if (!NetUtil.isConnected(SearchActivity.this)) {
                            if (!d.isDisposed()) {
                                d.dispose();
                            }
                            releativegif.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNext(final UserLog userlog) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                releativegif.setVisibility(View.GONE);
                                if (userlog.getCode().equalsIgnoreCase("1")) {
                                    List<String> list = new ArrayList<String>();
                                    hotlist = userlog.getList();
                                    for (int i = 0; i < hotlist.size(); i++) {
                                        list.add(hotlist.get(i).getGoods_name());
                                    }
                                    // The section is hidden for no terms or a single empty-name
                                    // term. Any other result shows all names, including empty ones
                                    // when there are two or more.
                                    if (list.size() == 0) {
                                        rl_center_his.setVisibility(View.GONE);
                                    } else if (list.size() == 1) {
                                        if (list.get(0).equalsIgnoreCase("")) {
                                            rl_center_his.setVisibility(View.GONE);
                                        } else {
                                            rl_center_his.setVisibility(View.VISIBLE);
                                            labelsView.setLabels(list, new LabelsView.LabelTextProvider<String>() {
                                                @Override
                                                public CharSequence getLabelText(TextView label, int position, String data) {
                                                    return data;
                                                }
                                            });
                                        }
                                    } else {
                                        rl_center_his.setVisibility(View.VISIBLE);
                                        labelsView.setLabels(list, new LabelsView.LabelTextProvider<String>() {
                                            @Override
                                            public CharSequence getLabelText(TextView label, int position, String data) {
                                                return data;
                                            }
                                        });
                                    }

                                } else {
                                    // Any code other than "1" shows a no-more toast and leaves the
                                    // shown labels untouched.
                                    Toast.makeText(SearchActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("onNext", e + "onNext");
                        releativegif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        releativegif.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Prepends the new keyword: stored "a,b" plus "c" becomes "c,a,b", while with nothing stored
     * the result is "c,", whose trailing empty item split drops on read. Duplicates are kept here
     * and removed later by getHis; commit writes synchronously.
     */
    private void SaveHis(String name) {
        String oldText = getSharedPreferences("history", MODE_PRIVATE).getString("history", "");
        String[] oldTextArray = oldText.split(",");
        StringBuilder builder = new StringBuilder(name);
        int start = 0;
        int end = oldTextArray.length - 1;
        while (start < end) {
            String temp = oldTextArray[start];
            oldTextArray[start] = oldTextArray[end];
            oldTextArray[end] = temp;
            start++;
            end--;
        }
        oldText = builder.append("," + oldText).toString();
        sp.edit().putString("history", oldText).commit();
    }

    /**
     * 获取搜索记录
     */
    private List<String> getHis() {
        String longhistory = sp.getString("history", "");
        listhistory = new ArrayList<String>();
        // The length check matters because splitting "" yields one empty item. Stored "b,a,b"
        // gives [b, a], keeping each keyword at its first and most recent position.
        if (longhistory.length() != 0) {
            String[] hisArrays = longhistory.split(",");
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < hisArrays.length; i++) {
                list.add(hisArrays[i]);
            }
            for (String element : list) {
                if (!listhistory.contains(element)) {
                    listhistory.add(element);
                }
            }
        }
        return listhistory;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_hyp:
                // Each tap requests the next page of ten terms from the server.
                page = page + 1;
                Gethotjson(page, 10);
                break;
            case R.id.search_rl_btn:
                finish();
                break;
            case R.id.rl_center_his_right:
                // Clearing removes every key in the history file, so the getHis call right after
                // returns an empty list and the history section is hidden.
                sp = getSharedPreferences("history", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.clear();
                editor.commit();
                hisList = getHis();
                if (hisList.size() != 0) {
                    rl_center_resou.setVisibility(View.VISIBLE);
                    adapter = new SearchAdapter(SearchActivity.this, hisList);
                    listView.setAdapter(adapter);
                } else {
                    rl_center_resou.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading on each resume shows keywords saved just before the results screen was
        // opened.
        hisList = getHis();
        Log.i("fmallseartch", hisList.size() + "--hisList");
        if (hisList.size() != 0) {
            rl_center_resou.setVisibility(View.VISIBLE);
            adapter = new SearchAdapter(SearchActivity.this, hisList);
            listView.setAdapter(adapter);
        } else {
            rl_center_resou.setVisibility(View.GONE);
        }
    }
}

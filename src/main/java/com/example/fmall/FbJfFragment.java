/*
 * Lists a user's records page by page from the getuserfb endpoint in a pull-to-refresh list, with
 * the constructor's type sent as the filter, and passes the response's bless coin, integral and
 * exchange count to the host activity. onCreateView reads user_id from the "userinfo" preferences,
 * binds the adapter to the shared list and requests page one. Pull and load gestures sleep one
 * second on a worker thread, then post message 0 or 1 to refreshHandler, which resets or advances
 * page on the handler's thread before calling getoreder. The list, page and isload are shared by
 * all these paths.
 */
package com.example.fmall;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.example.fmall.adapter.FbjfAdapter;
import com.example.fmall.gson.FbjfInfo;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.NewRefreshListview;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FbJfFragment extends Fragment {
    /**
     * Sent to the server as a string, e.g. 2 becomes "2"; the no-argument constructor leaves it at
     * 0.
     */
    private int type = 0;

    public FbJfFragment() {
    }

    /**
     * Lint is silenced because arguments passed this way are not kept when the system recreates
     * the fragment, which then runs with type 0.
     */
    @SuppressLint("ValidFragment")
    public FbJfFragment(int type) {
        this.type = type;
    }

    private TextView refresh;
    private NewRefreshListview rv_oreder;
    private FbjfAdapter adapter;
    private RelativeLayout rl_no_net;
    Activity activity;
    Context context;
    List<FbjfInfo.FbjfList> list;
    SharedPreferences sp;
    String user_id;
    RelativeLayout releativegif;
    ImageView imagegif;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycleview, null);
        sp = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        user_id = sp.getString("user_id", "");
        activity = getActivity();
        context = getContext();
        init(view);
        // Cleared before the first request so paging is allowed until a response says otherwise.
        isload = false;
        list = new ArrayList<>();
        adapter = new FbjfAdapter(context, list);
        rv_oreder.setAdapter(adapter);
        getoreder(user_id, page, 10, type + "", true);
        setctrl();
        return view;
    }

    /**
     * Contract the host activity implements to receive the totals from every successful parse.
     */
    public interface OnSetAllListener {
        public void setAll(String blessCoin, String integral, String exchangeNum);
    }

    public OnSetAllListener mOnSetAllListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement the interface, the cast fails, the exception is
            // ignored and the listener stays null.
            mOnSetAllListener = (OnSetAllListener) activity;
        } catch (Exception e) {

        }
    }

    private void init(View view) {
        rv_oreder = ((NewRefreshListview) view.findViewById(R.id.rv_oreder));
        rv_oreder.setDividerHeight(0);
        rv_oreder.setEnables(true, true);
        releativegif = ((RelativeLayout) view.findViewById(R.id.releativegif));
        imagegif = ((ImageView) view.findViewById(R.id.imagegif));
        ImageLoaderUtil.loadGifImg(imagegif);
        rl_no_net = ((RelativeLayout) view.findViewById(R.id.rl_no_net));
        refresh = (TextView) view.findViewById(R.id.refresh);
        // The offline panel shown here is hidden again only when a response arrives in getoreder.
        if (!NetUtil.isConnected(getActivity())) {
            rl_no_net.setVisibility(View.VISIBLE);
            rv_oreder.setVisibility(View.GONE);
        }
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageLoaderUtil.loadGifImg(imagegif);
                // Retry reuses the current page and isfresh true, without clearing the list.
                getoreder(user_id, page, 10, type + "", true);
            }
        });
        rv_oreder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code treats position 1 as list index 0; only entries whose is_lucky is "1"
                // open PayresultActivity with payment "1" and that entry's order number.
                if (list.get(position - 1).getIs_lucky().equalsIgnoreCase("1")) {
                    Intent intent = new Intent();
                    intent.putExtra("payment", "1");
                    intent.putExtra("order_no", list.get(position - 1).getOrder_no() + "");
                    intent.setClass(context, PayresultActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Runs on the Looper of the thread that created this fragment, which lets the worker threads
     * in setctrl trigger view updates.
     */
    public Handler refreshHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:                              //下拉刷新

                    // Clearing before the request makes page 1 replace the old rows instead of
                    // being appended after them.
                    if (list.size() != 0) {
                        list.clear();
                    }

                    page = 1;
                    isload = false;
                    getoreder(user_id, page, 10, type + "", true);
                    rv_oreder.settypeext();
                    rv_oreder.hideHeaderView();
                    break;
                case 1:                              //上拉加载
                    // Once isload is true no further pages are requested, but the footer is still
                    // hidden.
                    if (!isload) {
                        page++;
                        getoreder(user_id, page, 10, type + "", false);
                    }
                    rv_oreder.hideFooterView();
                    break;
            }
        }
    };

    private void setctrl() {
        rv_oreder.setOnRefreshListener(new NewRefreshListview.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                // The worker thread only waits and posts a message; all list and view changes
                // happen in refreshHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //调用当前线程的sleep方法，休眠1s
                            Thread.sleep(1000);
                            //子线程不能修改ui，利用handler传递数据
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
                            //调用当前线程的sleep方法，休眠1s
                            Thread.sleep(1000);

                            //子线程不能修改ui，利用handler传递数据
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
     * One-based page counter: advanced by handler case 1, reset to 1 by case 0, and stepped back
     * by onFailure.
     */
    int page = 1;

    /**
     * The page parameter shadows the field, so the request uses the argument while onFailure
     * adjusts the field explicitly.
     */
    private void getoreder(String user_id, int page, int page_size, String send, final boolean isfresh) {
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getuserfb(user_id, page, page_size, send).enqueue(new Callback<FbjfInfo>() {
            @Override
            public void onResponse(Call<FbjfInfo> call, Response<FbjfInfo> response) {
                releativegif.setVisibility(View.GONE);
                // A response means the network is back, so the offline panel is swapped for the
                // list.
                if (rl_no_net.getVisibility() == View.VISIBLE) {
                    rl_no_net.setVisibility(View.GONE);
                    rv_oreder.setVisibility(View.VISIBLE);
                }
                try {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        List<FbjfInfo.FbjfList> newlist = response.body().getList();
                        // An empty page during load-more only calls settext; an empty first page
                        // falls through, appends nothing and still notifies the adapter.
                        if (!isfresh && newlist.size() == 0) {
                            rv_oreder.settext();
                        } else {
                            list.addAll(newlist);
                            adapter.notifyDataSetChanged();
                        }
                        Log.i("fmalljson", response.body().getBless_coin() + "bless_coincode");
                    } else {
                        // Any code other than "1" sets isload, which stops later load-more
                        // requests until a pull refresh resets it.
                        if (isfresh) {
                            adapter.notifyDataSetChanged();
                        }
                        isload = true;
                        rv_oreder.settext();
                    }
                    // Reached for both the "1" and other codes; a null body or a null listener
                    // throws here and ends in the catch, which calls settext.
                    mOnSetAllListener.setAll(response.body().getBless_coin(), response.body().getIntegral(), response.body().getExchange_num());
                } catch (Exception e) {
                    e.printStackTrace();
                    rv_oreder.settext();
                    Log.i("fmalljson", e + "bless_coincode");
                }
            }

            @Override
            public void onFailure(Call<FbjfInfo> call, Throwable t) {
                releativegif.setVisibility(View.GONE);
                // Example: load-more raised page from 2 to 3 and the call failed, so page returns
                // to 2 and the next load-more asks for 3 again.
                if (!isfresh && FbJfFragment.this.page > 1) {
                    FbJfFragment.this.page--;
                }
                Log.i("fmalljson", t + " t");
            }
        });
    }

    /**
     * True after a response whose code is not "1"; read by handler case 1 and reset by case 0 and
     * onCreateView.
     */
    boolean isload = false;
}

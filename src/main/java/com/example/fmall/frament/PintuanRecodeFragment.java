/*
 * Shows one user's records of a given type as a paged list that supports pull-to-refresh and
 * load-more. onCreateView reads the type from the arguments and the user id from the "userinfo"
 * preferences. It then builds the views and the adapter and requests page 1 through getoreder. The
 * list view's refresh and load-more callbacks each start a thread that sleeps one second and then
 * messages refreshHandler, which adjusts page, isload and list before calling getoreder again.
 * Each successful response appends its items to list, and a failed later page moves page back so
 * that the same page is requested next time.
 */
package com.example.fmall.frament;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.example.fmall.R;
import com.example.fmall.adapter.AssembrecodeAdapter;
import com.example.fmall.gson.AssembrecordList;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.NewRefreshListview;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The lint check is suppressed because this fragment has a constructor that takes an argument, and
 * that constructor stores the record type, in the field and in the arguments that a re-created
 * fragment gets back.
 */
@SuppressLint("ValidFragment")
public class PintuanRecodeFragment extends Fragment {
    private NewRefreshListview rv_oreder;
    /**
     * Sent with every request; onCreateView replaces it with the value from the arguments when
     * there are arguments.
     */
    private String type;
    /**
     * Read from preferences in onCreateView; it is an empty string when no user id is stored.
     */
    String user_id;
    /**
     * Rows for the adapter. getoreder appends to it and a refresh clears it, and each change is
     * followed by notifyDataSetChanged.
     */
    List<AssembrecordList.Assemblist> list;
    private AssembrecodeAdapter adapter;
    SharedPreferences sp;
    /**
     * Number of the last page requested, starting at 1. Load-more raises it before the request,
     * and onFailure may lower it again.
     */
    int page = 1;
    Context context;
    Activity activity;
    private RelativeLayout rl_no_net;
    private TextView tv_nomsg;
    RelativeLayout releativenoorder, releativegif;
    private TextView refresh;
    /**
     * Set in onAttach; it stays null when the host activity does not implement the interface.
     */
    public OnSetAllListener mOnSetAllListener;
    ImageView imagegif;

    /**
     * 下拉刷新的线程处理方法
     **/
    public Handler refreshHandler = new Handler() {
        // Runs on the looper of the thread that created the fragment, so the sleeping threads in
        // setctrl hand their work back here. Message 0 is a pull-to-refresh and message 1 is a
        // load-more.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Clearing first makes page 1 replace the old rows instead of being added
                    // after them.
                    if (list.size() != 0) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }
                    page = 1;
                    // A refresh turns load-more back on after an error code had stopped it.
                    isload = false;
                    getoreder(user_id, type, page, 10);
                    rv_oreder.settypeext();
                    rv_oreder.hideHeaderView();
                    break;
                case 1:
                    // Example: page is 2 and message 1 arrives, so page becomes 3 and page 3 is
                    // requested. Once isload is set, load-more only hides the footer.
                    if (!isload) {
                        page++;
                        getoreder(user_id, type, page, 10);
                    }
                    rv_oreder.hideFooterView();
                    break;
            }
        }
    };
    /**
     * When true, load-more requests are skipped. It is set on a non-"1" response code and cleared,
     * with page back at 1, by a refresh or a new view.
     */
    boolean isload = false;

    /**
     * The framework re-creates fragments through this public no-argument constructor, and type
     * then comes back from the arguments.
     */
    public PintuanRecodeFragment() {

    }

    /**
     * 添加Fragment的初始化
     */
    public PintuanRecodeFragment(String type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putString("type", type);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycleview, null);
        // A fragment made with the empty constructor and given no arguments keeps type null.
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        sp = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        user_id = sp.getString("user_id", "");
        activity = getActivity();
        context = getContext();
        // init must run before getoreder, because getoreder shows releativegif and its callbacks
        // read rl_no_net.
        init(view);
        isload = false;
        page = 1;
        // Each new view gets a fresh list and adapter, with page and isload reset, so rows from an
        // earlier view are not shown.
        list = new ArrayList<>();
        adapter = new AssembrecodeAdapter(context, list);
        rv_oreder.setAdapter(adapter);
        getoreder(user_id, type, page, 10);
        // The listeners are added after list and adapter exist, because the messages they post use
        // both.
        setctrl();
        return view;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // An activity that does not implement OnSetAllListener makes this cast throw, and the
            // catch leaves the field null.
            mOnSetAllListener = (OnSetAllListener) activity;
        } catch (Exception e) {

        }
    }

    private void init(View view) {
        releativenoorder = view.findViewById(R.id.releativenoorder);
        tv_nomsg = (TextView) view.findViewById(R.id.tv_nomsg);
        tv_nomsg.setText("暂时没有数据哟！");
        rv_oreder = view.findViewById(R.id.rv_oreder);
        rv_oreder.setDividerHeight(0);
        rv_oreder.setEnables(true, true);
        releativegif = (RelativeLayout) view.findViewById(R.id.releativegif);
        imagegif = (ImageView) view.findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);
        rl_no_net = view.findViewById(R.id.rl_no_net);
        refresh = view.findViewById(R.id.refresh);
        // Without a connection, the no-network panel starts in place of the list; the next
        // response in getoreder swaps them back.
        if (!NetUtil.isConnected(getActivity())) {
            rl_no_net.setVisibility(View.VISIBLE);
            rv_oreder.setVisibility(View.GONE);
        }
        // The retry button restarts the loading animation and requests the page held in page
        // again, without clearing list.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageLoaderUtil.loadGifImg(imagegif);
                getoreder(user_id, type, page, 10);
            }
        });

    }

    private void setctrl() {
        rv_oreder.setOnRefreshListener(new NewRefreshListview.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                // Waits one second and then sends message 0. An interrupt skips the refresh, so
                // the header is not hidden.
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
                // Same as the refresh thread, but it sends message 1 for load-more.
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
     * page is final so that the callbacks can compare the page of this request with the field,
     * which may have changed since.
     */
    private void getoreder(String uid, String type, final int page, int pagesize) {
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getassemblerecord(uid, type, page, pagesize).enqueue(new retrofit2.Callback<AssembrecordList>() {
            @Override
            public void onResponse(Call<AssembrecordList> call, Response<AssembrecordList> response) {
                // Any response hides the loading panel and ends the no-network state.
                releativegif.setVisibility(View.GONE);
                if (rl_no_net.getVisibility() == View.VISIBLE) {
                    rl_no_net.setVisibility(View.GONE);
                    rv_oreder.setVisibility(View.VISIBLE);
                }
                try {
                    // Only code "1" counts as success. A null body or list throws into the catch,
                    // which calls settext.
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        List<AssembrecordList.Assemblist> listbean = response.body().getList();
                        // An empty first page shows the no-records panel. An empty later page only
                        // calls settext and keeps the rows already shown.
                        if (listbean.size() == 0) {
                            rv_oreder.settext();
                            if (page == 1) {
                                releativenoorder.setVisibility(View.VISIBLE);
                            }
                        } else {
                            releativenoorder.setVisibility(View.GONE);
                            list.addAll(listbean);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Any other code stops load-more until a refresh or a new view.
                        isload = true;
                        rv_oreder.settext();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    rv_oreder.settext();
                    Log.i("fmalljson", e + "bless_coincode");
                }
            }

            @Override
            public void onFailure(Call<AssembrecordList> call, Throwable t) {
                releativegif.setVisibility(View.GONE);
                // A failed later page is asked for again by the next load-more.
                if (page > 1 && PintuanRecodeFragment.this.page == page) {
                    PintuanRecodeFragment.this.page--;
                }
            }
        });
    }

    /**
     * Implemented by the host activity; onAttach keeps it in mOnSetAllListener.
     */
    public interface OnSetAllListener {
        public void setAll(String s0, String s1, String s2);
    }
}

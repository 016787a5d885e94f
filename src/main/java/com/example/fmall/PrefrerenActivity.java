/*
 * Shows a screen with a header of coupons in a grid and a paged list of products below it, loaded
 * from two server calls at startup. Product pages are appended to one shared list through the
 * load-more callback, with page and isload tracking progress. Coupon rows can claim a coupon for
 * the logged-in user or send a guest to the login screen. A scroll listener switches the title bar
 * between a transparent style over the header image and a white style, and a loading GIF and a
 * no-network panel are shown and hidden around the requests.
 */
package com.example.fmall;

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
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fmall.adapter.PreferceAdapter;
import com.example.fmall.gson.Exchange;
import com.example.fmall.gson.PreferceInfo;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.util.ClickUtils;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.CommonAdapter;
import com.example.fmall.view.MyGridView;
import com.example.fmall.view.RefreshListview;
import com.example.fmall.view.ViewHolder;
import com.gyf.immersionbar.ImmersionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrefrerenActivity extends BaseActivity implements View.OnClickListener {


    ImageView image_cart;
    ImageView back_iv;
    RelativeLayout rl_title, rl_image_head;
    /**
     * Scroll distance in pixels over which the title bar may stay transparent: the header image's
     * layout height minus 35dp, set in initview.
     */
    int scollheight = 0;
    RefreshListview rlv_lv_listview;
    /**
     * Backing list handed to mAdapter; pages are appended in place so notifyDataSetChanged on the
     * same instance updates the list view.
     */
    List<Exchange.ExchangeInfo> list;
    PreferceAdapter mAdapter;
    MyGridView prence_pro;
    TextView tv_center;
    Context context;
    /**
     * Page number of the last product page requested; advanced by the load-more handler and
     * stepped back only when a non-initial request fails.
     */
    int page = 1;
    RelativeLayout rl_image_cart;
    RelativeLayout rl_prenceimage;
    View pagerview;

    private RelativeLayout rl_no_net;
    private TextView refresh;
    RelativeLayout releativegif;
    ImageView imagegif;
    RelativeLayout rl_use;
    /**
     * Rebuilt and set on the coupon grid on every successful coupon response, so a reload replaces
     * the grid contents rather than adding to them.
     */
    CommonAdapter counadapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_preference);
        // initview runs before context is assigned, but context is only read later in async
        // callbacks, by which point it is set.
        initview();
        context = this;
        rlv_lv_listview.setEnables(false, true);
        list = new ArrayList<>();
        SharedPreferences sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // An empty string here means no logged-in user; it is sent as-is in both requests.
        user_id = sharedPreferences.getString("user_id", "");
        mAdapter = new PreferceAdapter(PrefrerenActivity.this, list);
        rlv_lv_listview.setAdapter(mAdapter);
        // Both requests run concurrently and each shows the loading GIF; whichever finishes first
        // hides it.
        GetProduceList(page, 10, true);
        getpreferce("2");
        isload = false;

        rlv_lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The list's own scroll handling is called from here so it still sees the events
                // alongside the title-bar logic below.
                rlv_lv_listview.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                rlv_lv_listview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                boolean enable = false;
                if (firstVisibleItem == 0) {
                    enable = true;
                }
                // The header's on-screen top goes negative as it scrolls up, so its absolute value
                // is the distance scrolled. Example: scollheight 300 and top at -120 gives 120 <=
                // 300, so the transparent branch applies when online; at -350 the white bar is
                // used.
                int[] location = new int[2];
                rl_prenceimage.getLocationOnScreen(location);
                int y = location[1];
                Log.i("fmallclass", Math.abs(y) + "getScrollY" + scollheight);
                if (scollheight >= Math.abs(y)) {
                    // 头部图片可见且有网络时标题栏透明
                    if (Math.abs(y) != 0 || enable) {
                        // Without a network the header image has nothing to show, so the white bar
                        // is kept even while the header is in range.
                        if (!NetUtil.isConnected(PrefrerenActivity.this)) {
                            back_iv.setBackgroundResource(R.drawable.back_black);
                            image_cart.setBackgroundResource(R.drawable.icon_gouwuche);
                            rl_title.setBackgroundColor(getResources().getColor(R.color.white));
                            tv_center.setTextColor(getResources().getColor(R.color.black));
                            ImmersionBar.with(PrefrerenActivity.this)
                                    .statusBarDarkFont(true)
                                    .init();

                        } else {
                            back_iv.setBackgroundResource(R.drawable.white_back);
                            image_cart.setBackgroundResource(R.drawable.shopcart_white);
                            tv_center.setTextColor(getResources().getColor(R.color.white));
                            rl_title.setBackgroundColor(getResources().getColor(R.color.transparent));
                            ImmersionBar.with(PrefrerenActivity.this)
                                    .statusBarDarkFont(true)
                                    .init();
                        }

                    } else {
                        back_iv.setBackgroundResource(R.drawable.back_black);
                        image_cart.setBackgroundResource(R.drawable.icon_gouwuche);
                        rl_title.setBackgroundColor(getResources().getColor(R.color.white));
                        tv_center.setTextColor(getResources().getColor(R.color.black));
                        ImmersionBar.with(PrefrerenActivity.this)
                                .statusBarDarkFont(true)
                                .init();
                    }
                } else {
                    back_iv.setBackgroundResource(R.drawable.back_black);
                    image_cart.setBackgroundResource(R.drawable.icon_gouwuche);
                    rl_title.setBackgroundColor(getResources().getColor(R.color.white));
                    tv_center.setTextColor(getResources().getColor(R.color.black));
                    ImmersionBar.with(PrefrerenActivity.this)
                            .statusBarDarkFont(true)
                            .init();

                }
            }
        });
        rlv_lv_listview.setOnRefreshListener(new RefreshListview.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                // The refresh does no reload; it waits one second on a worker thread, then posts
                // message 0 so the header is hidden on the main thread.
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
                // Posts message 1 after one second; the handler decides whether another page is
                // actually requested.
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

    public void initview() {

        rlv_lv_listview = findViewById(R.id.rlv_lv_listview);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_image_head = (RelativeLayout) findViewById(R.id.rl_image_head);
        rl_image_cart = (RelativeLayout) findViewById(R.id.rl_image_cart);
        back_iv = findViewById(R.id.back_iv);
        image_cart = findViewById(R.id.image_cart);
        tv_center = findViewById(R.id.tv_center);
        getLayoutInflater();
        // Inflated with the list as parent but not attached, so the header gets list layout params
        // before addHeaderView adds it.
        pagerview = LayoutInflater.from(this).inflate(R.layout.layout_prefenceheader, rlv_lv_listview, false);
        rlv_lv_listview.addHeaderView(pagerview);
        rl_prenceimage = (RelativeLayout) pagerview.findViewById(R.id.rl_prenceimage);
        prence_pro = (MyGridView) pagerview.findViewById(R.id.prence_pro);
        float scale = this.getResources().getDisplayMetrics().density;
        // Title height is the getactionbar() value plus 50dp rounded to pixels. Example: density
        // 3.0 and getactionbar() of 72 gives 72 + (int)(150.5) = 222.
        int height = getactionbar() + (int) (50 * scale + 0.5f);
        Log.i("json", height + "height");
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        linearParams.height = height;
        rl_title.setLayoutParams(linearParams);
        int action_bar = getactionbar();
        RelativeLayout.LayoutParams linearParam = (RelativeLayout.LayoutParams) rl_prenceimage.getLayoutParams();
        // Computed from the height in the layout before getactionbar() is added below, so it
        // relies on that height being a fixed pixel size rather than a match or wrap constant.
        scollheight = linearParam.height - (int) (scale * 35 + 0.5f);
        // The header image grows by the same amount added to the title bar, so the image still
        // extends under it.
        linearParam.height = action_bar + linearParam.height;
        Log.i("fmallclass", scollheight + "height");
        rl_prenceimage.setLayoutParams(linearParam);
        rl_image_cart.setOnClickListener(this);
        rl_image_head.setOnClickListener(this);

        releativegif = findViewById(R.id.releativegif);
        imagegif = findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);

        rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
        refresh = (TextView) findViewById(R.id.refresh);
        // Only the initial state is set here; the panel is hidden again in getpreferce's
        // onResponse once the coupon request gets any response.
        if (!NetUtil.isConnected(PrefrerenActivity.this)) {
            rl_no_net.setVisibility(View.VISIBLE);
            rlv_lv_listview.setVisibility(View.GONE);
        }
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageLoaderUtil.loadGifImg(imagegif);
                // Retries with the current page and isinit true, so a failure of this retry never
                // changes page.
                GetProduceList(page, 10, true);
                getpreferce("2");
            }
        });

    }
    String user_id = "";
    boolean isload = false;

    /**
     * Requests one page of products; isinit marks the first load, which affects both the
     * empty-page check and the page rollback on failure.
     */
    public void GetProduceList(int pagenum, int pagesize, boolean isinit) {
        releativegif.setVisibility(View.VISIBLE);
        Call<Exchange> call = RetrofitUtils.getApiUrl().getFbagTab(pagenum, pagesize, "1",user_id);
        call.enqueue(new Callback<Exchange>() {
            @Override
            public void onResponse(Call<Exchange> call, Response<Exchange> response) {
                releativegif.setVisibility(View.GONE);
                // A missing body or any code other than "1" sets isload, which stops the load-more
                // handler from requesting further pages.
                if (response.body() == null || !response.body().getCode().equalsIgnoreCase("1")) {
                    isload = true;
                    rlv_lv_listview.settext();
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<Exchange.ExchangeInfo> productinfo = response.body().getList();
                        // An empty non-initial page calls settext but leaves isload false, so a
                        // later load-more still advances page and asks again.
                        if (isinit == false && productinfo.size() == 0) {
                            rlv_lv_listview.settext();
                        } else {
                            list.addAll(productinfo);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<Exchange> call, Throwable t) {
                releativegif.setVisibility(View.GONE);
                if (!isinit) {
                    // Undoes the page++ done in the handler. Example: loading page 3 fails, page
                    // returns to 2, and the next load-more asks for page 3 again.
                    page--;
                }
            }
        });
    }


    /**
     * Fetches up to 100 coupons of the given type for user_id in a single request, with no paging.
     */
    public void getpreferce(String type) {
        releativegif.setVisibility(View.VISIBLE);
        Call<PreferceInfo> call = RetrofitUtils.getApiUrl().getprecoun(type, user_id, 1, 100);
        call.enqueue(new Callback<PreferceInfo>() {
            @Override
            public void onResponse(Call<PreferceInfo> call, Response<PreferceInfo> response) {
                releativegif.setVisibility(View.GONE);
                // Any HTTP response counts as being back online here, even one whose body is
                // rejected below.
                if (rl_no_net.getVisibility() == View.VISIBLE) {
                    rl_no_net.setVisibility(View.GONE);
                    rlv_lv_listview.setVisibility(View.VISIBLE);
                }
                if (response.body() != null) {
                    Log.i("fmallprefre", response.body().getCode() + "--t");
                }
                if (response.body() == null || !response.body().getCode().equalsIgnoreCase("1")) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<PreferceInfo.PreferenceList> productinfo = response.body().getList();
                        // An empty or missing list leaves any grid adapter from an earlier
                        // response in place.
                        if (productinfo == null || productinfo.size() == 0) {
                            return;
                        } else {
                            counadapter = new CommonAdapter<PreferceInfo.PreferenceList>(context, productinfo, R.layout.layout_perfrencounitem) {
                                @Override
                                public void convert(ViewHolder holder, PreferceInfo.PreferenceList contentBean) {
                                    // A coupon type of "1" shows the dollertext label; any other
                                    // type shows zhetext instead.
                                    if (contentBean.getCou_type().equalsIgnoreCase("1")) {
                                        holder.settextvisiable(R.id.dollertext, View.VISIBLE);
                                        holder.settextvisiable(R.id.zhetext, View.GONE);

                                    } else {
                                        holder.settextvisiable(R.id.dollertext, View.GONE);
                                        holder.settextvisiable(R.id.zhetext, View.VISIBLE);
                                    }
                                    holder.setText(R.id.textprice,contentBean.getPrice());
                                    // An upper limit of "0" gets a fixed general-use label;
                                    // otherwise the label is built as a spend-at-least text around
                                    // the limit value.
                                    if (contentBean.getUpper_limit().equalsIgnoreCase("0")) {
                                        holder.setText(R.id.textdesc,"福袋通用券");
                                    } else {
                                        holder.setText(R.id.textdesc,"满"+contentBean.getUpper_limit()+"使用");
                                    }
                                    // End time is create_time plus e_time days in seconds.
                                    // Example: create_time "1000" and e_time "2" gives 2*86400 +
                                    // 1000 = 173800. A non-numeric value throws
                                    // NumberFormatException while the row is bound.
                                    int time = Integer.parseInt(contentBean.getE_time())*24*3600+Integer.parseInt(contentBean.getCreate_time());
                                    holder.setText(R.id.couponname,contentBean.getCon_name());
                                    holder.setText(R.id.coupotime,getDateToString(contentBean.getCreate_time() )+ "~" +getDateToString(time+"" ));
                                    TextView textview=   (TextView)holder.getConvertView().findViewById(R.id.text_use);
                                    final RelativeLayout rl_use =( RelativeLayout)holder.getConvertView().findViewById(R.id.rl_use);
                                    rl_use.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // user_id is read again on each tap so a login done
                                            // after this screen opened is picked up; the field is
                                            // overwritten as well.
                                            SharedPreferences sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                            user_id = sharedPreferences.getString("user_id", "");
                                            if(user_id.length() == 0) {
                                                // When ClickUtils.isFastClick() reports true the tap
                                                // is ignored, so rapid taps do not open several
                                                // login screens.
                                                if (ClickUtils.isFastClick()) {
                                                } else {
                                                    Intent intent = new Intent();
                                                    intent.setClass(PrefrerenActivity.this, LoginActivity.class);
                                                    startActivity(intent);
                                                }
                                            } else {
                                                receivecon(user_id, contentBean.getId(),textview,rl_use);
                                            }
                                        }
                                    });
                                }
                            };
                            prence_pro.setAdapter(counadapter);
                        }
                    }
                });

            }
            @Override
            public void onFailure(Call<PreferceInfo> call, Throwable t) {
                Log.i("fmallprefre", t + "--t");
                releativegif.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Claims one coupon for the user and updates the row's button text from the server's answer.
     */
    public void receivecon(String user_id, String coupon_id, TextView textView,RelativeLayout rl_use) {
        // The row stays disabled until either callback fires, which blocks repeated claims of the
        // same coupon while a request is pending.
        rl_use.setEnabled(false);
        releativegif.setVisibility(View.VISIBLE);
        // A ConcurrentSkipListMap keeps the keys in sorted order, so coupon_id comes before
        // user_id when the map is iterated.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("user_id", user_id);
        params.put("coupon_id", coupon_id);
        Call<ResponseBody> call = RetrofitUtils.getApiUrl().receivecon(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Re-enabled before parsing so the row is usable again even if parsing
                        // throws below.
                        rl_use.setEnabled(true);
                        releativegif.setVisibility(View.GONE);
                        try {
                            // A non-success response has no body here, so the null dereference, a
                            // missing key or a read error all fall into the catch, where only a
                            // log is written and no toast is shown.
                            String result = response.body().string();
                            JSONObject json = new JSONObject(result);
                            String code = json.getString("code");
                            String msg = json.getString("msg");
                            // Code "1" relabels the button to invite another claim; any other code
                            // relabels it as all claimed.
                            if (code.equalsIgnoreCase("1")) {
                                textView.setText("继续领取");
                            } else {
                                textView.setText("已领完");
                            }
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Log.i("fmallprefre", e+"e");
                        }
                    }
                });

            }

            @Override

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On network failure the row is re-enabled without any message or label change.
                releativegif.setVisibility(View.GONE);
               rl_use.setEnabled(true);

            }
        });
    }



    /**
     * Turns a string of epoch seconds into a yyyy-MM-dd date in the device's default time zone.
     * Null or empty returns null, which the caller's string concatenation shows as "null";
     * non-numeric text throws NumberFormatException.
     */
    public String getDateToString(String milSecond) {
        if(milSecond == null || milSecond.length() ==0){
            return null;
        }
        long lt = new Long(milSecond);
        Log.i("fmalpre",lt+"--fmalpre");
        // The value is in seconds, so it is scaled to the milliseconds Date expects. Example:
        // "86400" becomes 86400000 ms, one day after the epoch.
        Date date = new Date(lt*1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String res = format.format(date);
        return res;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_image_cart:
                intent.setClass(PrefrerenActivity.this, ShopCartActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_image_head:
                finish();
                break;
        }
    }

    /**
     * Created as a field initializer, so it binds to the looper of the thread that builds the
     * activity and handleMessage runs there, which lets the worker threads above touch views
     * through it.
     */
    public Handler refreshHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    rlv_lv_listview.hideHeaderView();
                    break;

                case 1:
                    if (isload == false) {
                        // page is advanced before the request. It is rolled back only when the
                        // request fails, not when it returns nothing.
                        page++;
                        GetProduceList(page, 10, false);

                    }
                    // The footer is hidden as soon as the next page is requested, not when its
                    // response arrives.
                    rlv_lv_listview.hideFooterView();
                    break;
            }
        }
    };
}

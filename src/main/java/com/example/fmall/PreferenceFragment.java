/*
 * Shows a pull-to-refresh list of exchange items loaded ten at a time, under a header that holds a
 * grid of coupons the user can claim. onCreateView inflates and caches the root view, and
 * onActivityCreated wires the views through initview, binds the adapter to the shared list, and
 * starts the first product request and the coupon request. A scroll listener switches the title
 * bar between a transparent and an opaque style, while refresh and load-more gestures post delayed
 * messages to refreshHandler. The fields page, isload and user_id are shared by GetProduceList,
 * refreshHandler and the coupon callbacks.
 */
package com.example.fmall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.lang.reflect.Field;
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

public class PreferenceFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view kept across onCreateView calls so the same hierarchy is reused.
     */
    View view;
    Context context;
    RefreshListview rlv_lv_listview;
    ImageView imagegif;
    RelativeLayout releativegif;
    RelativeLayout rl_title;
    RelativeLayout rl_image_head;
    ImageView back_iv;
    RelativeLayout rl_image_cart;
    ImageView image_cart;
    TextView tv_center;
    RelativeLayout rl_prenceimage;
    MyGridView prence_pro;
    View pagerview;
    /**
     * The same instance is handed to mAdapter, so pages appended here show up after
     * notifyDataSetChanged.
     */
    List<Exchange.ExchangeInfo> list;
    PreferceAdapter mAdapter;
    /**
     * Header image height minus 35dp, set in initview; the scroll listener compares the header's
     * on-screen offset against it.
     */
    int scollheight=0;
    CommonAdapter counadapter;
    RelativeLayout rl_use;
    /**
     * Current product page, starting at 1; refreshHandler increments it before a load-more and
     * GetProduceList's onFailure can step it back.
     */
    int page=1;

    private RelativeLayout rl_no_net;
    private TextView refresh;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only on the first call; later calls reuse the cached view.
        if (view==null) {
            view = inflater.inflate(R.layout.layout_preference,null);
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        // Must be set before initview, because getactionbar reads resources through context.
        context=getActivity();
        initview();
        rlv_lv_listview.setEnables(false, true);
        list=new ArrayList<>();
        // Empty string when no user is stored; it is still sent with the product and coupon
        // requests.
        user_id = getActivity().getSharedPreferences("userinfo", getActivity().MODE_PRIVATE).getString("user_id", "");
        mAdapter=new PreferceAdapter(getActivity(),list);
        rlv_lv_listview.setAdapter(mAdapter);
        page=1;
        // flag true marks a first or retry load, so an empty result does not trigger settext.
        GetProduceList(page,10,true);

        getpreferce("2");
        // Cleared here before any callback can run, since both requests complete asynchronously.
        isload=false;
        rlv_lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Forwarded so RefreshListview still receives the scroll events that the replaced
                // listener would otherwise take.
                rlv_lv_listview.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                rlv_lv_listview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                boolean b = firstVisibleItem == 0;
                int[] location = new int[2];
                rl_prenceimage.getLocationOnScreen(location);
                int y = location[1];

                Log.i("fmallclass",Math.abs(y)+"getScrollY"+scollheight);
                // Example at density 3: strbar is 105px, so a 600px header gives scollheight 495;
                // an offset of -200 has abs 200, which is within 495, so b2 is true.
                boolean b2 = scollheight >= Math.abs(y);

                boolean b3 = Math.abs(y) == 0;

                boolean connected = NetUtil.isConnected(getActivity());


                // An offset of exactly 0 counts as "header at the top" only while item 0 is
                // visible; without a connection the opaque style is always used.
                if (b2&&(!b3||b)&&connected) {
                    back_iv.setBackgroundResource(R.drawable.white_back);
                    image_cart.setBackgroundResource(R.drawable.shopcart_white);
                    tv_center.setTextColor(getResources().getColor(R.color.white));
                    rl_title.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                }else {
                    back_iv.setBackgroundResource(R.drawable.back_black);
                    image_cart.setBackgroundResource(R.drawable.icon_gouwuche);
                    rl_title.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                    tv_center.setTextColor(getResources().getColor(R.color.black));

                }
            }
        });

        rlv_lv_listview.setOnRefreshListener(new RefreshListview.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                // Waits one second off the main thread, then message 0 only hides the header; no
                // data is reloaded.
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
                // Message 1 asks refreshHandler to fetch the next page after a one-second delay.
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
     * Looks up the title views, adds the coupon header to the list, sizes the title bar and header
     * image by the status bar height, and sets up the loading overlay and the no-network retry.
     */
    public void initview(){
        rlv_lv_listview=view.findViewById(R.id.rlv_lv_listview);
        rl_title=view.findViewById(R.id.rl_title);
        rl_image_head=view.findViewById(R.id.rl_image_head);
        rl_image_cart=view.findViewById(R.id.rl_image_cart);
        back_iv=view.findViewById(R.id.back_iv);
        image_cart=view.findViewById(R.id.image_cart);
        tv_center=view.findViewById(R.id.tv_center);

        getLayoutInflater();
        // Removing the previous header keeps repeated calls from stacking headers.
        if (pagerview!=null) {
            rlv_lv_listview.removeHeaderView(pagerview);
        }
        pagerview=LayoutInflater.from(getActivity()).inflate(R.layout.layout_prefenceheader,rlv_lv_listview,false);

        rlv_lv_listview.addHeaderView(pagerview);

        rl_prenceimage=pagerview.findViewById(R.id.rl_prenceimage);
        prence_pro=pagerview.findViewById(R.id.prence_pro);

        final float scale = getResources().getDisplayMetrics().density;
        // Converts 50dp to pixels with rounding: at density 3, 150.5 truncates to 150.
        int height = (int) (50 * scale + 0.5f);

        int getactionbar = getactionbar();
        // Title bar height is status bar plus 50dp, for example 72 + 150 = 222px.
        int totalheight=getactionbar+height;
        Log.i("json",totalheight+"height");

        RelativeLayout.LayoutParams params1= (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        params1.height=totalheight;
        rl_title.setLayoutParams(params1);

        int getactionbar1 = getactionbar();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_prenceimage.getLayoutParams();
        int strbar= (int) (35 * scale + 0.5f);
        // Uses the layout height before the status bar is added, so the scroll threshold ignores
        // that extra space.
        scollheight=params.height-strbar;
        params.height=getactionbar1+params.height;
        Log.i("fmallclass",scollheight+"height");
        rl_prenceimage.setLayoutParams(params);


        rl_image_cart.setOnClickListener(this);
        // Clicks on rl_image_head reach onClick, but only the cart id starts an activity there.
        rl_image_head.setOnClickListener(this);


        releativegif=view.findViewById(R.id.releativegif);
        imagegif=view.findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);

        rl_no_net = view.findViewById(R.id.rl_no_net);
        refresh = view.findViewById(R.id.refresh);
        // The no-network overlay shown here is hidden by the first coupon response that arrives.
        if (!NetUtil.isConnected(getActivity())) {
            rl_no_net.setVisibility(View.VISIBLE);
            rlv_lv_listview.setVisibility(View.GONE);
        }
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageLoaderUtil.loadGifImg(imagegif);
                // Retry reloads the current page with flag true, plus the coupon grid.
                GetProduceList(page, 10,true);
                getpreferce("2");
            }
        });

    }

    /**
     * Set true when a product response is missing or has a code other than "1"; while true,
     * load-more no longer advances the page.
     */
    boolean isload=false;
    String user_id="";
    /**
     * Shows the loading overlay and requests one page; on code "1" it appends the items on the UI
     * thread, or calls settext when a load-more returns nothing.
     */
    public void GetProduceList(final int page, int pageSize , final boolean flag){
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getFbagTab(page,pageSize,"1",user_id).enqueue(new Callback<Exchange>() {
            @Override
            public void onResponse(Call<Exchange> call, final Response<Exchange> response) {
                releativegif.setVisibility(View.GONE);
                // A null body and any code other than "1" both take the else branch.
                if (response.body()!=null&&response.body().getCode().equalsIgnoreCase("1")){
                    // Skips UI work when the fragment is no longer attached; the overlay is
                    // already hidden above.
                    if (getActivity()==null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<Exchange.ExchangeInfo> list1=response.body().getList();
                            if (!flag&&list1.size()==0){
                                rlv_lv_listview.settext();
                            }else {
                                list.addAll(list1);
                                mAdapter.notifyDataSetChanged();
                            }

                        }
                    });

                }else {
                    isload=true;
                    rlv_lv_listview.settext();
                }
            }

            @Override
            public void onFailure(Call<Exchange> call, Throwable t) {
                releativegif.setVisibility(View.GONE);
                // The parameter page shadows the field, so the qualified name is needed. Example:
                // field 3 and a failed request for page 3 set the field to 2, so the next
                // load-more asks for 3 again.
                if (!flag&&PreferenceFragment.this.page==page) {
                    PreferenceFragment.this.page--;
                }
            }
        });
    }
    /**
     * Reads the status bar height through reflection on the internal dimen class and returns 0 if
     * any step throws.
     */
    public int getactionbar() {
        int statusBarHeight1 = 0;
        try {
            Class clazz = Class.forName("com.android.internal.R$dimen");
            Object obj = clazz.newInstance();
            Field field = clazz.getField("status_bar_height");
            // The field value is a resource id, which is then resolved to a pixel size.
            int temp = Integer.parseInt(field.get(obj).toString());
             statusBarHeight1 = context.getResources().getDimensionPixelSize(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight1;
    }



    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        if (v.getId()== R.id.rl_image_cart){

            intent.setClass(getActivity(),ShopCartActivity.class);
            startActivity(intent);

        }
    }

    /**
     * Fetches up to 100 coupons (page 1) for the given user type and binds them to the header grid
     * through a CommonAdapter.
     */
    public void getpreferce(String user_type){

        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getprecoun(user_type,user_id,1,100).enqueue(new Callback<PreferceInfo>() {
            @Override
            public void onResponse(Call<PreferceInfo> call, final Response<PreferceInfo> response) {
                releativegif.setVisibility(View.GONE);
                // Any response, even one with a failing code, hides the no-network overlay.
                if (rl_no_net.getVisibility() == View.VISIBLE) {
                    rl_no_net.setVisibility(View.GONE);
                    rlv_lv_listview.setVisibility(View.VISIBLE);
                }
                if (response.body()!=null){
                    Log.i("fmallprefre",response.body().getCode()+"--t");
                    String code = response.body().getCode();
                    if (code.equalsIgnoreCase("1")){
                        if (getActivity()==null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<PreferceInfo.PreferenceList> list=response.body().getList();
                                // An empty or null list returns early, so the grid keeps its
                                // previous adapter.
                                if (list==null||list.size()==0){
                                    return;
                                }
                                counadapter=new CommonAdapter<PreferceInfo.PreferenceList>(context,list,R.layout.layout_perfrencounitem) {
                                    @Override
                                    public void convert(ViewHolder holder, final PreferceInfo.PreferenceList item) {

                                        // Coupon type "1" shows the currency label; every other
                                        // type shows the discount label.
                                        if (item.getCou_type().equalsIgnoreCase("1")){
                                            holder.settextvisiable(R.id.dollertext,View.VISIBLE);
                                            holder.settextvisiable(R.id.zhetext,View.GONE);
                                        }else {
                                            holder.settextvisiable(R.id.dollertext,View.GONE);
                                            holder.settextvisiable(R.id.zhetext,View.VISIBLE);
                                        }
                                        holder.setText(R.id.textprice,item.getPrice());
                                        String upper_limit = item.getUpper_limit();
                                        // An upper limit of "0" gets the general-use text; any
                                        // other value is inserted into the threshold text.
                                        if (upper_limit.equalsIgnoreCase("0")){
                                            holder.setText(R.id.textdesc,"福袋通用券");
                                        }else {
                                            holder.setText(R.id.textdesc,"满"+upper_limit+"使用");
                                        }
                                        // End time in seconds is create_time plus e_time days:
                                        // create 1,000,000 with e_time 7 gives 1,000,000 + 604,800
                                        // = 1,604,800, computed in int.
                                        String e_time=Integer.parseInt(item.getE_time())*24*3600+Integer.parseInt(item.getCreate_time())+"";
                                        holder.setText(R.id.couponname,item.getCon_name());

                                        holder.setText(R.id.coupotime,getDateToString(item.getCreate_time())+"~"+getDateToString(e_time));

                                        final TextView textview=(TextView)holder.getConvertView().findViewById(R.id.text_use);
                                        // This field is overwritten for every bound row, so the
                                        // click handler uses its v argument instead.
                                        rl_use=(RelativeLayout)holder.getConvertView().findViewById(R.id.rl_use);

                                        rl_use.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                // Re-read at click time so a login made after the
                                                // grid loaded is picked up.
                                                user_id = getActivity().getSharedPreferences("userinfo", getActivity().MODE_PRIVATE).getString("user_id", "");
                                                if (user_id.length()==0){
                                                    // Opens the login screen unless
                                                    // ClickUtils.isFastClick reports a fast click.
                                                    if (!ClickUtils.isFastClick()){
                                                        Intent intent=new Intent();
                                                        intent.setClass(getActivity(),LoginActivity.class);
                                                        startActivity(intent);
                                                    }
                                                }else {
                                                    // The clicked view is passed on so only that row's
                                                    // button is disabled during the request.
                                                    receivecon(user_id,item.getId(),textview,(RelativeLayout) v);
                                                }
                                            }
                                        });


                                    }
                                };
                                prence_pro.setAdapter(counadapter);


                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<PreferceInfo> call, Throwable t) {
                Log.i("fmallprefre",t+"--t");
                releativegif.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Disables the row button, shows the overlay and posts the claim; the response's code picks
     * the button label and its msg is shown as a toast.
     */
    public void receivecon(String user_id,String coupon_id,final TextView textView,final RelativeLayout rl_use){
        rl_use.setEnabled(false);
        releativegif.setVisibility(View.VISIBLE);
        // A ConcurrentSkipListMap keeps the form keys in sorted order.
        Map<String,String> map=new ConcurrentSkipListMap<>();
        map.put("user_id",user_id);
        map.put("coupon_id",coupon_id);

        RetrofitUtils.getApiUrl().receivecon(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // When the fragment is detached it returns without touching any view, so the
                // button is not re-enabled here.
                if (getActivity()==null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rl_use.setEnabled(true);
                        releativegif.setVisibility(View.GONE);
                        try {
                            // The body stream can be read only once; a null body throws, and the
                            // catch below logs it.
                            String jsonData = response.body().string();
                            JSONObject jsonObject = new JSONObject(jsonData);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // Code "1" leaves the button inviting another claim; any other code
                            // sets the alternative label.
                            if (code.equalsIgnoreCase("1")){
                                textView.setText("继续领取");

                            }else {
                                textView.setText("已领完");
                            }
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                        }catch (Exception e){
                            Log.i("fmallprefre",e+"e");
                        }
                    }
                });

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                releativegif.setVisibility(View.GONE);
                rl_use.setEnabled(true);
            }
        });


    }

    /**
     * Turns a 10-digit seconds timestamp into yyyy-MM-dd in the default time zone, for example
     * "1600000000" becomes 1600000000000 ms; null or empty input returns null, and non-numeric
     * text throws NumberFormatException.
     */
    public String getDateToString(String time) {


        if (time==null||time.length()==0){
            return null;
        }

        Long aLong = new Long(time);
        Log.i("fmalpre",aLong+"--fmalpre");
        Date date = new Date(aLong*1000);//time是10位的秒级时间戳
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        sf.format(date);
        return sf.format(date);
    }

    /**
     * Tied to the looper of the thread that constructs the fragment, which lets the worker threads
     * above hand their results back to it.
     */
    public  Handler refreshHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    rlv_lv_listview.hideHeaderView();
                    break;

                case 1:
                    //刷新为1的时候加载更多
                    if (!isload){
                        // The page advances before the request is made; GetProduceList's onFailure
                        // steps it back if the request fails.
                        page++;
                        GetProduceList(page,10,false);
                    }
                    // The footer is hidden right away, without waiting for the page response.
                    rlv_lv_listview.hideFooterView();
                    break;
            }
        }
    };

}

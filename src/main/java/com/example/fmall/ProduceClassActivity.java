/*
 * Shows a two-pane product category screen: a left list of top-level categories and a right list
 * holding the checked category's children under a logo header. onCreate wires the views, reads an
 * optional type_id extra and calls GetClass. GetClass fetches the category tree over Retrofit,
 * marks one category as checked, refills the shared list field and builds a ChlidClassAdapter from
 * that category's children. ClassAdapter draws the left list from that same list object. A row tap
 * moves the check mark, swaps in a new child adapter and reloads the header logo. Both paths share
 * list, thlist, classadapter and classguang, and taps can only happen once GetClass has filled
 * list.
 */
package com.example.fmall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.adapter.ChlidClassAdapter;
import com.example.fmall.gson.ProClass;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.NewRefreshListview;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProduceClassActivity extends BaseActivity implements View.OnClickListener{
    View pagerview;
    RelativeLayout rl_homemsgheader,rl_top_searchheader, rl_home_topheader,rl_homemenuheader,releativegif;
    NewRefreshListview rlv_lv_listview;
    NewRefreshListview rlv_produce_listview;
    /**
     * Children of the checked category; replaced by reference on each selection and handed
     * straight to a new ChlidClassAdapter.
     */
    List<ProClass.ProClassInfo> thlist;
    /**
     * Top-level categories; this same object is given to ClassAdapter, so new data must be put
     * into it rather than assigned in its place.
     */
    List<ProClass.ProClassTitle> list;
    ClassAdapter classadapter;
    ChlidClassAdapter chlidClassAdapter;
    ImageView classguang,imagegif;
    private RelativeLayout rl_no_net,rl_search_content;
    private TextView refresh;
/**
 * Category id to preselect, compared case-insensitively with each category id; empty means the
 * first category is checked.
 */
String type_id="";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_produceclass);
        rl_homemsgheader = (RelativeLayout) findViewById(R.id.rl_homemsgheader);
        rlv_lv_listview = (NewRefreshListview) findViewById(R.id.rlv_lv_listview);
        rl_top_searchheader = (RelativeLayout) findViewById(R.id.rl_top_searchheader);
        rlv_lv_listview.setEnables(false, false);
        rlv_lv_listview.settextxian();
        rlv_produce_listview = (NewRefreshListview) findViewById(R.id.rlv_produce_listview);
        rlv_produce_listview.setEnables(false,false);
        rl_home_topheader=(RelativeLayout)findViewById(R.id.rl_home_topheader);
        rl_homemenuheader=(RelativeLayout)findViewById(R.id.rl_homemenuheader);
        rl_no_net= (RelativeLayout) findViewById(R.id.rl_no_net);
        rl_search_content= (RelativeLayout) findViewById(R.id.rl_search_content);
        refresh = (TextView) findViewById(R.id.refresh);
        // Offline at start: the no-network panel replaces the content area until a response with
        // code "1" arrives in GetClass.
        if (!NetUtil.isConnected(ProduceClassActivity.this)){
            rl_no_net.setVisibility(View.VISIBLE);
            rl_search_content.setVisibility(View.GONE);
        }
        // Retry button: restarts the loading animation and requests the categories again; GetClass
        // shows the loading overlay itself.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageLoaderUtil.loadGifImg(imagegif);
                GetClass();
            }
        });
        releativegif = (RelativeLayout) findViewById(R.id.releativegif);
        imagegif = (ImageView)findViewById(R.id.imagegif);
        //加载gif动画
        ImageLoaderUtil.loadGifImg(imagegif);
        getLayoutInflater();
        // Inflated with the list as parent so its layout params fit, but not attached (false);
        // addHeaderView then puts it above the child rows, and its classguang image shows the
        // selected category's logo.
        pagerview = LayoutInflater.from(ProduceClassActivity.this).inflate(R.layout.layout_classheader, rlv_produce_listview,false);
        rlv_produce_listview.addHeaderView(pagerview);
        classguang = (ImageView)pagerview.findViewById(R.id.classguang);
        // Empty until GetClass succeeds, so ClassAdapter reports zero rows and the left list
        // starts blank.
        list = new ArrayList<>();
        classadapter=new ClassAdapter(ProduceClassActivity.this,list);
        rlv_lv_listview.setAdapter(classadapter);
        //状态栏沉浸式
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_home_topheader.getLayoutParams();
        // Grows the top header by the value of getactionbar(), e.g. a 48 px header plus 24 gives
        // 72 px.
        layoutParams.height = layoutParams.height + getactionbar();
        rl_home_topheader.setLayoutParams(layoutParams);

        // The three header views share onClick below, which tells them apart by view id.
        rl_homemenuheader.setOnClickListener(this);
        rl_top_searchheader.setOnClickListener(this);
        rl_homemsgheader.setOnClickListener(this);
        // type_id is read only when the launching intent carries it; otherwise it stays empty and
        // the first category is checked.
        if (getIntent().hasExtra("type_id")){
            type_id=getIntent().getStringExtra("type_id");
        }
        GetClass();
    }
    /**
     * Shows the loading overlay, then requests the category tree asynchronously; both the response
     * and failure paths hide the overlay again.
     */
    public void GetClass() {
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getclass().enqueue(new Callback<ProClass>() {
            @Override
            public void onResponse(Call<ProClass> call, final Response<ProClass> response) {
                Log.i("produceclss",(response.body()==null?"null":response.body().getCode())+"code");
                releativegif.setVisibility(View.GONE);
                // Only a non-null body whose code equals "1" in any letter case updates the
                // screen; any other code just hides the overlay and leaves the lists as they were.
                if (response.body()!=null&&response.body().getCode().equalsIgnoreCase("1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A successful load shows the network is reachable, so the no-network
                            // panel is swapped back for the content.
                            if (rl_no_net.getVisibility()== View.VISIBLE){
                                rl_no_net.setVisibility(View.GONE);
                                rl_search_content.setVisibility(View.VISIBLE);
                            }
                            rlv_lv_listview.settextxian();
                            List<ProClass.ProClassTitle> list2=response.body().getList();
                            // The loop has no break, so every matching id is checked and the last
                            // match supplies thlist and the logo. For ids 3, 5, 7 and type_id 5,
                            // index 1 is checked and its children are shown; for type_id 9 nothing
                            // matches and index 0 is used.
                            if (type_id!=null&&type_id.length()!=0){
                                boolean isexits=false;
                                for (int i=0;i<list2.size();i++){
                                    if (type_id.equalsIgnoreCase(list2.get(i).getId())){
                                        list2.get(i).setIscheck("true");
                                        thlist = new ArrayList<>();
                                        thlist = list2.get(i).getChildren();
                                        ImageLoaderUtil.loadImg(classguang, list2.get(i).getCate_logo(), R.drawable.producedefault);
                                        isexits=true;
                                    }
                                }
                                if (!isexits){
                                    // This fallback reads index 0 directly, so it expects the
                                    // response to hold at least one category.
                                    list2.get(0).setIscheck("true");
                                    thlist=new ArrayList<ProClass.ProClassInfo>();
                                    thlist = list2.get(0).getChildren();
                                    ImageLoaderUtil.loadImg(classguang, list2.get(0).getCate_logo(), R.drawable.producedefault);

                                }
                            }else{
                                list2.get(0).setIscheck("true");
                                thlist = new ArrayList<>();
                                thlist = list2.get(0).getChildren();
                                ImageLoaderUtil.loadImg(classguang, list2.get(0).getCate_logo(), R.drawable.producedefault);
                            }
                            // Refills the shared list in place rather than replacing it. classadapter
                            // shows the change only after notifyDataSetChanged.
                            list.clear();
                            list.addAll(list2);
                            classadapter.notifyDataSetChanged();
                            // A new child adapter is built because thlist now refers to a
                            // different list object than the previous adapter held.
                            chlidClassAdapter = new ChlidClassAdapter(ProduceClassActivity.this, thlist);
                            rlv_produce_listview.setAdapter(chlidClassAdapter);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ProClass> call, Throwable t) {
                // Network or parsing failure: only the overlay is hidden; the lists and the
                // no-network panel stay as they were.
                Log.i("produceclss",t+"t");
                releativegif.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Adapter for the left category column; it holds the outer list object, and its row taps
     * update outer state: thlist, the child adapter and the header logo.
     */
    public  class ClassAdapter extends BaseAdapter {
        Context context;
        List<ProClass.ProClassTitle> list;
        public ClassAdapter(Context context,List<ProClass.ProClassTitle> list){
            this.context=context;
            this.list=list;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so no rows are drawn.
            return list==null?0:list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View recycling: a new row is inflated and its child views cached in a ViewHolder
            // tag, while a recycled row reuses the tag and skips the lookups.
            if (convertView==null){
                convertView= LayoutInflater.from(context).inflate(R.layout.layout_classitem,parent,false);
                holder=new ViewHolder();
                holder.imagecheck=(ImageView)convertView.findViewById(R.id.imagecheck);
                holder.classtitle=(TextView)convertView.findViewById(R.id.classtitle);
                holder.rl_class=(RelativeLayout) convertView.findViewById(R.id.rl_class);
                convertView.setTag(holder);
            }else {
                holder=(ViewHolder)convertView.getTag();
            }
            holder.classtitle.setText(list.get(position).getName());
            // The check flag is a string; only "true" in any letter case marks the row selected
            // with a white background and 15 sp text, while null or anything else gives the homebg
            // background and 13 sp text.
            if (list.get(position).getIscheck()!=null&&list.get(position).getIscheck().equalsIgnoreCase("true")) {
                holder.imagecheck.setVisibility(View.VISIBLE);
                holder.rl_class.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.classtitle.setTextSize(15);
            }else {
                holder.imagecheck.setVisibility(View.GONE);
                holder.rl_class.setBackgroundColor(context.getResources().getColor(R.color.homebg));
                holder.classtitle.setTextSize(13);
            }
            // The listener is set again on every bind because recycled rows move between
            // positions; the final position ties the tap to the item now shown.
            holder.rl_class.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every flag first so exactly one category ends up checked. It then
                    // redraws the left list and rebuilds the right list from the tapped category's
                    // children.
                    for (int j=0;j<list.size();j++){
                        list.get(j).setIscheck("false");
                    }
                    list.get(position).setIscheck("true");
                    thlist = new ArrayList<>();
                    thlist = list.get(position).getChildren();
                    classadapter.notifyDataSetChanged();
                    chlidClassAdapter = new ChlidClassAdapter(ProduceClassActivity.this, thlist);
                    rlv_produce_listview.setAdapter(chlidClassAdapter);
                    ImageLoaderUtil.loadImg(classguang, list.get(position).getCate_logo(), R.drawable.producedefault);
                }
            });

            return convertView;
        }
        /**
         * Holds a row's child views so getView can rebind them without looking them up again.
         */
        public  class ViewHolder{
            ImageView imagecheck;
            TextView classtitle;
            RelativeLayout rl_class;
        }
    }
    @Override
    public void onClick(View v) {
        Intent intent =new Intent();
        // The menu header closes this screen, the message header opens ShopCartActivity and the
        // search header opens SearchActivity; other ids do nothing.
        switch (v.getId()){
            case R.id.rl_homemenuheader:
                finish();
                break;
            case R.id.rl_homemsgheader:
                intent.setClass(ProduceClassActivity.this, ShopCartActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_top_searchheader:
                intent.setClass(ProduceClassActivity.this, SearchActivity.class);
                startActivity(intent);
                break;
        }

    }
}

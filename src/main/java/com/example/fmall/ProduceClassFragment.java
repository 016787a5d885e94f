/*
 * Hosts the same two-pane category browser as a Fragment: the left list holds top-level
 * categories, and the right list holds the checked category's children under a logo header.
 * onCreateView keeps one inflated root across calls. onActivityCreated wires views from that root
 * and calls GetClass, which fetches the category tree, picks the checked category and fills both
 * lists. ClassAdapter shares the outer list object; a row tap moves the check mark and rebuilds
 * the right list. The menu header is hidden, and the firstSetup flag stops the header view and the
 * status-bar padding from being applied twice when the cached root is reused.
 */
package com.example.fmall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

public class ProduceClassFragment extends Fragment implements View.OnClickListener{
    /**
     * view caches the root layout for the life of this Fragment instance, and pagerview caches the
     * header of the child list.
     */
    View pagerview,view;
    RelativeLayout rl_homemsgheader,rl_top_searchheader, rl_home_topheader,rl_homemenuheader,releativegif;
    NewRefreshListview rlv_lv_listview;
    NewRefreshListview rlv_produce_listview;
    List<ProClass.ProClassInfo> thlist;
    List<ProClass.ProClassTitle> list;
    ClassAdapter classadapter;
    ChlidClassAdapter chlidClassAdapter;
    ImageView classguang,imagegif;
    private RelativeLayout rl_no_net,rl_search_content;
    private TextView refresh;
    /**
     * Category id to preselect; nothing in this class assigns it, so unless it is set from
     * elsewhere it stays empty and the first category is checked.
     */
    String type_id="";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only once per Fragment instance; later calls return the same root.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_produceclass, null);
        }

        // A cached root may still sit in the container from an earlier view, and a View can have
        // only one parent, so it is detached before being returned.
        final ViewGroup mViewGroup = (ViewGroup) view.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(view);
        }
        return view;
    }
    /**
     * Runs after onCreateView, so view is set here, and every lookup goes through that cached
     * root.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rl_homemsgheader = (RelativeLayout) view.findViewById(R.id.rl_homemsgheader);
        rlv_lv_listview = (NewRefreshListview) view.findViewById(R.id.rlv_lv_listview);
        rl_top_searchheader = (RelativeLayout) view.findViewById(R.id.rl_top_searchheader);
        rlv_lv_listview.setEnables(false, false);
        rlv_lv_listview.settextxian();
        rlv_produce_listview = (NewRefreshListview) view.findViewById(R.id.rlv_produce_listview);
        rlv_produce_listview.setEnables(false,false);
        rl_home_topheader=(RelativeLayout)view.findViewById(R.id.rl_home_topheader);
        rl_homemenuheader=(RelativeLayout)view.findViewById(R.id.rl_homemenuheader);
        rl_no_net= (RelativeLayout) view.findViewById(R.id.rl_no_net);
        rl_search_content= (RelativeLayout) view.findViewById(R.id.rl_search_content);
        refresh = (TextView) view.findViewById(R.id.refresh);
        // Offline at start: the no-network panel is shown until a later successful GetClass swaps
        // it back.
        if (!NetUtil.isConnected(getActivity())){
            rl_no_net.setVisibility(View.VISIBLE);
            rl_search_content.setVisibility(View.GONE);
        }
        // Retry restarts the loading animation and requests the categories again.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageLoaderUtil.loadGifImg(imagegif);
                GetClass();
            }
        });
        releativegif = (RelativeLayout) view.findViewById(R.id.releativegif);
        imagegif = (ImageView)view.findViewById(R.id.imagegif);
        //加载gif动画
        ImageLoaderUtil.loadGifImg(imagegif);
        getLayoutInflater();
        // When the root is reused, rlv_produce_listview already holds the header, so it is
        // inflated and added only on the first pass, leaving one copy in the list.
        boolean firstSetup = pagerview == null;
        if (firstSetup) {
            pagerview = LayoutInflater.from(getActivity()).inflate(R.layout.layout_classheader, rlv_produce_listview,false);
            rlv_produce_listview.addHeaderView(pagerview);
        }
        // Looked up again on each pass, from the single cached header.
        classguang = (ImageView)pagerview.findViewById(R.id.classguang);
        // A new list and ClassAdapter are made on every pass, so the left list is empty until
        // GetClass refills it.
        list = new ArrayList<>();
        classadapter=new ClassAdapter(getActivity(),list);
        rlv_lv_listview.setAdapter(classadapter);
        //状态栏沉浸式
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_home_topheader.getLayoutParams();
        // Padding is added once: a 48 px header and a 24 px status bar give 72 on the first pass;
        // without this guard a reused root would grow to 96.
        if (firstSetup) {
            layoutParams.height = layoutParams.height + getactionbar();
            rl_home_topheader.setLayoutParams(layoutParams);
        }
        // The menu header is hidden and gets no click listener, so this screen has no header back
        // button.
        rl_homemenuheader.setVisibility(View.GONE);
        rl_top_searchheader.setOnClickListener(this);
        rl_homemsgheader.setOnClickListener(this);
        GetClass();
    }
    //状态栏高度
    public int getactionbar(){
        // Looks up the status_bar_height field of com.android.internal.R$dimen by reflection,
        // parses its value as a resource id and converts it to pixels. Any exception, including
        // one from a null getActivity(), leaves the result at 0, so no padding is added.
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object set = c.newInstance();
            int field = Integer.parseInt(c.getField("status_bar_height").get(set).toString());
            statusBarHeight = getActivity().getResources().getDimensionPixelSize(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
    /**
     * Shows the loading overlay, then fetches the categories asynchronously; each outcome hides
     * the overlay again.
     */
    public void GetClass() {
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getclass().enqueue(new Callback<ProClass>() {
            @Override
            public void onResponse(Call<ProClass> call, final Response<ProClass> response) {
                // A missing body or code ends the handling here after the overlay is hidden, and
                // the lists stay as they were.
                if (response.body() == null || response.body().getCode() == null) {
                    releativegif.setVisibility(View.GONE);
                    return;
                }
                Log.i("produceclss",response.body().getCode()+"code");
                releativegif.setVisibility(View.GONE);
                // Requires code "1" in any letter case and an attached Fragment; getActivity() is
                // null once detached, and then the UI update is skipped.
                if (response.body().getCode().equalsIgnoreCase("1") && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (rl_no_net.getVisibility()== View.VISIBLE){
                                rl_no_net.setVisibility(View.GONE);
                                rl_search_content.setVisibility(View.VISIBLE);
                            }
                            rlv_lv_listview.settextxian();
                            List<ProClass.ProClassTitle> list2=response.body().getList();
                            // The loop has no break, so every matching id gets checked, and the
                            // last match decides thlist and the logo. With ids 2, 4, 6 and type_id
                            // 6, index 2 is checked; with type_id 8 nothing matches and index 0 is
                            // used.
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
                                    // Index 0 is read directly, so this fallback expects at least
                                    // one category in the response.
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
                            // Refills the shared list in place instead of reassigning it. classadapter
                            // shows the change only after notifyDataSetChanged.
                            list.clear();
                            list.addAll(list2);
                            classadapter.notifyDataSetChanged();
                            // A new child adapter replaces the old one because thlist now refers
                            // to another list object.
                            chlidClassAdapter = new ChlidClassAdapter(getActivity(), thlist);
                            rlv_produce_listview.setAdapter(chlidClassAdapter);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ProClass> call, Throwable t) {
                // Failure only hides the overlay; lists and the no-network panel are left
                // unchanged.
                Log.i("produceclss",t+"t");
                releativegif.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Left-column adapter; it holds the outer list object, and its taps write to the outer thlist,
     * child adapter and header logo.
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
            // A null list is treated as empty and draws no rows.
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
            // New rows are inflated and their child views cached in a ViewHolder tag; recycled
            // rows read the tag instead of searching again.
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
            // Only the string "true", in any letter case, marks a row as selected; null or any
            // other value draws it unselected with the homebg background and 13 sp text.
            if (list.get(position).getIscheck()!=null&&list.get(position).getIscheck().equalsIgnoreCase("true")) {
                holder.imagecheck.setVisibility(View.VISIBLE);
                holder.rl_class.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.classtitle.setTextSize(15);
            }else {
                holder.imagecheck.setVisibility(View.GONE);
                holder.rl_class.setBackgroundColor(context.getResources().getColor(R.color.homebg));
                holder.classtitle.setTextSize(13);
            }
            // Set again on each bind, since a recycled row may now show a different position; the
            // captured final position picks the item tapped.
            holder.rl_class.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every flag is reset before the tapped one is set, so one category stays
                    // checked. The left list then redraws, and the right list is rebuilt from the
                    // tapped category's children.
                    for (int j=0;j<list.size();j++){
                        list.get(j).setIscheck("false");
                    }
                    list.get(position).setIscheck("true");
                    thlist = new ArrayList<>();
                    thlist = list.get(position).getChildren();
                    classadapter.notifyDataSetChanged();
                    chlidClassAdapter = new ChlidClassAdapter(getActivity(), thlist);
                    rlv_produce_listview.setAdapter(chlidClassAdapter);
                    ImageLoaderUtil.loadImg(classguang, list.get(position).getCate_logo(), R.drawable.producedefault);
                }
            });

            return convertView;
        }
        /**
         * Cached child views of one row, read back from the row's tag.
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
        // Search header opens SearchActivity and message header opens ShopCartActivity; the
        // menu-header case does nothing, matching its hidden state.
        switch (v.getId()){
            case R.id.rl_homemenuheader:
                break;
            case R.id.rl_homemsgheader:
                intent.setClass(getActivity(), ShopCartActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_top_searchheader:
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
        }

    }
}

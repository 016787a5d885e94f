/*
 * Wraps all exchange items in a single outer row whose grid takes its column count from
 * ProduceListActivity.num, so the screen can switch between one column and several. The grid's
 * CommonAdapter picks which image views are visible from that count and sizes the grid image as a
 * square when there is more than one column. It also formats the price and counters, and opens
 * ProduceDetailActivity for the tapped item with its id, ignoring taps that ClickUtils reports as
 * fast repeats.
 */
package com.example.fmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.fmall.ProduceDetailActivity;
import com.example.fmall.ProduceListActivity;
import com.example.fmall.R;
import com.example.fmall.gson.Exchange;
import com.example.fmall.util.ClickUtils;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.CommonAdapter;
import com.example.fmall.view.MyGridView;
import com.example.fmall.view.ViewHolder;

import java.util.List;

public class ProduceListAdapter extends BaseAdapter {
    Context context;
    List<Exchange.ExchangeInfo> list;
    public ProduceListAdapter(Context context, List<Exchange.ExchangeInfo> list){
        this.context=context;
        this.list=list;
    }
    @Override
    public int getCount() {
        // One row whenever the list exists; every item is shown inside that row's grid.
        return list==null?0:1;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is inflated fresh on each call, so ProduceListActivity.num is read again each
        // time the outer list redraws; changing num and refreshing rebuilds the grid with the new
        // column count.
        View view= LayoutInflater.from(context).inflate(R.layout.layout_plitem,parent,false);
        MyGridView mMyGridView = (MyGridView) view.findViewById(R.id.rlv_gridview);
        // Copied into a final local so the inner adapter uses the column count read when this row
        // was built.
        final int nume= ProduceListActivity.num;
        mMyGridView.setNumColumns(nume);
        Log.i("fmallclass", list.size()+"size");
        if(list!=null&&list.size()>0){
            mMyGridView.setAdapter(new CommonAdapter<Exchange.ExchangeInfo>(context, list, R.layout.layout_plgriditem) {
                @Override
                public void convert(ViewHolder mViewHolder, final Exchange.ExchangeInfo item) {
                    ImageView sigleImage=(ImageView)mViewHolder.getConvertView().findViewById(R.id.sigleimage);
                    ImageView productImage=(ImageView)mViewHolder.getConvertView().findViewById(R.id.productiamge);
                    // With one column, only sigleimage shows. Otherwise sigleimage is hidden and
                    // productiamge and produceimage are shown.
                    if(nume==1){
                        mViewHolder.setimaevisiable(R.id.sigleimage, View.VISIBLE);
                        mViewHolder.setimaevisiable(R.id.productiamge, View.GONE);
                        mViewHolder.setimaevisiable(R.id.produceimage, View.GONE);
                    }else{
                        mViewHolder.setimaevisiable(R.id.sigleimage, View.GONE);
                        mViewHolder.setimaevisiable(R.id.productiamge, View.VISIBLE);
                        mViewHolder.setimaevisiable(R.id.produceimage, View.VISIBLE);
                        //动态调整图片的大小：默认显示图片的大小为屏幕的宽度的一半
                        float scale = mContext.getResources().getDisplayMetrics().density;
                        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics dm = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(dm);
                        RelativeLayout.LayoutParams linearParams=(RelativeLayout.LayoutParams)productImage. getLayoutParams();
                        // Two square columns split the screen width minus 25dp (scaled by density
                        // and rounded by +0.5). For example, 1080 pixels at density 3 gives (1080
                        // - 75) / 2 = 502 pixels per side. This runs only in the multi-column
                        // branch.
                        int size=(dm.widthPixels-(int) (25*scale + 0.5f)) / 2;
                        linearParams.width =size;
                        linearParams.height=size;
                        productImage.setLayoutParams(linearParams);
                    }


                    mViewHolder.setText(R.id.texttile,item.getTitle());
                    // A null or "0" coin value shows yuan only. Otherwise coins are shown, with
                    // "+￥" and the cash part added unless price_one_coin is null or "0".
                    if(item.getBless_one_coin()==null||item.getBless_one_coin().equalsIgnoreCase("0")){
                        mViewHolder.sethtmelText(R.id.produceprice,"<small>￥</small>"+item.getSpec_one_price());
                    }else{
                        if(item.getPrice_one_coin()==null||item.getPrice_one_coin().equalsIgnoreCase("0")){
                            mViewHolder.sethtmelText(R.id.produceprice,item.getBless_one_coin()+"<small>福币</small>");
                        }else{
                            mViewHolder.sethtmelText(R.id.produceprice,item.getBless_one_coin()+"<small>福币</small><big>+</big>￥"+item.getPrice_one_coin());
                        }
                    }
                    mViewHolder.setText(R.id.producecommit,item.getPay_count()+"人付款");
                    // Counters here are strings compared with "0". Both visibility states are set
                    // so a reused cell never keeps a previous item's state.
                    if(item.getPay_count().equals("0")){
                        mViewHolder.getView(R.id.producecommit).setVisibility(View.GONE);
                    }else{
                        mViewHolder.getView(R.id.producecommit).setVisibility(View.VISIBLE);
                    }
                    if(item.getPay_comment().equals("0")){
                        mViewHolder.getView(R.id.producecomment).setVisibility(View.GONE);
                    }else{
                        mViewHolder.getView(R.id.producecomment).setVisibility(View.VISIBLE);
                    }
                    if(item.getGood_comment().equals("0")){
                        mViewHolder.getView(R.id.producegood).setVisibility(View.GONE);
                    }else{
                        mViewHolder.getView(R.id.producegood).setVisibility(View.VISIBLE);
                    }
                    mViewHolder.setText(R.id.producecommit,item.getPay_count()+"人付款");
                    mViewHolder.setText(R.id.producecomment,item.getPay_comment()+"条评论");
                    // The good rating shows as a bare percentage, for example "98%", with no 好评
                    // prefix.
                    mViewHolder.setText(R.id.producegood,item.getGood_comment()+"%");
                    // Both image views get the same picture, so switching the column count changes
                    // only which view is visible.
                    ImageLoaderUtil.loadImg(sigleImage, item.getImg(), R.drawable.producedefault);
                    ImageLoaderUtil.loadImg(productImage, item.getImg(), R.drawable.producedefault);
                    mViewHolder.getView(R.id.rl_produce).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When isFastClick returns true the tap is ignored, so rapid repeats
                            // start no extra detail screen.
                            if (!ClickUtils.isFastClick()) {
                                Intent intent=new Intent();
                                intent.putExtra("id",item.getId());
                                intent.setClass(context, ProduceDetailActivity.class);
                                context.startActivity(intent);
                            }

                        }
                    });
                }
            });
        }
        return view;
    }
}

/*
 * Feeds an outer list with one row that holds a two-column grid of every product in the list.
 * getCount reports one row whenever the list is non-null, and getView inflates that row and binds
 * a CommonAdapter over the whole list to its grid. Each grid cell sizes its image to about half
 * the screen width and chooses comment or placeholder visibility from the proprietary flag. It
 * also formats a price in yuan, coins or both, marks lucky products with an inline icon in the
 * title, and opens ProduceDetailActivity with the item's id when tapped.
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
import android.widget.TextView;

import com.example.fmall.ProduceDetailActivity;
import com.example.fmall.R;
import com.example.fmall.gson.Produce;
import com.example.fmall.view.CommonAdapter;
import com.example.fmall.view.MyGridView;
import com.example.fmall.view.TextAndPictureUtil;
import com.example.fmall.view.ViewHolder;

import java.util.List;

public class ProduceAdapter extends BaseAdapter {
    /**
     * Handed as a whole to the inner grid adapter, so every item appears inside the single outer
     * row rather than one row per item.
     */
    List<Produce.ProduceItem> list;
    private Context mContext;

    public ProduceAdapter(Context mContext,List<Produce.ProduceItem> list) {
        this.mContext = mContext;
        this.list=list;
    }
    @Override
    public int getCount() {
        // Returns one, not list.size(), because the whole list is drawn inside the grid of that
        // single row; a null list gives zero rows, so getView is not asked for any.
        return list==null?0:1;
    }

    @Override
    public Object getItem(int position) {
        // Only position 0 is ever requested, so this yields the first product rather than the
        // row's whole content.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call without reusing convertView, so the grid and its
        // adapter are rebuilt every time the outer list redraws.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_personlist, parent, false);
        final MyGridView mMyGridView = (MyGridView) view.findViewById(R.id.rlv_gridview);
        mMyGridView.setNumColumns(2);
        Log.i("json", list.size()+"size");
        // With an empty list the grid gets no adapter and the row shows an empty grid.
        if (list!=null&&list.size()>0) {
            mMyGridView.setAdapter(new CommonAdapter<Produce.ProduceItem>(mContext, list, R.layout.layout_productitem) {
                @Override
                public void convert(final ViewHolder mViewHolder, final Produce.ProduceItem item) {
                    final TextView texttile = (TextView) mViewHolder.getConvertView().findViewById(R.id.texttile);
                    ImageView produceimg=(ImageView)mViewHolder.getConvertView().findViewById(R.id.productiamge);
                    // The image is requested first; the sizing below changes only the layout
                    // params of the same view.
                    mViewHolder.setImageload(R.id.productiamge, item.getImg(), R.drawable.producedefault);
                    //动态调整图片的大小：默认显示图片的大小为屏幕的宽度的一半
                    float scale = mContext.getResources().getDisplayMetrics().density;
                    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics dm = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(dm);

                    RelativeLayout.LayoutParams linearParams=(RelativeLayout.LayoutParams)produceimg. getLayoutParams();
                    // Half the screen width minus 5dp, with the dp value scaled by density and
                    // rounded by +0.5. For example, a width of 1080 and a density of 3 give 540 -
                    // 15 = 525 pixels, used for both sides so the image stays square.
                    int size=(dm.widthPixels) / 2-(int) (5*scale + 0.5f);
                    linearParams.width =size;
                    linearParams.height=size;
                    produceimg.setLayoutParams(linearParams);
                    // A proprietary value of "1" hides the comment count and shows rl_place; any
                    // other value does the reverse.
                    if(item.getProprietary().equalsIgnoreCase("1")){
                        mViewHolder.settextvisiable(R.id.producecomment,View.GONE);
                        mViewHolder.setrlvisiable(R.id.rl_place,View.VISIBLE);
                    }else{
                        mViewHolder.settextvisiable(R.id.producecomment,View.VISIBLE);
                        mViewHolder.setrlvisiable(R.id.rl_place,View.GONE);
                    }
                    mViewHolder.setText(R.id.producecomment,item.getPay_comment()+"条评论");
                    mViewHolder.setText(R.id.producecommit,item.getPay_count()+"人付款");
                    // A null or "0" coin value shows yuan with spec_one_price. Coins without a
                    // cash part show coins only, and both together show coins plus yuan, such as
                    // "50福币+￥9.9". The text is rendered as HTML so the small and big tags take
                    // effect.
                    if(item.getBless_one_coin()==null||item.getBless_one_coin().equalsIgnoreCase("0")){
                        mViewHolder.sethtmelText(R.id.produceprice,"<small>￥</small>"+item.getSpec_one_price());
                    }else{
                        if(item.getPrice_one_coin()==null||item.getPrice_one_coin().equalsIgnoreCase("0")){
                            mViewHolder.sethtmelText(R.id.produceprice,item.getBless_one_coin()+"<small>福币</small>");
                        }else{
                            mViewHolder.sethtmelText(R.id.produceprice,item.getBless_one_coin()+"<small>福币</small><big>+</big>￥"+item.getPrice_one_coin());
                        }
                    }

                    //判断幸运商品标志
                    if(item.getIs_lucky_goods().equalsIgnoreCase("0")){
                        texttile.setText(item.getTitle());
                    }else{
                        texttile.setText(TextAndPictureUtil.getText(mContext,item.getTitle(), R.drawable.produce_xuan));
                    }
                    // rl_tuiproduce is the click target, and the final item captured here makes
                    // each cell open its own product id.
                    RelativeLayout rl_tuiproduce=(RelativeLayout)mViewHolder.getConvertView().findViewById(R.id.rl_tuiproduce);
                    rl_tuiproduce.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent();
                            intent.putExtra("id",item.getId());
                            intent.setClass(mContext, ProduceDetailActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
                }
            });
        }
        return view;
    }
}

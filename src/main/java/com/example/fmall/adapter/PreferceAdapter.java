/*
 * Shows a whole list of exchange items as a single list row that contains a two-column grid.
 * getCount reports one row whenever the list exists, and getView builds that row's grid through
 * CommonAdapter. Each grid cell shows a price, an image sized to half the screen width, and a
 * click that opens the product detail screen with the item id.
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
import com.example.fmall.R;
import com.example.fmall.gson.Exchange;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.CommonAdapter;
import com.example.fmall.view.MyGridView;
import com.example.fmall.view.ViewHolder;

import java.util.List;

public class PreferceAdapter extends BaseAdapter {
    List<Exchange.ExchangeInfo> list;
    Context context;
    public PreferceAdapter(Context context, List<Exchange.ExchangeInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        if(list==null){
            return 0;
        }
        // One row holds every item, so the count is 1 whatever the list size.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // Only position 0 is ever requested, which returns the first item.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is inflated again on every call, ignoring convertView.
        convertView = LayoutInflater.from(context).inflate(R.layout.layout_plitem, parent,
                false);
        MyGridView gridview= (MyGridView) convertView.findViewById(R.id.rlv_gridview);
        gridview.setNumColumns(2);
        // This log is reached only for a non-null list, because getCount returns 0 when the list
        // is null.
        Log.i("fmallclass",list.size()+"size");
        if (list != null&&list.size()>0) {
            gridview.setAdapter(new CommonAdapter<Exchange.ExchangeInfo>(context,list,R.layout.layout_plgriditem) {
                @Override
                public void convert(final ViewHolder holder, final Exchange.ExchangeInfo item) {
                    ImageView productiamge = (ImageView)holder.getConvertView().findViewById(R.id.productiamge);
                    holder.setimaevisiable(R.id.sigleimage, View.GONE);
                    holder.setimaevisiable(R.id.productiamge, View.VISIBLE);
                    holder.setText(R.id.texttile,item.getTitle());
                    String cashprice = item.getPrice_one_coin();
                  String  bless_icons = item.getBless_one_coin();
                    // A nonzero coin price shows coins, plus cash when that is nonzero. Otherwise
                    // the cell shows the plain spec price in yuan.
                    if(bless_icons!=null&&!bless_icons.equalsIgnoreCase("0")){
                        if(cashprice!=null&&!cashprice.equalsIgnoreCase("0")){
                            holder.sethtmelText(R.id.produceprice, bless_icons+"<small>福币</small>" +"<big>+</big>"+"￥"+ cashprice);
                        }else{
                            holder.sethtmelText(R.id.produceprice,bless_icons+ "<small>福币</small>");
                        }
                    }else{
                        holder.sethtmelText(R.id.produceprice, "<small>￥</small>"+item.getSpec_one_price());
                    }
                    holder.setText(R.id.producecommit,item.getPay_count()+"人付款");
                    ImageLoaderUtil.loadImg(productiamge,item.getImg(),R.drawable.producedefault);
                    float scale = mContext.getResources().getDisplayMetrics().density;
                    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics dm = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(dm);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)productiamge.getLayoutParams();

                    // Width and height are equal, so the cell is square. It takes half of the
                    // screen width less 25dp. Example: a 1080px screen at density 3 takes off
                    // (int)75.5 = 75px, giving 502px.
                    layoutParams.width = (dm.widthPixels-(int)(25*scale+0.5f))/2;
                    layoutParams.height = (dm.widthPixels-(int)(25*scale+0.5f))/2;
                    productiamge.setLayoutParams(layoutParams);

                    //点击事件
                    View rl_produce = holder.getView(R.id.rl_produce);
                    // The click passes the item id under the "id" extra to ProduceDetailActivity,
                    // started from the outer adapter's context.
                    rl_produce.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("id", item.getId());
                            intent.setClass(context, ProduceDetailActivity.class);
                            context.startActivity(intent);
                        }
                    });

                }
            });
        }
        return convertView;
    }

}

/*
 * Lists category products one per row using the view-holder pattern: a row's first use inflates
 * layout_plgriditem and caches its six child views in the tag, and later uses reuse them. Each
 * bind loads the image, sets the title and price, and hides whichever of the paid, comment and
 * good-rating counters is zero.
 */
package com.example.fmall.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fmall.R;
import com.example.fmall.gson.ProduceClassBean;
import com.example.fmall.util.ImageLoaderUtil;

import java.util.List;

public class ProduceClassListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ProduceClassBean.ListBean> list;

    public ProduceClassListAdapter(Context context, List<ProduceClassBean.ListBean> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // One row per item; the list must be non-null before the adapter is attached, since its
        // size is read directly.
        return list.size();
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
        ViewHolder holder;
        // A recycled convertView already carries its ViewHolder in the tag, so findViewById runs
        // only once per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_plgriditem, parent, false);
            holder = new ViewHolder();
            holder.sigleimage = (ImageView) convertView.findViewById(R.id.sigleimage);
            holder.texttile = (TextView) convertView.findViewById(R.id.texttile);
            holder.produceprice = (TextView) convertView.findViewById(R.id.produceprice);
            holder.producecommit = (TextView) convertView.findViewById(R.id.producecommit);
            holder.producecomment = (TextView) convertView.findViewById(R.id.producecomment);
            holder.producegood = (TextView) convertView.findViewById(R.id.producegood);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoaderUtil.loadImg(holder.sigleimage, list.get(position).getImg(), R.drawable.producedefault);
        holder.texttile.setText(list.get(position).getTitle());
        // A coin value of "0" shows yuan only. Otherwise coins are shown, with a "+￥" cash part
        // added unless price_one_coin is "0". Both strings are compared with equals, so both coin
        // fields must be non-null.
        if (list.get(position).getBless_one_coin().equals("0")) {
            holder.produceprice.setText(Html.fromHtml("<small>￥</small>" + list.get(position).getSpec_one_price()));
        } else {
            if (list.get(position).getPrice_one_coin().equals("0")) {
                holder.produceprice.setText(Html.fromHtml(list.get(position).getBless_one_coin() + "<small>福币</small>"));
            } else {
                holder.produceprice.setText(Html.fromHtml(list.get(position).getBless_one_coin() + "<small>福币</small><big>+</big>￥" + list.get(position).getPrice_one_coin()));

            }
        }
        // Visibility is set in both branches because a recycled row may come from an item whose
        // counter was hidden; setting only one state would keep the old one.
        if (list.get(position).getPay_count() == 0) {
            holder.producecommit.setVisibility(View.GONE);
        } else {
            holder.producecommit.setVisibility(View.VISIBLE);
        }
        if (list.get(position).getPay_comment() == 0) {
            holder.producecomment.setVisibility(View.GONE);
        } else {
            holder.producecomment.setVisibility(View.VISIBLE);
        }
        if (list.get(position).getGood_comment() == 0) {
            holder.producegood.setVisibility(View.GONE);
        } else {
            holder.producegood.setVisibility(View.VISIBLE);
        }
        // Texts are set even on hidden views, so a recycled row that becomes visible again shows
        // current numbers; for example, good_comment 98 gives "好评98%".
        holder.producecommit.setText(list.get(position).getPay_count() + "人付款");
        holder.producecomment.setText(list.get(position).getPay_comment() + "条评论");
        holder.producegood.setText("好评" + list.get(position).getGood_comment() + "%");
        return convertView;
    }

    /**
     * Holds one row's cached child views and is stored as that row's tag.
     */
    private class ViewHolder {
        ImageView sigleimage;
        TextView texttile;
        TextView produceprice;
        TextView producecommit;
        TextView producecomment;
        TextView producegood;
    }
}

/*
 * Shows payment options as item_paymethod rows, each with an icon, a name and a selected or
 * unselected marker taken from the bean's isSelect flag. Rows are recycled through a ViewHolder
 * kept in the view tag, so each bound view is set again on every call. Selection lives in the
 * beans, so a change to isSelect appears only once the list is bound again.
 */
package com.example.fmall.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fmall.R;
import com.example.fmall.gson.PayConfig;
import com.example.fmall.util.ImageLoaderUtil;

import java.util.List;

public class PayMethodAdapter extends BaseAdapter {
    private Context context;
    /**
     * getCount uses size() directly, so this list must be non-null.
     */
    private List<PayConfig.ListBean> nameList;
    Activity activity;


    public PayMethodAdapter(Activity activity,Context context, List<PayConfig.ListBean> nameList) {
        this.context = context;
        this.nameList = nameList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return nameList.size();
    }

    @Override
    public Object getItem(int position) {
        return nameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first time, the row is inflated and its view lookups are cached in a ViewHolder. A
        // recycled row reuses the holder from its tag instead of searching again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_paymethod, parent, false);
            holder.PayMethod_tv = convertView.findViewById(R.id.PayMethod_tv);
            holder.detail_tv = convertView.findViewById(R.id.detail_tv);
            holder.recommend_tv = convertView.findViewById(R.id.recommend_tv);
            holder.PayMethod_iv = convertView.findViewById(R.id.PayMethod_iv);
            holder.Select_iv = convertView.findViewById(R.id.Select_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
    }
        ImageLoaderUtil.loadImg(holder.PayMethod_iv, nameList.get(position).getImg(), R.drawable.producedefault);
        holder.PayMethod_tv.setText(nameList.get(position).getPay_name());
        // Both branches set an image, so a recycled row never keeps the marker of the option it
        // showed before.
        if(nameList.get(position).isSelect()){
            holder.Select_iv.setImageResource(R.drawable.pay_select);
        }else {
            holder.Select_iv.setImageResource(R.drawable.pay_noselect);
        }
        return convertView;
    }

    /**
     * Caches one row's child views; one instance is created per inflated row and stored as that
     * row's tag.
     */
    private class ViewHolder {
        TextView PayMethod_tv;
        TextView detail_tv;
        TextView recommend_tv;
        ImageView PayMethod_iv;
        ImageView Select_iv;
        LinearLayout li_pay;
    }
}

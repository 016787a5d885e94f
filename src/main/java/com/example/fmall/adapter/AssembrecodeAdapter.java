/*
 * Lists group-buy record entries in an AdapterView, binding each AssembrecordList.Assemblist to a
 * recycled row built from item_assemberecode. getCount, getItem and getView all read the list
 * passed to the constructor, so any change to it shows only after the host refreshes the adapter.
 * Tapping a row's detail area opens PintuanRecorddetailActivity for that record's id.
 */
package com.example.fmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.PintuanRecorddetailActivity;
import com.example.fmall.R;
import com.example.fmall.gson.AssembrecordList;
import com.example.fmall.util.ImageLoaderUtil;

import java.util.List;

public class AssembrecodeAdapter extends BaseAdapter {

    private Context context;
    List<AssembrecordList.Assemblist> list;

    public AssembrecodeAdapter(Context context, List<AssembrecordList.Assemblist> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Views are inflated and looked up once per new row. When the AdapterView hands back a row
        // that scrolled off, the ViewHolder stored in its tag is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_assemberecode, viewGroup, false);
            holder = new ViewHolder();
            holder.iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            holder.iv_type = (ImageView) view.findViewById(R.id.iv_type);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_pgj = (TextView) view.findViewById(R.id.tv_pgj);
            holder.rl_detail = (RelativeLayout)view.findViewById(R.id.rl_detail);
            holder.tv_people = (TextView)view.findViewById(R.id.tv_people);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        ImageLoaderUtil.loadImg(holder.iv_logo,list.get(i).getImg(),R.drawable.fbagdefault);
        holder.tv_title.setText(list.get(i).getGoods_name());
        holder.tv_pgj.setText(list.get(i).getPrice());
        // The state string picks the status icon: "0" gives icon_sb, "1" gives icon_cg and "2"
        // gives icon_ptz. Any other value sets no icon here.
        if (list.get(i).getState().equalsIgnoreCase("0")){
            holder.iv_type.setImageResource(R.drawable.icon_sb);
        }else if (list.get(i).getState().equalsIgnoreCase("1")){
            holder.iv_type.setImageResource(R.drawable.icon_cg);
        }else if (list.get(i).getState().equalsIgnoreCase("2")){
            holder.iv_type.setImageResource(R.drawable.icon_ptz);
        }
        // TextUtils.isEmpty covers both null and "", which show "0". Otherwise the count gets the
        // 人参团 suffix, so "5" becomes "5人参团".
        holder.tv_people.setText(TextUtils.isEmpty(list.get(i).getJoin_number())?"0":(list.get(i).getJoin_number()+"人参团"));
        // The listener is set on every bind and captures the final position i, so a recycled row
        // always opens the record it currently shows.
        holder.rl_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, PintuanRecorddetailActivity.class).putExtra("id",list.get(i).getAss_id()));
            }
        });
        return view;
    }

    private class ViewHolder{
        ImageView iv_logo;
        ImageView iv_type;
        TextView tv_title;
        TextView tv_people;
        TextView tv_pgj;
        RelativeLayout rl_detail;
    }
}

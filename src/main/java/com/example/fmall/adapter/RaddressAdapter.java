/*
 * Shows saved addresses one per row with a cached ViewHolder, joining the address parts with
 * spaces and showing rl_image only for the default address. Tapping a row's edit area first calls
 * the registered OnSetAllListener with true, then opens EditAddress with the address fields as
 * extras. setOnSetAllListener must be called before any edit tap, because the click handler calls
 * the listener without a null check.
 */
package com.example.fmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.EditAddress;
import com.example.fmall.R;
import com.example.fmall.gson.Raddress;

import java.util.List;

public class RaddressAdapter extends BaseAdapter {
    Context context;
    List<Raddress.RaddressInfo>list;
    /**
     * Set through setOnSetAllListener and read only inside the edit click handler.
     */
    private OnSetAllListener mOnSetAllListener;

    public RaddressAdapter(Context context,List<Raddress.RaddressInfo> list){
        this.context=context;
        this.list=list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows; otherwise there is one row per address.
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
        ViewHolder viewHolder;
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.layout_addressitem,parent,false);
            viewHolder=new ViewHolder();
            viewHolder.raddress=(TextView)convertView.findViewById(R.id.raddress);
            viewHolder.rphone=(TextView)convertView.findViewById(R.id.rphone);
            viewHolder.rname=(TextView)convertView.findViewById(R.id.rname);
            viewHolder.rl_edit=(RelativeLayout)convertView.findViewById(R.id.rl_edit);
            viewHolder.defaultadd=(TextView)convertView.findViewById(R.id.defaultadd);
            viewHolder.rl_image=(RelativeLayout)convertView.findViewById(R.id.rl_image);
            convertView.setTag(viewHolder);


        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // Joins the parts with single spaces in the order country, province, city, area, street,
        // info; an empty part leaves a double space.
        viewHolder.raddress.setText(list.get(position).getCountries()+" "+list.get(position).getProvince()+" "+list.get(position).getCity()+" "+list.get(position).getArea()+" "+list.get(position).getStreet()+" "+list.get(position).getInfo());
        viewHolder.rname.setText(list.get(position).getUser_name());
        viewHolder.rphone.setText(list.get(position).getUser_phone());
        // Only an is_default of "1" shows the marker. Both states are set because rows are
        // recycled.
        if(list.get(position).getIs_default().equalsIgnoreCase("1")){
            viewHolder.rl_image.setVisibility(View.VISIBLE);
        }else{
            viewHolder.rl_image.setVisibility(View.GONE);
        }
        // A new listener is attached on each bind, replacing the one from the row's earlier
        // position, so the captured position always matches the address now shown.
        viewHolder.rl_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnSetAllListener.setAll(true);
                Intent intent=new Intent();
                intent.putExtra("id",list.get(position).getId());
                intent.putExtra("countries",list.get(position).getCountries());
                intent.putExtra("province",list.get(position).getProvince());
                intent.putExtra("city",list.get(position).getCity());
                intent.putExtra("area",list.get(position).getArea());
                intent.putExtra("info",list.get(position).getInfo());
                intent.putExtra("user_phone",list.get(position).getUser_phone());
                intent.putExtra("user_name",list.get(position).getUser_name());
                // The extras carry every shown field except street.
                intent.putExtra("is_default",list.get(position).getIs_default());
                intent.setClass(context, EditAddress.class);
                context.startActivity(intent);
            }
        });

        return convertView;
    }
    public void setOnSetAllListener(OnSetAllListener mOnSetAllListener) {
        this.mOnSetAllListener = mOnSetAllListener;
    }
    /**
     * Called just before the editor opens; this adapter always passes true.
     */
    public interface OnSetAllListener{
        /**
         * 状态重置
         * */
        void setAll(boolean isClicked);
    }

    private static class ViewHolder{
        TextView raddress;
        TextView rname;
        TextView rphone;
        TextView defaultadd;
        RelativeLayout rl_image;
        RelativeLayout rl_edit;
    }
}

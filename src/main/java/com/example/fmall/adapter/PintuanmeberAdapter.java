/*
 * Fills item_pintuanmeber rows from Pintuanmeberbean.ListBean entries. Each row gets an avatar, a
 * masked name_phone from hidenick, and the trade number. When is_win is 1 the row also shows a
 * marker and colors the trade number with pintuanhong.
 */
package com.example.fmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fmall.R;
import com.example.fmall.gson.Pintuanmeberbean;
import com.example.fmall.util.ImageLoaderUtil;

import java.util.List;

public class PintuanmeberAdapter extends BaseAdapter {
    List<Pintuanmeberbean.ListBean> list;
    Context context;
    public PintuanmeberAdapter(Context context, List<Pintuanmeberbean.ListBean> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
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
        // A new row is inflated on each call and convertView is ignored.
        View itemview = LayoutInflater.from(context).inflate(R.layout.item_pintuanmeber,parent,false);
        ImageView iv_head = itemview.findViewById(R.id.iv_head);
        TextView tv_name = itemview.findViewById(R.id.tv_name);
        TextView tv_zj  = itemview.findViewById(R.id.tv_zj);
        TextView detail_tv  = itemview.findViewById(R.id.detail_tv);
        ImageLoaderUtil.loadImg(iv_head, list.get(position).getImg(),R.drawable.wd_img1);
        tv_name.setText(hidenick(list.get(position).getName_phone()));
        detail_tv.setText(list.get(position).getTrade_no());
        // Only is_win equal to 1 counts. Any other value hides the marker and resets the text to
        // black, so both branches fully set the row.
        if (list.get(position).getIs_win() == 1){
            tv_zj.setVisibility(View.VISIBLE);
            detail_tv.setTextColor(context.getResources().getColor(R.color.pintuanhong));
        }else {
            tv_zj.setVisibility(View.GONE);
            detail_tv.setTextColor(context.getResources().getColor(R.color.black));
        }
        return itemview;
    }

    /**
     * Masks a name or phone by length. null gives "", a string of one char or less gets "*"
     * appended ("" gives "*"), and 2 to 10 chars keep only the first and last around one "*"
     * ("Alice" gives A*e). From 11 chars the first four and last four stay around "****", e.g.
     * 13812345678 gives 1381****5678.
     */
    private String hidenick(String nick) {
        if(nick == null){
            return "";
        }
        String nick2 ="";
        if (nick.length() <= 1) {
            return nick+"*";
        } else if (nick.length() < 11){
            char[] cs = nick.toCharArray();
            nick2 = cs[0] + "*" + cs[cs.length - 1];
            return nick2;
        }else {
            return nick.substring(0, 4)+"****"+ nick.substring(nick.length() - 4, nick.length());
        }
    }


}

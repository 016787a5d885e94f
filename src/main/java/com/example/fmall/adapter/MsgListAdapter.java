/*
 * Lists lucky-bag purchase messages. Each row shows a title saying whether points have arrived or
 * are still to be collected, the creation time as a date, a hit or miss label and the goods image.
 * Tapping a row's button opens PayresultActivity with payment "1" and that order's number.
 */
package com.example.fmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.PayresultActivity;
import com.example.fmall.R;
import com.example.fmall.gson.FbagOrder;
import com.example.fmall.util.ImageLoaderUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @Title: MsgListAdapter
 * @Package com.example.fmall.adapter
 *
 */
public class MsgListAdapter extends BaseAdapter {
    Context context;
    List<FbagOrder.FbagOrderInfo> list;
    private OnSetAllListener mOnSetAllListener;
    public interface OnSetAllListener{
        void setAll(boolean bag);
    }
    public MsgListAdapter(Context context, List<FbagOrder.FbagOrderInfo> list){
        this.context=context;
        this.list=list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_msglistitem, parent, false);
            holder = new ViewHolder();
            holder.image_logo = convertView.findViewById(R.id.image_logo);
            holder.texttitle = convertView.findViewById(R.id.texttitle);
            holder.textdesc = convertView.findViewById(R.id.textdesc);
            holder.tv_iswin=convertView.findViewById(R.id.tv_iswin);
            holder.receivetext=convertView.findViewById(R.id.receivetext);
            holder.rl_receive=convertView.findViewById(R.id.rl_receive);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //消息列表：type为0或is_win为0时积分直接到账，否则待领取
        if (list.get(position).getType().equalsIgnoreCase("0")||list.get(position).getIs_win().equalsIgnoreCase("0")){
            holder.texttitle.setText("您购买的'"+list.get(position).getLucky_bag_name()+"'积分已到账");
            holder.receivetext.setText("查看");
        }else {
            holder.texttitle.setText("您购买的'"+list.get(position).getLucky_bag_name()+"'待领取");
            holder.receivetext.setText("查看");
        }

        // create_time is in seconds; an empty or null value gives null, and the text view then
        // shows nothing.
        holder.textdesc.setText(getDateToString(list.get(position).getCreate_time()));
        // Only "1" counts as a hit; any other value, "0" included, shows as a miss.
        if (list.get(position).getIs_win().equalsIgnoreCase("1")){
            holder.tv_iswin.setText("击中");
        }else {
            holder.tv_iswin.setText("未击中");
        }
        ImageLoaderUtil.loadImg(holder.image_logo, list.get(position).getGoods_img(), R.drawable.fbagdefault);
        holder.rl_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("payment","1");
                // Appending "" turns the order number into a String whatever type the getter
                // returns.
                intent.putExtra("order_no",list.get(position).getOrder_no()+"");
                intent.setClass(context,PayresultActivity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    public void setOnSetAllListener(OnSetAllListener onSetAllListener){
        this.mOnSetAllListener=onSetAllListener;
    }
    /**
     * Parses the time as seconds since the epoch and multiplies by 1000 for Date, so "1" becomes
     * 1000 ms, one second after the epoch, formatted in the device's default time zone. Text that
     * is not a number throws NumberFormatException.
     */
    public String getDateToString(String time) {
        if (time == null || time.length() == 0) {
            return null;
        } else {
            long timeLong = Long.parseLong(time);
            Date d = new Date(timeLong * 1000);
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//年-月-日 时:分:秒
            return sf.format(d);
        }
    }
    /**
     * Caches a row's views so a recycled view skips the findViewById calls.
     */
    private class ViewHolder {
        ImageView image_logo;
        TextView texttitle,textdesc,tv_iswin, receivetext;
        RelativeLayout rl_receive;
    }
}

/*
 * Binds a user's redemption records to rows and lets records with validity "1" and order status
 * "1" open the claim screen. getView sets title, image and description, then picks the claim
 * button's look from validity. "0" shows expired text and a disabled button; any other value shows
 * "已领取" with the deadline formatted by getDateToString. A second check then switches to an enabled
 * "领取" button when order_status and validity are both "1". Tapping an enabled button notifies the
 * OnSetAllListener with true and starts ReceiveProActivity with the record's details as extras.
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

import com.example.fmall.R;
import com.example.fmall.ReceiveProActivity;
import com.example.fmall.gson.ExchageList;
import com.example.fmall.util.ClickUtils;
import com.example.fmall.util.ImageLoaderUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ExchangeRecorderAdapter extends BaseAdapter {
    private Context context;
    List<ExchageList.ExchageListInfo> list;
    public ExchangeRecorderAdapter(Context context, List<ExchageList.ExchageListInfo> list) {
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        // A null list is shown as no rows.
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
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

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_exchagelistitem, parent, false);
            viewHolder.pro_logo = (ImageView) convertView.findViewById(R.id.pro_logo);
            viewHolder.texttitle = (TextView) convertView.findViewById(R.id.texttitle);
            viewHolder.textdesc = (TextView) convertView.findViewById(R.id.textdesc);
            viewHolder.texttimedesc = (TextView) convertView.findViewById(R.id.texttimedesc);
            viewHolder.rl_receive = (RelativeLayout) convertView.findViewById(R.id.rl_receive);
            viewHolder.recevie_status = (TextView) convertView.findViewById(R.id.recevie_status);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.texttitle.setText(list.get(position).getGoods_name());
        ImageLoaderUtil.loadImg(viewHolder.pro_logo, list.get(position).getGoods_img(), R.drawable.producedefault);
        viewHolder.textdesc.setText(list.get(position).getTitle());
        // Validity is compared ignoring case and dereferenced directly, so a null value throws
        // NullPointerException.
        if (list.get(position).getValidity().equalsIgnoreCase("0")){
            viewHolder.texttimedesc.setText("已过截止日期，不可领取");
            viewHolder.texttimedesc.setTextColor(context.getResources().getColor(R.color.desctext));
            viewHolder.rl_receive.setEnabled(false);
            viewHolder.recevie_status.setTextColor(context.getResources().getColor(R.color.receivepro));
            viewHolder.recevie_status.setText("领取");
            viewHolder.rl_receive.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.unchangelistbg));
        }else {
            viewHolder.recevie_status.setTextColor(context.getResources().getColor(R.color.receivepro));
            viewHolder.rl_receive.setEnabled(false);
            viewHolder.recevie_status.setText("已领取");
            viewHolder.texttimedesc.setText("领取时间截止: " + getDateToString(list.get(position).getOut_time()) );  //领取时间
            viewHolder.texttimedesc.setTextColor(context.getResources().getColor(R.color.red));
            viewHolder.rl_receive.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.exchagelistbg));
        }
        // Runs after the validity branch so it overrides that state. With validity "1" and
        // order_status "1" the button becomes enabled with white "领取". With validity "1" and
        // order_status "2" it stays disabled with "已领取".
        if (list.get(position).getOrder_status().equalsIgnoreCase("1") && list.get(position).getValidity().equalsIgnoreCase("1")){
            viewHolder.rl_receive.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.exchagelistbg));
            viewHolder.rl_receive.setEnabled(true);

            viewHolder.recevie_status.setText("领取");
            viewHolder.recevie_status.setTextColor(context.getResources().getColor(R.color.white));
        }


        // A disabled view does not deliver clicks, so only rows enabled by the override above
        // reach this handler.
        viewHolder.rl_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    // The listener is called before the activity starts and without a null check,
                    // so it must be registered first.
                    mOnSetAllListener.setAll(true);
                    Intent intent = new Intent();
                    intent.putExtra("image", list.get(position).getGoods_img());            //商品图片
                    intent.putExtra("name", list.get(position).getName());                  //商品名称
                    intent.putExtra("desc", list.get(position).getTitle());                 //商品描述
                    intent.putExtra("number", list.get(position).getNumber());              //兑换数量
                    // The claim screen receives the order number under the key "ex_id".
                    intent.putExtra("ex_id", list.get(position).getOrder_num());   //兑换码
                    intent.setClass(context, ReceiveProActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        return convertView;

    }
    private class ViewHolder{
        RelativeLayout rl_receive;
        ImageView pro_logo;
        TextView texttitle,textdesc,texttimedesc,recevie_status;

    }
    private OnSetAllListener mOnSetAllListener;
    public void setOnSetAllListener(OnSetAllListener mOnSetAllListener){
        this.mOnSetAllListener = mOnSetAllListener;
    }
    public interface OnSetAllListener{
        public void setAll(boolean bol);
    }

    /**
     * 将秒级时间戳字符串转换为yyyy-MM-dd格式的日期，空串返回null
     */
    public  String getDateToString(String time) {
        // The input is seconds since the epoch; "86400" becomes 86,400,000 ms, which is
        // "1970-01-02" in UTC. A null result makes the caller's concatenation show "null", and a
        // non-numeric string throws NumberFormatException.
        if (time == null || time.length() ==0){
            return null;
        }else {
            //先将数字串转长整型类型
            long time1 = Long.parseLong(time);
            //此长度1000倍的整数值，相当于实际时间距离1970-1-1整点的毫秒数。
            Date d = new Date(time1 * 1000L);
            // A new formatter is built per call and uses the device's default locale and time
            // zone.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            return sf.format(d);
        }
    }


}

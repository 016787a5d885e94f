/*
 * Lists points or coin change records, one row each with an image, a description, the update time
 * and a signed amount. getView recycles rows through a ViewHolder tag. It picks which amount field
 * to show from the record's type, and which sign and color from its behavior. getDateToString
 * turns the update time, held as a string of seconds, into a formatted timestamp.
 */
package com.example.fmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fmall.R;
import com.example.fmall.gson.FbjfInfo;
import com.example.fmall.util.ImageLoaderUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FbjfAdapter extends BaseAdapter {

    private Context context;
    List<FbjfInfo.FbjfList> list;

    public FbjfAdapter(Context context, List<FbjfInfo.FbjfList> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list means zero rows.
        if (this.list == null) {
            return 0;
        } else {
            return this.list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hoder = null;
        // New rows are inflated and their views cached; recycled rows reuse their holder.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_fbjf, parent, false);
            hoder = new ViewHolder();
            hoder.ll_orderitem = convertView.findViewById(R.id.ll_orderitem);
            hoder.iv_logo = convertView.findViewById(R.id.iv_logo);
            hoder.tv_title = convertView.findViewById(R.id.tv_title);
            hoder.tv_time = convertView.findViewById(R.id.tv_time);
            hoder.tv_num = convertView.findViewById(R.id.tv_num);

            convertView.setTag(hoder);
        } else {
            hoder = (ViewHolder) convertView.getTag();
        }
        ImageLoaderUtil.loadImg(hoder.iv_logo, list.get(position).getImage(), R.drawable.fbagdefault);
        hoder.tv_title.setText(list.get(position).getDesc());
        hoder.tv_time.setText(getDateToString(list.get(position).getUpdate_time()));
        // Type "1" shows the integral difference, and any other type shows the bless-coin
        // difference. Both getType and getBehavior must return non-null values, because
        // equalsIgnoreCase is called on them.
        if (list.get(position).getType().equalsIgnoreCase("1")) {
            // Behavior "1" is shown as a gain, with "+" in red; any other value is shown as a
            // loss, with "-" in black. The color is set in every branch so a recycled row never
            // keeps the previous row's color. For example, type "2", behavior "0" and a coin
            // difference of 50 show "-50" in black.
            if (list.get(position).getBehavior().equalsIgnoreCase("1")) {
                hoder.tv_num.setText("+" + list.get(position).getDiff_integral());
                hoder.tv_num.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                hoder.tv_num.setText("-" + list.get(position).getDiff_integral());
                hoder.tv_num.setTextColor(context.getResources().getColor(R.color.black));
            }
        } else {
            if (list.get(position).getBehavior().equalsIgnoreCase("1")) {
                hoder.tv_num.setText("+" + list.get(position).getDiff_bless_coin());
                hoder.tv_num.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                hoder.tv_num.setText("-" + list.get(position).getDiff_bless_coin());
                hoder.tv_num.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
        return convertView;
    }

    // converts a Unix timestamp in seconds to a date string
    public String getDateToString(String datas) {
        // Null or empty input returns null, which leaves the time view empty; any other
        // non-numeric input makes parseLong throw NumberFormatException.
        if (datas == null || datas.length() == 0) {
            return null;
        }
        long time = Long.parseLong(datas);
        // Seconds are multiplied by 1000 because Date expects milliseconds since the epoch.
        Date d = new Date(time * 1000);
        // The formatter uses the device's default time zone, so the same timestamp can print
        // differently on different devices.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(d);
    }


    private class ViewHolder {
        LinearLayout ll_orderitem;
        ImageView iv_logo;
        TextView tv_title;
        TextView tv_time;
        TextView tv_num;
    }
}

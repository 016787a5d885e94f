/*
 * Binds coupon entries to recycled layout_couponfritem rows. getView uses the coupon's is_over
 * value to choose which status stamps and use area are visible. It uses the coupon type to show
 * either dollertext or zhetext, then fills in the price, the upper text, the name and a validity
 * range. The range comes from getDateToString, which turns timestamps counted in seconds into
 * yyyy-MM-dd text.
 */
package com.example.fmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.R;
import com.example.fmall.gson.CouPon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CounFragmentAdapter extends BaseAdapter {

    List<CouPon.CouPonInfo> list;
    private Context context;

    public CounFragmentAdapter(Context context, List<CouPon.CouPonInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {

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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // Inflate and findViewById run once per new row; recycled rows take their ViewHolder from
        // the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_couponfritem, viewGroup, false);
            holder.coundengs = (ImageView) view.findViewById(R.id.coundengs);
            holder.usecoundeng = (ImageView) view.findViewById(R.id.usecoundeng);
            holder.invalidcoundeng = (ImageView) view.findViewById(R.id.invalidcoundeng);
            holder.textprice = (TextView) view.findViewById(R.id.textprice);
            holder.textdesc = (TextView) view.findViewById(R.id.textdesc);
            holder.couponname = (TextView) view.findViewById(R.id.couponname);
            holder.coupotime = (TextView) view.findViewById(R.id.coupotime);
            holder.rl_use = (RelativeLayout) view.findViewById(R.id.rl_use);
            holder.zhetext = (TextView) view.findViewById(R.id.zhetext);
            holder.dollertext = (TextView) view.findViewById(R.id.dollertext);
            holder.rl_coun = (RelativeLayout) view.findViewById(R.id.rl_coun);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every branch sets all four views, so a recycled row never keeps the visibility of its
        // previous coupon. "0" shows only invalidcoundeng, "2" shows only usecoundeng, and "1"
        // shows coundengs plus the rl_use area. Null or any other value hides all four.
        if (list.get(i).getIs_over() != null && list.get(i).getIs_over().equalsIgnoreCase("0")) {
            holder.invalidcoundeng.setVisibility(View.VISIBLE);
            holder.coundengs.setVisibility(View.GONE);
            holder.usecoundeng.setVisibility(View.GONE);
            holder.rl_use.setVisibility(View.GONE);
        } else if (list.get(i).getIs_over() != null && list.get(i).getIs_over().equalsIgnoreCase("2")) {
            holder.invalidcoundeng.setVisibility(View.GONE);
            holder.coundengs.setVisibility(View.GONE);
            holder.usecoundeng.setVisibility(View.VISIBLE);
            holder.rl_use.setVisibility(View.GONE);
        } else if (list.get(i).getIs_over() != null && list.get(i).getIs_over().equalsIgnoreCase("1")) {
            holder.invalidcoundeng.setVisibility(View.GONE);
            holder.coundengs.setVisibility(View.VISIBLE);
            holder.usecoundeng.setVisibility(View.GONE);
            holder.rl_use.setVisibility(View.VISIBLE);
        } else {
            holder.invalidcoundeng.setVisibility(View.GONE);
            holder.coundengs.setVisibility(View.GONE);
            holder.usecoundeng.setVisibility(View.GONE);
            holder.rl_use.setVisibility(View.GONE);
        }

        // Type "1" shows dollertext. Every other type, including an unknown one, shows zhetext
        // instead.
        if (list.get(i).getCou_type().equalsIgnoreCase("1")) {
            holder.dollertext.setVisibility(View.VISIBLE);
            holder.zhetext.setVisibility(View.GONE);
        } else {
            holder.dollertext.setVisibility(View.GONE);
            holder.zhetext.setVisibility(View.VISIBLE);
        }

        // Appending "" turns the price into a String whatever its type. setText then takes the
        // text overload rather than reading a number as a resource id.
        holder.textprice.setText(list.get(i).getPrice() + "");
        holder.textdesc.setText(list.get(i).getUpper());
        holder.couponname.setText(list.get(i).getCoupon_name());
        // Each timestamp is formatted on its own and the two are joined with "-". A null or empty
        // timestamp returns null, which string concatenation writes as the text "null".
        holder.coupotime.setText(getDateToString(list.get(i).getCreate_time()) + "-" + getDateToString(list.get(i).getE_time()));


        return view;
    }

    private class ViewHolder {
        RelativeLayout rl_coun;
        ImageView coundengs;
        ImageView usecoundeng;
        ImageView invalidcoundeng;
        TextView textprice;
        TextView textdesc;
        TextView couponname;
        TextView coupotime;
        RelativeLayout rl_use;
        TextView zhetext;
        TextView dollertext;
    }

    //时间戳转字符串
    public String getDateToString(String time) {
        // Null or empty input returns null without parsing. Non-numeric input makes Long.parseLong
        // throw NumberFormatException.
        if (time != null && time.length() != 0) {
            long lt = Long.parseLong(time);
            // The value is taken as seconds and multiplied by 1000 because Date expects
            // milliseconds, so "60" becomes 60000 ms.
            Date date = new Date(lt * 1000L);
            // A new SimpleDateFormat is built on each call and formats with the device's default
            // time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.format(date);
        } else {
            return null;
        }
    }
}

/*
 * Fills item_pintuan rows from Pintuan2.ListBean entries. Each row gets an image, a badge chosen
 * from characters in lucky_name, that name, the goods title, a coin reward line, the price and the
 * single-buy price. Tapping rl_receive starts PintuanDetailActivity with the entry's id passed as
 * the string extra "ass_id".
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

import com.example.fmall.PintuanDetailActivity;
import com.example.fmall.R;
import com.example.fmall.gson.Pintuan2;
import com.example.fmall.util.ImageLoaderUtil;

import java.util.List;

public class Pintuan2Adapter extends BaseAdapter {
    /**
     * A null list reports 0 rows; getItem and getView read it directly.
     */
    List<Pintuan2.ListBean> list;
    Context context;

    public Pintuan2Adapter(Context context, List<Pintuan2.ListBean> list) {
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
        // Inflated anew on every call; convertView is not reused.
        View itemview = LayoutInflater.from(context).inflate(R.layout.item_pintuan, parent, false);
        ImageView iv_logo = itemview.findViewById(R.id.iv_logo);
        ImageView iv_type = itemview.findViewById(R.id.iv_type);
        TextView tv_type = itemview.findViewById(R.id.tv_type);
        TextView texttitle = itemview.findViewById(R.id.texttitle);
        TextView tv_fubi = itemview.findViewById(R.id.tv_fubi);
        TextView tv_shiwu = itemview.findViewById(R.id.tv_shiwu);
        TextView tv_pgj = itemview.findViewById(R.id.tv_pgj);
        TextView tv_dmj = itemview.findViewById(R.id.tv_dmj);
        RelativeLayout rl_receive = itemview.findViewById(R.id.rl_receive);
        ImageLoaderUtil.loadImg(iv_logo, list.get(position).getImg(), R.drawable.fbagdefault);
        // The badge is picked by the first match in order: 二/贰, then 十/拾, then 百/佰, then 千/仟. A
        // name holding both 十 and 百 therefore gets shibei. With no match the layout's own image
        // stays, and lucky_name must be non-null.
        if (list.get(position).getLucky_name().indexOf("二") != -1 || list.get(position).getLucky_name().indexOf("贰") != -1) {
            iv_type.setImageResource(R.drawable.erbei);
        } else if (list.get(position).getLucky_name().indexOf("十") != -1 || list.get(position).getLucky_name().indexOf("拾") != -1) {
            iv_type.setImageResource(R.drawable.shibei);
        } else if (list.get(position).getLucky_name().indexOf("百") != -1 || list.get(position).getLucky_name().indexOf("佰") != -1) {
            iv_type.setImageResource(R.drawable.baibei);
        } else if (list.get(position).getLucky_name().indexOf("千") != -1 || list.get(position).getLucky_name().indexOf("仟") != -1) {
            iv_type.setImageResource(R.drawable.qianbei);
        }
        tv_type.setText(list.get(position).getLucky_name());
        texttitle.setText(list.get(position).getGoods_name());
        tv_fubi.setText("得" + list.get(position).getAss_lucky_number() + "个福币");
        // Appending an empty string makes setText get a String, so a numeric price is shown as
        // text rather than used as a resource id.
        tv_pgj.setText(list.get(position).getPrice() + "");
        tv_dmj.setText("单买价：" + list.get(position).getSpec_one_price());

        rl_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is turned into a String before it goes into the extra, so the receiver
                // has to read "ass_id" as a string.
                context.startActivity(new Intent(context, PintuanDetailActivity.class)
                        .putExtra("ass_id", list.get(position).getId() + ""));
            }
        });
        return itemview;
    }
}

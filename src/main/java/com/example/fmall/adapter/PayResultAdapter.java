package com.example.fmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fmall.R;

import java.util.List;

/**
 * 福袋订单生成的尾号，击中幸运数字的尾号用黄底红字
 */
public class PayResultAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private String win;

    public PayResultAdapter(Context context, List<String> list, String win) {
        this.context = context;
        this.list = list;
        this.win = win;
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_payresult, parent, false);
        }
        TextView ordertext = convertView.findViewById(R.id.ordertext);
        String item = list.get(position);
        ordertext.setText(item);
        if (item.equalsIgnoreCase(win)) {
            ordertext.setBackgroundResource(R.drawable.payorder_yebg);
            ordertext.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            ordertext.setBackgroundResource(R.drawable.payorder_blackbg);
            ordertext.setTextColor(context.getResources().getColor(R.color.white));
        }
        return convertView;
    }
}

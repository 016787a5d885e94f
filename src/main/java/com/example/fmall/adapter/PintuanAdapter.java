/*
 * Adapter over PintuanBean.Pintuanlist entries that counts and returns them as list items. getView
 * returns a freshly inflated item_pintuan row. It looks up that row's child views but writes
 * nothing from the entry into them, so every row shows the layout as declared.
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
import com.example.fmall.gson.PintuanBean;

import java.util.List;

public class PintuanAdapter extends BaseAdapter {
    /**
     * A null list reports 0 rows; getItem reads it directly.
     */
    List<PintuanBean.Pintuanlist> list;
    Context context;

    public PintuanAdapter(Context context, List<PintuanBean.Pintuanlist> list) {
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
        // Inflating with the parent and attachToRoot false applies the parent's layout parameters
        // without adding the row to it, which leaves that step to the list.
        View itemview = LayoutInflater.from(context).inflate(R.layout.item_pintuan,parent,false);
        ImageView iv_logo = itemview.findViewById(R.id.iv_logo);
        ImageView iv_type = itemview.findViewById(R.id.iv_type);
        TextView tv_type = itemview.findViewById(R.id.tv_type);
        TextView texttitle = itemview.findViewById(R.id.texttitle);
        TextView tv_fubi = itemview.findViewById(R.id.tv_fubi);
        TextView tv_shiwu = itemview.findViewById(R.id.tv_shiwu);
        TextView tv_pgj = itemview.findViewById(R.id.tv_pgj);
        TextView tv_dmj = itemview.findViewById(R.id.tv_dmj);
        RelativeLayout rl_receive = itemview.findViewById(R.id.rl_receive);
        return itemview;
    }
}

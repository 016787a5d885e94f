/*
 * Binds a list of order records to ListView rows, one order per row. Each row shows the order
 * number, a status label, a goods image, the goods name, the quantity and an optional title.
 * getView inflates the row layout only when no recycled view is passed in, keeps the child views
 * in a ViewHolder stored as the view's tag, and then fills them from the record at that position.
 * The status label comes from nostauts, which picks its label table from the type string given to
 * the constructor.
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
import com.example.fmall.gson.FbagOrder;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.MyListView;

import java.util.List;

public class FbagOrderAdapter extends BaseAdapter {
    Context context;
    List<FbagOrder.FbagOrderInfo> list;
    /**
     * Must be non-null, since nostauts calls equalsIgnoreCase on it to choose between the "lucky"
     * table and the default one.
     */
    String type = "";

    public FbagOrderAdapter(Context context, List<FbagOrder.FbagOrderInfo> list, String type) {
        super();
        this.context = context;
        this.list = list;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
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
        ViewHolder hodler = null;
        // Inflation and findViewById run only for new rows; a recycled row takes its holder back
        // from the tag, which saves those lookups on every scroll.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.layout_fbagorderitem, parent, false);
            hodler = new ViewHolder();
            hodler.tv_order_no = convertView.findViewById(R.id.tv_order_no);
            hodler.tv_order_status = convertView.findViewById(R.id.tv_order_status);
            hodler.rlv_goods = convertView.findViewById(R.id.rlv_goods);
            hodler.iv_logo = convertView.findViewById(R.id.iv_logo);
            hodler.tv_ordername = convertView.findViewById(R.id.tv_ordername);
            hodler.tv_ordernum = convertView.findViewById(R.id.tv_ordernum);
            hodler.tv_orderdesc = convertView.findViewById(R.id.tv_orderdesc);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolder) convertView.getTag();
        }

        // The description is cleared when the title is null or empty, because a recycled row would
        // otherwise still show the previous order's title.
        if (list.get(position).getTitle() != null && list.get(position).getTitle().length() != 0) {
            hodler.tv_orderdesc.setText(list.get(position).getTitle());
        } else {
            hodler.tv_orderdesc.setText("");
        }
        hodler.tv_order_no.setText("订单号：" + list.get(position).getOrder_no());
        hodler.tv_order_status.setText(nostauts(list.get(position).getOrder_status()));
        ImageLoaderUtil.loadImg(hodler.iv_logo, list.get(position).getGoods_img(), R.drawable.producedefault);
        hodler.tv_ordername.setText(list.get(position).getGoods_name());
        hodler.tv_ordernum.setText("× " + list.get(position).getGoods_number());
        return convertView;
    }

    /**
     * Uses the numeric status directly as an array index, so param must be 0 to 4, or 0 to 5 when
     * type is "lucky"; only that type has the sixth label. For example, status 2 returns the third
     * label in either table.
     */
    public String nostauts(int param) {
        String result = "";
        if (type.equalsIgnoreCase("lucky")) {
            String[] datas = {"已取消", "待领取", "待发货", "待收货", "已完成", "待评价"};
            result = datas[param];
        } else {
            String[] datas = {"已取消", "待领取", "待发货", "待收货", "已完成"};
            result = datas[param];
        }
        return result;
    }

    private class ViewHolder {
        TextView tv_order_no;
        TextView tv_order_status;
        MyListView rlv_goods;
        ImageView iv_logo;
        TextView tv_ordername;
        TextView tv_ordernum;
        TextView tv_orderdesc;
    }
}

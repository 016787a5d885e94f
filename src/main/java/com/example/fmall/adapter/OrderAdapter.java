/*
 * Binds a list of orders to item_order rows. Each row shows the order number, a status label from
 * nostauts, postage when non-zero, a total in coins and/or cash, and an item count summed over the
 * order's goods. The goods themselves go into a nested, non-interactive grid fed by Itemadapter.
 * Rows with status 1 show the ll_dfk block. Tapping it calls the OnSetAllListener with (false,
 * true) and then opens SelectPayMethodActivity for that order, so setOnSetAllListener must be
 * called before such a tap.
 */
package com.example.fmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fmall.R;
import com.example.fmall.SelectPayMethodActivity;
import com.example.fmall.gson.Orderlistbean;
import com.example.fmall.util.ClickUtils;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.MyGridView;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null, in which case getCount reports 0; getItem and getView read it directly, so they
     * only work while it is non-null.
     */
    List<Orderlistbean.Order> list;
    private OnSetAllListener mOnSetAllListener;

    public OrderAdapter(Context context, List<Orderlistbean.Order> list) {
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
        // The position doubles as the id, so ids follow list order rather than the order itself.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each row gets fresh
        // views, a fresh nested adapter and a fresh click listener.
        View itemview = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
        LinearLayout ll_orderitem = itemview.findViewById(R.id.ll_orderitem);

        TextView tv_order_no = itemview.findViewById(R.id.tv_order_no); //订单号
        TextView tv_order_status = itemview.findViewById(R.id.tv_order_status); //订单状态
        TextView tv_freight_price = itemview.findViewById(R.id.tv_freight_price); //邮费
        TextView tv_total_fee = itemview.findViewById(R.id.tv_total_fee); //合计
        TextView textnum = itemview.findViewById(R.id.textnum); //订单商品数量

        // Sums goods_number over the order's goods after parsing each as an int, e.g. "2" and "3"
        // give 5; an empty or non-numeric value throws NumberFormatException.
        int pronum = 0;
        for (int i = 0; i < list.get(position).getItem().size(); i++) {
            pronum = pronum + Integer.parseInt(list.get(position).getItem().get(i).getGoods_number());
        }
        textnum.setText(String.format(context.getResources().getString(R.string.produce_count_total), pronum + ""));

        MyGridView list_item = itemview.findViewById(R.id.rlv_goods); //订单商品列表
        View viewline = itemview.findViewById(R.id.viewline);
        //不同状态的操作
        LinearLayout ll_dsh = itemview.findViewById(R.id.ll_dsh);
        LinearLayout ll_dfk = itemview.findViewById(R.id.ll_dfk);
        LinearLayout ll_yqx = itemview.findViewById(R.id.ll_yqx);
        LinearLayout ll_ywc = itemview.findViewById(R.id.ll_ywc);

        tv_order_no.setText("订单号：" + list.get(position).getTotal_order_no());
        // The integer status is used as an index into the fixed label table in nostauts, e.g. 1
        // selects its second label.
        tv_order_status.setText(nostauts(list.get(position).getOrder_status()));
        // Postage is hidden when null, empty or numerically zero ("0.00" parses to 0.0). The null
        // and empty checks come first so parseDouble never sees them. Otherwise it is shown with a
        // leading comma so it reads as a continuation of the total.
        if (list.get(position).getFreight_price() == null || list.get(position).getFreight_price().length() == 0 || Double.parseDouble(list.get(position).getFreight_price()) == 0) {
            tv_freight_price.setVisibility(View.GONE);
        } else {
            tv_freight_price.setVisibility(View.VISIBLE);
            tv_freight_price.setText(",邮费：" + "￥" + list.get(position).getFreight_price());
        }
        Itemadapter adapter = new Itemadapter(context, list.get(position).getItem());
        list_item.setAdapter(adapter);
        // The grid is made non-clickable, disabled and unpressed, so its cells do not react to
        // taps themselves.
        list_item.setClickable(false);
        list_item.setEnabled(false);
        list_item.setPressed(false);

        // With no coins used (null, empty or "0") the total is plain cash. Otherwise, a total_fee
        // that is null, empty or exactly the string "0.00" shows coins only, and any other value
        // shows coins plus cash, e.g. "100" and "5.00" give 100福币+￥5.00. The comparison is on the
        // literal string, so "0" as total_fee still counts as cash.
        if (list.get(position).getUse_bless_coin() == null || list.get(position).getUse_bless_coin().length() == 0 || list.get(position).getUse_bless_coin().equalsIgnoreCase("0")) {
            tv_total_fee.setText("￥" + list.get(position).getTotal_fee());
        } else {
            if (list.get(position).getTotal_fee() == null || list.get(position).getTotal_fee().length() == 0 || list.get(position).getTotal_fee().equalsIgnoreCase("0.00")) {
                tv_total_fee.setText(Html.fromHtml(
                        list.get(position).getUse_bless_coin() + "<small>福币</small>"
                ));
            } else {
                tv_total_fee.setText(Html.fromHtml(
                        list.get(position).getUse_bless_coin() + "<small>福币</small><big>+</big>￥" + list.get(position).getTotal_fee()
                ));
            }
        }

        // Only status 1 changes the block and divider visibility here; for other statuses they
        // keep whatever the layout declares.
        if (list.get(position).getOrder_status() == 1) {
            ll_dfk.setVisibility(View.VISIBLE);
            viewline.setVisibility(View.VISIBLE);
        }
        ll_dfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when ClickUtils.isFastClick() returns false, so a tap it reports as
                // too quick does nothing.
                if (!ClickUtils.isFastClick()) {
                    // The listener is told (false, true) before the payment screen starts.
                    mOnSetAllListener.setAll(false, true);
                    Intent intent = new Intent();
                    // The extras carry the order number and total fee, a fixed name, an empty
                    // description and the scene marker "order" for SelectPayMethodActivity.
                    intent.putExtra("order_no", list.get(position).getTotal_order_no()); //商品订单号
                    intent.putExtra("all_price", list.get(position).getTotal_fee());    //商品总价
                    intent.putExtra("name", "订单支付");    //固定信息
                    intent.putExtra("desc", "");
                    intent.putExtra("order", "order");      //支付场景标注
                    intent.setClass(context, SelectPayMethodActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        return itemview;
    }

    /**
     * 订单商品列表
     */
    class Itemadapter extends BaseAdapter {
        /**
         * getCount calls size() on this list without a check, so each order's goods list must be
         * non-null (the count loop in the outer getView needs that too).
         */
        List<Orderlistbean.Order.Orderitem> itemlist;
        private Context context;

        public Itemadapter(Context context, List<Orderlistbean.Order.Orderitem> itemlist) {
            this.context = context;
            this.itemlist = itemlist;
        }

        @Override
        public int getCount() {
            return itemlist.size();
        }

        @Override
        public Object getItem(int position) {
            return itemlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each cell is inflated anew on every call.
            View itemview = LayoutInflater.from(context).inflate(R.layout.item_order_goods, parent, false);
            ImageView iv_logo = itemview.findViewById(R.id.iv_logo); //图片
            TextView tv_ordername = itemview.findViewById(R.id.tv_ordername); //商品标题
            TextView tv_orderdetail = itemview.findViewById(R.id.tv_orderdetail); //商品型号
            TextView tv_yj = itemview.findViewById(R.id.tv_yj); //商品现价
            TextView tv_fgj = itemview.findViewById(R.id.tv_fgj); //福购价
            TextView tv_fg = itemview.findViewById(R.id.tv_fg); //福购价
            TextView tv_ordernum = itemview.findViewById(R.id.tv_ordernum); //商品数量
            ImageLoaderUtil.loadImg(iv_logo, itemlist.get(position).getImg(), R.drawable.producedefault);
            tv_ordername.setText(itemlist.get(position).getTitle());
            tv_orderdetail.setText(itemlist.get(position).getGoods_spec_str());
            // Shows the cash price first; this is replaced below when the goods carry a coin
            // price.
            tv_yj.setText(Html.fromHtml("<small>￥</small>" + itemlist.get(position).getPrice()));
            tv_ordernum.setText("x" + itemlist.get(position).getGoods_number());
            String fubi = itemlist.get(position).getBless_price();
            String yingjia = itemlist.get(position).getPrice();
            // Both views are always hidden, whatever the prices.
            tv_fg.setVisibility(View.GONE);
            tv_fgj.setVisibility(View.GONE);
            // A bless_price that is null, empty or "0" keeps the cash price. Otherwise coins are
            // shown, with cash_price appended when it is non-zero, e.g. "30" with cash "0" gives
            // 30福币, and with "9.9" gives 30福币+￥9.9.
            if (fubi == null || fubi.length() == 0 || fubi.equalsIgnoreCase("0")) {

            } else {
                String xianjia = itemlist.get(position).getCash_price();
                if (xianjia == null || xianjia.length() == 0 || xianjia.equalsIgnoreCase("0")) {
                    tv_yj.setText(Html.fromHtml(fubi + "<small>福币</small>"));
                } else {
                    tv_yj.setText(Html.fromHtml(fubi + "<small>福币</small><big>+</big>￥" + xianjia));
                }
            }
            return itemview;
        }
    }

    /**
     * Callback the row's payment tap fires with (false, true) just before SelectPayMethodActivity
     * is started.
     */
    public interface OnSetAllListener {
        void setAll(boolean bln_shop, boolean bln_cart);
    }

    public void setOnSetAllListener(OnSetAllListener onSetAllListener) {
        mOnSetAllListener = onSetAllListener;
    }

    /**
     * Maps a status code from 0 to 6 to one of seven fixed labels, e.g. 0 gives the first one; any
     * other value throws ArrayIndexOutOfBoundsException.
     */
    public static String nostauts(int i) {
        String status = "";
        final String[] array = new String[]{"已取消", "待付款", "待发货", "待收货", "待评价", "已评价", "退款/售后"};
        status = array[i];
        return status;
    }
}

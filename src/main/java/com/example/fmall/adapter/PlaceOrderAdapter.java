/*
 * Binds each order line of a checkout list to a row view and keeps order-wide cash and coin totals
 * current as the user turns coin payment on or off or picks a coupon. getView fills the labels
 * from the row's PlaceOrderList and attaches listeners that edit that same object, so row state
 * outlives view recycling. Both click handlers change total_free, total_fu and the shared coin
 * balance bless_icons, then send the new totals out through OnSetAllListener. setdatas must run
 * before rows are drawn, because getView parses bless_icons. The listener must be set before any
 * click, since it is called without a null check.
 */
package com.example.fmall.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.R;
import com.example.fmall.gson.CouPon;
import com.example.fmall.gson.PlaceOrder;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.NewRefreshListview;
import com.example.fmall.view.SelectCounPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlaceOrderAdapter extends BaseAdapter {
    List<PlaceOrder.PlaceOrderList> list;
    private Context context;
    /**
     * activitycontext hosts the coupon popup and supplies its anchor view, while context is used
     * for inflation and resources.
     */
    public PlaceOrderAdapter(Activity activitycontext,Context context, List<PlaceOrder.PlaceOrderList> list) {
        this.context = context;
        this.list = list;
        this.activity=activitycontext;
    }
    /**
     * rl_nocoun, menuWindow, adapter and listview are reassigned on every coupon-row click, so
     * they always refer to the popup opened most recently.
     */
    RelativeLayout rl_nocoun;
    SelectCounPopupWindow menuWindow;
    SelectConAdapter adapter;
    NewRefreshListview listview;
    Activity activity;
    boolean isfalse;
    /**
     * Coin balance left after the coins of each checked row are taken off. It is kept as text and
     * parsed on every use, so setdatas must store a number here before the first getView.
     */
    String bless_icons = "";
    /**
     * Comma-joined ids of coupons already picked in any row, used to hide them from later coupon
     * popups. Example: picking coupon 7 and then coupon 9 gives "7,9".
     */
    String conids="";
    @Override
    public int getCount() {
        // A null list shows no rows instead of failing in size().
        if(list==null){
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
       final ViewHolder holder;
        // A recycled row reuses the holder kept in its tag, so findViewById runs only once per
        // inflated view.
        if (convertView == null) {
            holder =new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_placeorderitem, parent,
                    false);
            //显示
            holder.imagelogo = (ImageView)convertView.findViewById(R.id.imagelogo);
            holder.texttitle = (TextView)convertView.findViewById(R.id.texttitle);
            holder.textspec = (TextView) convertView.findViewById(R.id.textspec);
            holder.rl_fugou = (RelativeLayout)convertView.findViewById(R.id.rl_fugou);
            holder.fuprice=(TextView) convertView.findViewById(R.id.fuprice);
            holder.detailprice = (TextView) convertView.findViewById(R.id.detailprice);
            holder.orderprice = (TextView) convertView.findViewById(R.id.orderprice);
            holder.ordernum = (TextView) convertView.findViewById(R.id.ordernum);
            holder.beitype = (EditText)convertView.findViewById(R.id.beitype);
            holder.checkfu = (CheckBox) convertView.findViewById(R.id.checkfu);
            holder.textnum = (TextView) convertView.findViewById(R.id.textnum);
            holder.sendtypeinfo = (TextView)convertView.findViewById(R.id.sendtypeinfo);
            holder.rl_coun = (RelativeLayout)convertView.findViewById(R.id.rl_coun);
            holder.conprice=(TextView) convertView.findViewById(R.id.conprice);
            holder.countype=(TextView) convertView.findViewById(R.id.countype);
            holder.rl_fu=(RelativeLayout)convertView.findViewById(R.id.rl_fu);
            holder.fuinfo = (TextView)convertView.findViewById(R.id.fuinfo);
            holder.rl_check =(RelativeLayout)convertView.findViewById(R.id.rl_check);
            holder.futype=(TextView) convertView.findViewById(R.id.futype);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //显示内容
            //图片
        ImageLoaderUtil.loadImg(holder.imagelogo,list.get(position).getImg(), R.drawable.producedefault);
        holder.texttitle.setText(list.get(position).getTitle());
        //规格
        List<PlaceOrder.SpecInfo> specInfoslist = list.get(position).getGoods_spec();
        String spec="";
        // Joins the spec values with commas and no spaces. Example: values "Red" and "XL" give
        // "Red,XL".
        for(int i=0;i<specInfoslist.size();i++){
            if(i!=0){
                spec=spec+",";
            }
            spec=spec+specInfoslist.get(i).getVal();
        }
        holder.textspec.setText(spec);

        String cash_price=list.get(position).getCash_price();//现金
        String bless_price=list.get(position).getBless_price();//福币
        String goods_price=list.get(position).getGoods_price();//商品价格
        //商品单价
        holder.detailprice.setText(goods_price);
      //福币
        if (bless_price != null&&bless_price.length()!=0&&!bless_price.equalsIgnoreCase("0")) {
            holder.rl_fugou.setVisibility(View.VISIBLE);
            if (cash_price != null&&!cash_price.equalsIgnoreCase("0")) {
                //福币+金额
                holder.fuprice.setText(Html.fromHtml(bless_price+ "<small>福币</small>"+"<big>+</big>"+"￥"+cash_price));


            } else {
                holder.fuprice.setText(Html.fromHtml(bless_price + "<small>福币</small>"));
            }

        }else{
            holder.rl_fugou.setVisibility(View.GONE);
        }
        Log.i("getPostage",list.get(position).getPostage()+"post");
        // A missing, empty or "0" postage is shown as free shipping.
        if(list.get(position).getPostage()!=null&&list.get(position).getPostage().length()!=0&&!list.get(position).getPostage().equalsIgnoreCase("0")){
            holder.sendtypeinfo.setText("邮费"+list.get(position).getPostage()+"元");
        }else{
            holder.sendtypeinfo.setText("包邮");
        }
        // countype shows the row's current coupon amount, which the coupon handler overwrites in
        // the row object.
        holder.countype.setText(list.get(position).getConprice());
        Log.i("fmallorder",list.get(position).getGoods_number()+"-----");
        holder.textnum.setText("× "+list
                .get(position).getGoods_number());
        holder.ordernum.setText("共"+list.get(position).getGoods_number()+"件");
        // The coin-payment row is hidden when the order line has no coins to spend.
        if(list.get(position).getTotal_bless_price()!=null&&list.get(position).getTotal_bless_price().length()!=0&&!list.get(position).getTotal_bless_price().equalsIgnoreCase("0")){
            holder.rl_fu.setVisibility(View.VISIBLE);
        }else{
            holder.rl_fu.setVisibility(View.GONE);
        }

       //备注
        if (holder.beitype.getTag() instanceof TextWatcher) {
            holder.beitype.removeTextChangedListener((TextWatcher) holder.beitype.getTag());
        }
        String oldRemark = list.get(position).getRemark();
        // "0" is the stored marker for no remark, so it shows as an empty field.
        holder.beitype.setText(oldRemark == null || oldRemark.equals("0") ? "" : oldRemark);
        TextWatcher remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A blank remark is saved as "0", which matches what the display line above treats
                // as empty.
                String remark = s.toString().trim();
                if(remark==null||remark.length()==0){
                    remark="0";
                }
                list.get(position).setRemark(remark);

            }
        };
        holder.beitype.addTextChangedListener(remarkWatcher);
        holder.beitype.setTag(remarkWatcher);
        final ViewHolder hdFinal = holder;
        PlaceOrder.PlaceOrderList placeOrderList = list.get(position);
        holder.checkfu.setChecked(placeOrderList.isIscheck());
        // With coins in use, the price shown is the cash left after coins. Otherwise it is the
        // full real price.
        if (placeOrderList.isIscheck()) {
            holder.orderprice.setText(list.get(position).getTotal_cash_price());
            holder.fuinfo.setText("-" + list.get(position).getTotal_bless_price() + "福币");
        } else {
            holder.orderprice.setText(list.get(position).getReal_price());
            holder.fuinfo.setText("");
        }
        if (list.get(position).getConid() != null && list.get(position).getConid().length() != 0) {
            holder.conprice.setText(Html.fromHtml("优惠: " + "<font color = " + "\"#CF0B02\"" + "> - ￥" + list.get(position).getConprice() + "</font>"));
        } else {
            holder.conprice.setText("");
        }
        double acount=0.0;

       // acount is the balance that would remain if this row spent its coins. Example: a balance
       // of 100 and a row needing 150 give -50.
       if(list.get(position).getTotal_bless_price()!=null&&list.get(position).getTotal_bless_price().length()!=0){
           acount=Double.parseDouble(bless_icons)-Double.parseDouble(list.get(position).getTotal_bless_price());//剩余福币

       }else{
           acount=Double.parseDouble(bless_icons);
       }
        Log.i("fmallorder",list.get(position).getUsebless()+"----use");
        // The row says the balance is too low only when it is not using coins. Unchecking sets
        // usebless to "0", so a row that was unchecked counts as not using coins.
        if(acount<0&&(list.get(position).getUsebless()==null||list.get(position).getUsebless().length()==0||list.get(position).getUsebless().equals("0"))){
           holder.futype.setText("福币余额不足");
            holder.fuinfo.setVisibility(View.GONE);
            // INVISIBLE, rather than GONE, keeps the hidden checkbox's space in the layout.
            holder.rl_check.setVisibility(View.INVISIBLE);
       }else{
           holder.fuinfo.setVisibility(View.VISIBLE);
           // The label shows the whole current balance with two decimals, not acount. Example: a
           // balance of 100 shows "剩余100.00福币".
           holder.futype.setText("剩余"+String.format("%.2f",Double.parseDouble(bless_icons))+"福币");
           holder.rl_check.setVisibility(View.VISIBLE);
        }



        // The checkbox is toggled here, from the wrapping layout, and the row and totals are
        // updated together.
        holder.rl_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                            CheckBox checkfu = hdFinal.checkfu;
                            if (checkfu.isChecked()) {
                                                    checkfu.setChecked(false);
                                                // Unchecking reverses the check branch. Example:
                                                // real price 50, cash after coins 20 and coins 30
                                                // add 30 back to total_free and 30 back to the
                                                // balance, and take 30 off total_fu.
                                                list.get(position).setIscheck(false);
                                                     list.get(position).setUsebless("0");
                                double one_price = Double.parseDouble(list.get(position).getReal_price());
                                //总福币减去该物品当前福币
                                total_fu = total_fu-Double.parseDouble(list.get(position).getTotal_bless_price());
                               //恢复该商品的现金价
                                total_free = total_free + Double.parseDouble(list.get(position).getReal_price())-Double.parseDouble(list.get(position).getTotal_cash_price());
                                //重新计算福币
                                bless_icons = (Double.parseDouble(bless_icons)+Double.parseDouble(list.get(position).getTotal_bless_price()))+"";

                                // The cash total is clamped at zero, but total_fu is not.
                                if(total_free<0){
                                    total_free=0d;
                                }

                                // The cash total goes out with two decimals, and the coin total
                                // goes out as a plain double string.
                                mOnSetAllListener.setAll(String.format("%.2f", total_free)+"",total_fu+"");


                                                   hdFinal.fuinfo.setText("");
                                                    hdFinal.orderprice.setText(String.format("%.2f", one_price) + "");

                                                   hdFinal.fuinfo.setTextColor(context.getResources().getColor(R.color.red));
                            } else {
                                // The clamped cash value is only used for this row's label.
                                // total_free below uses the unclamped stored value.
                                double total_cash_price=Double.parseDouble(list.get(position).getTotal_cash_price());
                                if(total_cash_price<0){
                                    total_cash_price=0;
                                }
                                                    list.get(position).setIscheck(true);
                                     list.get(position).setUsebless(list.get(position).getTotal_bless_price());
                             // Spending this row's coins lowers the shared balance that every
                             // row's "insufficient" check reads.
                             bless_icons = Double.parseDouble(bless_icons)-Double.parseDouble(list.get(position).getTotal_bless_price()) + "";

                                                    hdFinal.fuinfo.setText("-" + list.get(position).getTotal_bless_price() + "福币");
                               // Switches this row's share of the cash total from the real price
                               // to the cash-after-coins price.
                               total_free = total_free - Double.parseDouble(list.get(position).getReal_price())+Double.parseDouble(list.get(position).getTotal_cash_price());
                                if(total_free<0){
                                    total_free=0;
                                }
                                //总的福币
                       total_fu = total_fu+Double.parseDouble(list.get(position).getTotal_bless_price());
                                mOnSetAllListener.setAll(String.format("%.2f", total_free)+"",total_fu+"");

                                                 hdFinal.fuinfo.setTextColor(context.getResources().getColor(R.color.red));
                                checkfu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ordercon));
                                hdFinal.orderprice.setText(String.format("%.2f", total_cash_price) + "");
                                checkfu.setChecked(true);
                                    list.get(position).setIscheck(true);

                            }

                            // Redraws every row, so the others recheck their balance against the
                            // new bless_icons.
                            notifyDataSetChanged();
                    }
                });

        holder.rl_coun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is shown at the bottom of the activity's R.id.main view.
                menuWindow = new SelectCounPopupWindow(activity);
                menuWindow.showAtLocation(activity.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);

                 listview = menuWindow.listview;
                rl_nocoun = menuWindow.rl_nocoun;
                List<CouPon.CouPonInfo> infolist = list.get(position).getCoupons();
                // The loop walks a copy so that removing from infolist does not shift the indexes
                // it is reading.
                List<CouPon.CouPonInfo> infoslist=new ArrayList<>();
                infoslist.addAll(infolist);
                // 去掉已选用的优惠券
                for(int z=0;z<infoslist.size();z++){
                    if(Arrays.asList(conids.split(",")).contains(infoslist.get(z).getId())){
                        infolist.remove(infoslist.get(z));
                    }
                }
                // With no coupons left to offer, the popup shows its empty-state layout instead of
                // the list.
                if (infolist.size() != 0){
                    rl_nocoun.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                      adapter = new SelectConAdapter(activity, infolist,0.0,true);
                listview.setAdapter(adapter);
                    adapter.setOnSetAllListener(new SelectConAdapter.OnSetAllListener() {
                        @Override
                        public void setAll(String id, String conid, String title, String min_goods_amount, String start_time, String end_time, boolean spec_exchange) {
                            // The end_time argument is used here as the coupon's discount amount.
                            // A coupon the row already holds gives its amount back first, so only
                            // the new one is taken off.
                            if (list.get(position).getConid() != null && list.get(position).getConid().length() != 0) {
                                double oldcon = Double.parseDouble(list.get(position).getConprice());
                                list.get(position).setReal_price(String.format("%.2f", Double.parseDouble(list.get(position).getReal_price()) + oldcon));
                                list.get(position).setTotal_cash_price(String.format("%.2f", Double.parseDouble(list.get(position).getTotal_cash_price()) + oldcon));
                                total_free = total_free + oldcon;
                            }
                            // The row's new coupon amount and id are stored before the prices are
                            // reduced below, and the id is appended to conids.
                            list.get(position).setConprice(end_time);
                            list.get(position).setConid(conid);
                            if(conids.length()!=0){
                               conids=conids+",";
                            }
                            conids=conids+conid;
                            hdFinal.countype.setText("- ￥" + end_time);
                            hdFinal.conprice.setText(Html.fromHtml("优惠: " + "<font color = " + "\"#CF0B02\"" + "> - ￥" + end_time+ "</font>"));


                                  Double getcon1=0.0;
                                  Double getcon=0.0;


                                    // Both stored prices drop by the coupon amount and are clamped
                                    // at zero. Example: real price 80 with a 10 coupon becomes
                                    // "70.00".
                                    getcon =Double.parseDouble(list.get(position).getTotal_cash_price())-Double.parseDouble(end_time);

                                    if(getcon<0){
                                        getcon=0.0;
                                    }
                                getcon1=Double.parseDouble(list.get(position).getReal_price())-Double.parseDouble(end_time);
                                if(getcon1<0){
                                    getcon1=0.0;
                                }
                                list.get(position).setReal_price(String.format("%.2f",getcon1));
                                list.get(position).setTotal_cash_price(String.format("%.2f", getcon));

                                   // The order cash total drops by the full coupon amount, even
                                   // when the row price was clamped at zero.
                                   total_free = total_free - Double.parseDouble(end_time);
                                  if(total_free<0){
                                      total_free=0;
                                  }
                                  mOnSetAllListener.setAll(String.format("%.2f", total_free)+"",total_fu+"");

                                // The label shows whichever of the two reduced prices matches the
                                // row's coin-payment state.
                                if(list.get(position).isIscheck()){
                                    hdFinal.orderprice.setText(String.format("%.2f", getcon) + "");
                                }else{
                                    hdFinal.orderprice.setText(String.format("%.2f", getcon1) + "");

                                }

                          // The popup closes once a coupon is applied.
                          menuWindow.dismiss();

                        }
                    });
                }else{
                    // Hiding the list and showing rl_nocoun tells the user that no coupon is
                    // available.
                    rl_nocoun.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                }
            }
        });


        return convertView;
    }

    /**
     * Seeds the coin balance and the starting cash total. free must parse as a double, or a
     * NumberFormatException is thrown here.
     */
    public void setdatas(String bless_icons,String free){
        this.bless_icons=bless_icons;
        total_free = Double.parseDouble(free);
    }

    /**
     * Running cash total of the order, changed by the coin toggles and the coupon picks.
     */
    double total_free;
    /**
     * Running total of coins in use, starting at zero until a row is checked.
     */
    double total_fu;
    private OnSetAllListener mOnSetAllListener;

    public void setOnSetAllListener(OnSetAllListener onSetAllListener) {
        mOnSetAllListener = onSetAllListener;
    }
    /**
     * total is the cash total with two decimals, and fucount is the coin total as a plain double
     * string.
     */
    public interface OnSetAllListener {
        void setAll(String total,String fucount);
    }

    /**
     * Caches one row's child views so that rebinding skips the lookups.
     */
    private class ViewHolder {
        ImageView imagelogo;
       TextView texttitle;
       TextView textspec;
       TextView fuprice;
       TextView detailprice;
        TextView orderprice;
        EditText beitype;
        CheckBox checkfu;
        TextView ordernum;
        TextView textnum;
        TextView sendtypeinfo;
        TextView countype;
        TextView conprice;
        TextView fuinfo;
        TextView futype;
        RelativeLayout rl_fugou;
        RelativeLayout rl_coun;
        RelativeLayout rl_fu;
        RelativeLayout rl_check;
    }
}

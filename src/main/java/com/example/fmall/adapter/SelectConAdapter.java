/*
 * Shows a list of coupons and lets the user apply one of them to an order total. getView fills
 * each CouPonInfo row with its state icons, amount, amount type and date range. It also attaches a
 * click handler to the row's use area, which checks pricezj against the coupon's upper limit and
 * price using BigDecimal. The result goes to OnSetAllListener, so a listener must be set before
 * any row is clicked, because the handler calls it directly. Which coupon is chosen is kept in
 * each item's isuse flag; choosing one clears the rest and rebinds the list.
 */
package com.example.fmall.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.R;
import com.example.fmall.gson.CouPon;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SelectConAdapter extends BaseAdapter{
	private Context context;

	List<CouPon.CouPonInfo> list;

    private OnSetAllListener mOnSetAllListener;

    /**
     * Order total that every coupon is checked against; it is turned into a BigDecimal through its
     * string form.
     */
    Double pricezj;

    /**
     * When true, the limit check is skipped, so a coupon can be applied even if the total is too
     * low or cannot be parsed.
     */
    boolean isfalse;

    public interface OnSetAllListener {
        /**
         * The last flag is false only when the coupon is rejected. discount and price are empty on
         * rejection or cancel; on apply, discount gets the coupon id and price gets the coupon
         * price.
         */
        void setAll(String conn_name, String discount, String price, String is_dollar, String upper_limit,String limit_price,boolean xbts);
    }

    public void setOnSetAllListener(OnSetAllListener onSetAllListener) {
        this.mOnSetAllListener = onSetAllListener;
    }


	public SelectConAdapter(Context context, List<CouPon.CouPonInfo> list,Double pricezj,boolean isfalse) {
		this.context = context;
		this.list = list;
        this.pricezj = pricezj;
        this.isfalse = isfalse;
	}

	@Override
	public int getCount() {
		// A null list gives an empty view rather than an error.
		if (list==null) {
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
		final ViewHolder viewHolder;
		// Recycled rows reuse the holder stored in the view's tag, so every field below must be
		// set again on each bind.
		if (convertView==null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_selectconitem,parent,false);
			viewHolder.coundengs = (ImageView) convertView.findViewById(R.id.coundengs);
            viewHolder.usecoundeng = (ImageView) convertView.findViewById(R.id.usecoundeng);
            viewHolder.invalidcoundeng = (ImageView) convertView.findViewById(R.id.invalidcoundeng);
			viewHolder.textprice = (TextView) convertView.findViewById(R.id.textprice);
			viewHolder.textdesc = (TextView) convertView.findViewById(R.id.textdesc);
			viewHolder.couponname = (TextView) convertView.findViewById(R.id.couponname);
			viewHolder.coupotime = (TextView) convertView.findViewById(R.id.coupotime);
            viewHolder.rl_use = (RelativeLayout) convertView.findViewById(R.id.rl_use);
            viewHolder.zhetext = (TextView) convertView.findViewById(R.id.zhetext);
            viewHolder.dollertext = (TextView) convertView.findViewById(R.id.dollertext);

            viewHolder.text_use = (TextView) convertView.findViewById(R.id.text_use);

			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

        // Only an is_over of "1" shows rl_use, so only those rows can be clicked. A null or
        // unknown value hides every icon and the use area.
        if (list.get(position).getIs_over() != null && list.get(position).getIs_over().equalsIgnoreCase("0")){
            viewHolder.invalidcoundeng.setVisibility(View.VISIBLE);  //优惠券失效状态
            viewHolder.coundengs.setVisibility(View.GONE);  //未使用状态
            viewHolder.usecoundeng.setVisibility(View.GONE);  //已使用状态
            viewHolder.rl_use.setVisibility(View.GONE);
        }else if(list.get(position).getIs_over() != null && list.get(position).getIs_over().equalsIgnoreCase("2")){
            viewHolder.invalidcoundeng.setVisibility(View.GONE);  //优惠券失效状态
            viewHolder.coundengs.setVisibility(View.GONE);  //未使用状态
            viewHolder.usecoundeng.setVisibility(View.VISIBLE);  //已使用状态
            viewHolder.rl_use.setVisibility(View.GONE);
        }else if(list.get(position).getIs_over() != null && list.get(position).getIs_over().equalsIgnoreCase("1")){
            viewHolder.invalidcoundeng.setVisibility(View.GONE);  //优惠券失效状态
            viewHolder.coundengs.setVisibility(View.VISIBLE);  //未使用状态
            viewHolder.usecoundeng.setVisibility(View.GONE);  //已使用状态
            viewHolder.rl_use.setVisibility(View.VISIBLE);
        }else {
            viewHolder.invalidcoundeng.setVisibility(View.GONE);  //优惠券失效状态
            viewHolder.coundengs.setVisibility(View.GONE);  //未使用状态
            viewHolder.usecoundeng.setVisibility(View.GONE);  //已使用状态
            viewHolder.rl_use.setVisibility(View.GONE);
        }

        // The label must be reset on each bind, or a recycled view would keep the text of another
        // coupon.
        if (list.get(position).isIsuse()) {
            viewHolder.text_use.setText("取消");
        } else {
            viewHolder.text_use.setText("去使用");
        }

		viewHolder.textprice.setText(list.get(position).getPrice()+"");

        // getCou_type must not be null, since equalsIgnoreCase is called on it directly.
        if (list.get(position).getCou_type().equalsIgnoreCase("1")) {
            viewHolder.dollertext.setVisibility(View.VISIBLE);
            viewHolder.zhetext.setVisibility(View.GONE);
        } else {
            viewHolder.dollertext.setVisibility(View.GONE);
            viewHolder.zhetext.setVisibility(View.VISIBLE);
        }

		viewHolder.textdesc.setText(list.get(position).getUpper());
		viewHolder.couponname.setText(list.get(position).getCoupon_name());
		// Both times are seconds since the epoch; an empty time shows as "null" in the range.
		viewHolder.coupotime.setText(getDateToString(list.get(position).getCreate_time())+"-"+getDateToString(list.get(position).getE_time()));
        viewHolder.rl_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Double price = 0.0;
                Double price1 = 0.0;
                boolean unreadable = false;
                //点击使用优惠券
                try {
                    // Example: pricezj 100.0, upper_limit "150", price "20" gives price -50 and
                    // price1 80, so the coupon is rejected unless isfalse is set. A null pricezj
                    // becomes the string "null", which throws and marks the values unreadable.
                    BigDecimal b1 = new BigDecimal(pricezj+"");
                    BigDecimal b2 = new BigDecimal(list.get(position).getUpper_limit());
                    BigDecimal b3 = new BigDecimal(list.get(position).getPrice());

                    price = b1.subtract(b2).doubleValue();
                    price1 = b1.subtract(b3).doubleValue();

                } catch (Exception e) {
                    e.printStackTrace();
                    unreadable = true;
                }
                // total below the coupon's limit or price: not usable, unless isfalse skips the check
                if ((unreadable || price < 0 || price1 < 0) && !isfalse){
                    mOnSetAllListener.setAll(list.get(position).getCoupon_name(), "", "", list.get(position).getCou_type(),list.get(position).getUpper_limit(),list.get(position).getPrice(),false);
                }else {
                    // The choice is made from the label text, which the bind step keeps in line
                    // with isuse.
                    if (viewHolder.text_use.getText().toString().contains("取消")) {
                        // Cancel only changes this row directly, with no rebind.
                        list.get(position).setIsuse(false);
                        viewHolder.text_use.setText("去使用");
                        mOnSetAllListener.setAll(list.get(position).getCoupon_name(), "", "", list.get(position).getCou_type(),list.get(position).getUpper_limit(),list.get(position).getPrice(),true);
                    }else {

                        // only one coupon can be in use at a time
                        for (int t=0;t<list.size();t++){
                            // Setting every other flag to false, followed by notifyDataSetChanged,
                            // makes the other rows' labels go back to "去使用".
                            if (position==t){
                                list.get(t).setIsuse(true);
                            }else {
                                list.get(t).setIsuse(false);
                            }
                        }
                        mOnSetAllListener.setAll(list.get(position).getCoupon_name(),
                                list.get(position).getId(),
                                list.get(position).getPrice(),
                                list.get(position).getCou_type(),
                                list.get(position).getUpper_limit(),
                                list.get(position).getPrice(),true);
                        notifyDataSetChanged();
                    }
                }

            }
        });


        Log.i("fmallorder", list.get(position).getPrice()+"PRICE");


		
		return convertView;
	}

	private class ViewHolder{
		ImageView coundengs,usecoundeng,invalidcoundeng;
		TextView textprice,textdesc,couponname,coupotime,zhetext,dollertext;
        RelativeLayout rl_use;

        TextView text_use;
	}

	public String getDateToString(String milSecond) {
		if (milSecond == null || milSecond.length() == 0) {
			return null;
		}
		// Text that is not a number throws NumberFormatException here, which is not caught.
		long lcc_time = Long.parseLong(milSecond);
		// Seconds are turned into milliseconds; the date is formatted in the device's default time
		// zone.
		Date time = new Date(lcc_time * 1000L);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(time);
	}

}

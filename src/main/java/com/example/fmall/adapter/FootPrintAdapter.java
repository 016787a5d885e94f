/*
 * Shows browsing history grouped by name, with each group as one outer row that holds a one-column
 * grid of its products. Every call to getView inflates a fresh group row and builds a new
 * CommonAdapter over that group's items. For each product it binds the image, title, price, coin
 * price and check state, plus a click that opens the product detail screen. Toggling an item
 * updates its model, and the whole two-level list is then scanned to tell OnSetAllListener whether
 * everything is checked.
 */
package com.example.fmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.FootPrintActivity;
import com.example.fmall.ProduceDetailActivity;
import com.example.fmall.R;
import com.example.fmall.gson.FootPrint;
import com.example.fmall.view.CommonAdapter;
import com.example.fmall.view.MyGridView;
import com.example.fmall.view.ViewHolder;

import java.util.List;

public class FootPrintAdapter extends BaseAdapter{
	Context context;
	List<FootPrint.FootPrintInfo> list ;
	List<FootPrint.FootPribtValue> newlist;
	public  FootPrintAdapter(Context context,List<FootPrint.FootPrintInfo> list){
		super();
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		if(this.list == null){
			return 0;
		}else{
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
		// convertView is ignored: each call creates a new row and a new inner adapter, so nothing
		// from an earlier group carries over into this one.
		LayoutInflater inflater = LayoutInflater.from(context);
		View divider = inflater.inflate(R.layout.layout_footprintlist, parent, false);
		CheckBox gridcheck = divider.findViewById(R.id.allitemcheck);
        TextView titletime = divider.findViewById(R.id.texttime);
        MyGridView gridView = divider.findViewById(R.id.listview_center);
 		gridView.setNumColumns(1);
 		titletime.setText(list.get(position).getName());
 		// newlist is a field shared with the click handlers below. The inner adapter gets the
 		// reference the field holds at this moment, so reassigning the field later does not change
 		// which items this grid shows.
 		newlist = list.get(position).getValue();
 		// A null or empty group shows only its heading, and no inner adapter is set.
 		if(newlist!= null&&newlist.size()>0){
	 		 CommonAdapter<FootPrint.FootPribtValue> foottime = new CommonAdapter<FootPrint.FootPribtValue>(context,newlist,R.layout.layout_footprintitem) {
				@Override
				public void convert(ViewHolder h, final FootPrint.FootPribtValue item) {
					// Tapping a product starts ProduceDetailActivity with its goods id under the
					// "id" extra, using the outer adapter's context.
					h.getView(R.id.rl_foot).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent mintent =new Intent();
							mintent.putExtra("id",item.getGoods_id());
							mintent.setClass(FootPrintAdapter.this.context,ProduceDetailActivity.class);
							FootPrintAdapter.this.context.startActivity(mintent);
						}
					});
					TextView  price = h.getConvertView().findViewById(R.id.price);
					RelativeLayout rl_check = h.getConvertView().findViewById(R.id.rl_check);
					final CheckBox allitemcheck = h.getConvertView().findViewById(R.id.allitemcheck);
					// The mode is read from the static FootPrintActivity.ischeck when the item is
					// bound, so an item must be bound again before a mode change shows.
					if(FootPrintActivity.ischeck){
						rl_check.setVisibility(View.VISIBLE);
					}else{
						rl_check.setVisibility(View.GONE);
					}
	 				h.setText(R.id.texttitle,item.getGoods_name());
					price.setText(Html.fromHtml("<small>￥</small>" + item.getSpec_one_price()));
					String blesscoin = item.getBless_one_coin();
					String prices = item.getSpec_one_price();
					h.setImageload(R.id.pro_logo,item.getImg(),R.drawable.producedefault);
					// The coin line is hidden when the coin price is missing, empty or "0"; the
					// cash part is added only when price_one_coin is present and not "0".
					if(blesscoin == null||blesscoin.length() == 0||blesscoin.equalsIgnoreCase("0")){
						h.setrlvisiable(R.id.rl_fugou,View.GONE);
					}else{
						h.setrlvisiable(R.id.rl_fugou,View.VISIBLE);
						String pricecoin = item.getPrice_one_coin();
						if(pricecoin == null||pricecoin.length() == 0||pricecoin.equalsIgnoreCase("0")){
							h.sethtmelText(R.id.fugouprice,blesscoin+"<small>福币</small>");
						}else{
							h.sethtmelText(R.id.fugouprice,blesscoin+"<small>福币</small><big>+</big>￥"+pricecoin);
						}
					}
					// Set from the item's model, so each bind shows the stored selection instead
					// of the layout's default.
					allitemcheck.setChecked( item.isIscheck());
					rl_check.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if(allitemcheck.isChecked()){
								allitemcheck.setChecked(false);
								item.setIscheck(false);
							}else{
								allitemcheck.setChecked(true);
								item.setIscheck(true);
							}
							// true only when every item in every group is checked
							boolean flag=true;
							// Walks every group and every item, treating a null group value as
							// having no items. For example, groups of 2 and 3 items with all 5
							// checked give true, and one unchecked item anywhere gives false. The
							// loop also reassigns the shared newlist field, which ends up pointing
							// at the last group.
							for(int i =0;i<list.size();i++){
								newlist = list.get(i).getValue();
								for(int j=0;newlist != null&&j<newlist.size();j++){
									if(!newlist.get(j).isIscheck()){
										flag = false;
									}
								}
							}
                            Log.i("fmallfoot",flag+"falg");
							// mOnSetAllListener must be set before any check area is clicked, or
							// this call throws NullPointerException.
							mOnSetAllListener.setAll(flag);
						}
					});
				}
			};
				gridView.setAdapter(foottime);
 		 }
 		 
		return divider;
	}
	private OnSetAllListener mOnSetAllListener;
	public void setOnSetAllListener(OnSetAllListener onSetAllListener) {
		this.mOnSetAllListener = onSetAllListener;
	}
	public interface OnSetAllListener {
		void setAll(boolean isSetAll);
	}

}

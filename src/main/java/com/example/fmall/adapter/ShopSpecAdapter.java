/*
 * Lists one row per spec group of a product, with the group name as title and its comma-separated
 * values as selectable labels in a LineBreakLayout. Every row receives the same cacheMap and the
 * full spec list. A true report from any row's layout is passed on through OnSetAllListener.
 */
package com.example.fmall.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fmall.R;
import com.example.fmall.gson.Produce;
import com.example.fmall.util.ProduceCache;
import com.example.fmall.view.LineBreakLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopSpecAdapter extends BaseAdapter {
	Context context;
	List<Produce.SpecInfo> list;

	/**
	 * Holder of the row being bound, reassigned on every getView call.
	 */
	ViewHolder mHolder;
	List<Map<String, String>> receiveDate = new ArrayList<Map<String, String>>();
	/**
	 * One map shared by the label layouts of all rows.
	 */
	HashMap<String, String> cacheMap;

	public ShopSpecAdapter(Context context, List<Produce.SpecInfo> list) {
		this.context = context;
		this.list = list;

		cacheMap = new HashMap<String, String>();
		receiveDate = ProduceCache.getCache(null);

	}

	@Override
	public int getCount() {
		if (list == null)
			return 0;
		return list.size();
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
	public View getView(final int position, View view, ViewGroup parent) {

		if (view == null) {
			mHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.layout_shopspecitem, parent, false);

			mHolder.textView = (TextView) view.findViewById(R.id.textbiao);
			mHolder.lineBreakLayout = (LineBreakLayout) view
					.findViewById(R.id.lineBreakLayout);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
			view.setTag(mHolder);
		}
		String valstr=list.get(position).getVal();
		// Values are split on commas, e.g. "S,M,L" gives three labels; an empty string still
		// yields one empty label, so get(0) below has an element.
		String[] valarr=valstr.split(",");
		Log.i("fmllpro", valarr.length+"===");
		List<String> receiveDate = new ArrayList<String>();
		for (int i = 0; i < valarr.length; i++) {
			receiveDate.add(valarr[i]);
		}
		
		Log.i("fmllpro", receiveDate.size()+"receiveDate");
		
		// Preselects the group's stored label when it is non-empty, else the first value.
		if (list.get(position).getLable()!=null&&list.get(position).getLable().length()!=0) {
			mHolder.lineBreakLayout.setLables(receiveDate, true,list.get(position).getLable() ,list.get(position).getName(), cacheMap,list);
		} else {
			mHolder.lineBreakLayout.setLables(receiveDate, true, receiveDate.get(0),list.get(position).getName(), cacheMap,list);
		}
		
		mHolder.textView.setText(list.get(position).getName());
		// Only a true result is forwarded, and the adapter's listener has to be set before a
		// layout reports it.
		mHolder.lineBreakLayout.setOnSetAllListener(new LineBreakLayout.OnSetAllListener() {
			
			@Override
			public void setAll(boolean isAll) {
				if(isAll){
					mOnSetAllListener.setAll(true);
				}
			}
		});

		return view;
	}

	public class ViewHolder {
		public TextView textView;
		public LineBreakLayout lineBreakLayout;
	}
	
	public interface OnSetAllListener {
		public void setAll(boolean isall);

	}
	private OnSetAllListener mOnSetAllListener;

	// 全选按钮状态改变的监听
	public void setOnSetAllListener(OnSetAllListener setAllListener) {
		this.mOnSetAllListener = setAllListener;

	}
}

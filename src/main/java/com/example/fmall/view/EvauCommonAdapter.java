/*
 * A generic list adapter over a List of T with one item layout. getView builds a ViewHolder for a
 * new row or takes the stored one from a recycled row. It then hands the holder, the item and its
 * position to the subclass's convert to fill in.
 */
package com.example.fmall.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class EvauCommonAdapter<T> extends BaseAdapter  {

	protected Context mContext;
	protected List<T> mDatas;
	protected LayoutInflater mInflater;
	protected final int mItemLayoutId;
public int positions ;
	
	public EvauCommonAdapter(Context context, List<T> mDatas, int itemLayoutId)
	{
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount()
	{
		// A null list throws a NullPointerException here and in getItem.
		return mDatas.size();
	}

	@Override
	public T getItem(int position)
	{
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The item id is simply the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// 新建的视图和复用的视图都绑定当前位置的数据
		if (convertView == null) {
			viewHolder = getViewHolder(position, convertView, parent);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every row is bound again, whether it is new or recycled, so convert must set every field
		// it uses.
		convert(viewHolder, getItem(position), position);
		return viewHolder.getConvertView();
	}

	private ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
		return ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
	}
	
	/**
	 * 由子类进行扩展，添加view
	 */
	public abstract void convert(ViewHolder helper, T item, int position);

}

/*
 * Shows referral records as rows with avatar, name, masked phone and creation date. When a record
 * has no user name, the masked phone fills the name field as well.
 */
package com.example.fmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fmall.R;
import com.example.fmall.gson.SpreadRecord;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SpreadRecordAdapter extends BaseAdapter {
	private Context context;
	List<SpreadRecord.SpreadRecordInfo> list;
	
	public SpreadRecordAdapter(Context context, List<SpreadRecord.SpreadRecordInfo> list) {
		this.context = context;
		this.list = list;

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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		final ViewHolder viewHolder;

		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.layout_spreadrecorditem, viewGroup, false);
			viewHolder = new ViewHolder();

			viewHolder.iv_logo = (CircleImageView) view
					.findViewById(R.id.person_icon);
			viewHolder.textname = (TextView) view.findViewById(R.id.textname);
			viewHolder.textphone = (TextView) view.findViewById(R.id.textphone);
			viewHolder.texttime = (TextView) view.findViewById(R.id.texttime);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// Falls back to the masked phone when the name is null or empty.
		if(list.get(position).getUser_name()!=null&&list.get(position).getUser_name().length()!=0){
			viewHolder.textname.setText(list.get(position).getUser_name());
		}else{
			viewHolder.textname.setText(getphone(list.get(position).getUser_phone()));
		}
		viewHolder.texttime.setText(getDateToString(list.get(position).getCreate_time()));
		viewHolder.textphone.setText(getphone(list.get(position).getUser_phone()));
		ImageLoaderUtil.loadImg(viewHolder.iv_logo,
				list.get(position).getHeade_img(), R.drawable.wd_img1);
		return view;
	}

	/**
	 * Masks the characters at indexes 3 to 6 with asterisks, e.g. "13812345678" becomes
	 * "138****5678"; null, empty or strings of six or fewer characters come back unchanged.
	 */
	public String getphone(String phone) {
		if (TextUtils.isEmpty(phone)||phone.length()<=6) {
			return phone;
		}
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < phone.length(); i++) {
			char c = phone.charAt(i);
			if (i >= 3 && i <= 6) {
				sb.append('*');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
		
	}
	@SuppressWarnings("deprecation")
	public String getDateToString(String timestr) {
		// Treats the value as seconds since the epoch, multiplying by 1000 for Date, and formats
		// it in the device's default time zone; null or empty input returns null, which leaves the
		// TextView empty.
		if (timestr==null||timestr.length()==0) {
			return null;
		}
		long time=Long.parseLong(timestr);
		Date d = new Date(time*1000);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(d);
	}
	/**
	 * Caches the four row views so recycled rows skip the lookups.
	 */
	private class ViewHolder {
		CircleImageView iv_logo;
		TextView textname;
		TextView textphone;
		TextView texttime;

	}

}

/*
 * Shows search history strings, one TextView row per entry.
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

import java.util.List;

public class SearchAdapter extends BaseAdapter {
    private Context context;
    List<String>hislist;
    public SearchAdapter(Context context,List<String> hislist){
        this.context=context;
        this.hislist=hislist;
    }
    @Override
    public int getCount() {
        // A null history gives no rows; otherwise there is one row per string.
        return hislist==null?0:hislist.size();
    }

    @Override
    public Object getItem(int position) {
        return hislist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call inflates a new layout_searchitem row and sets
        // its text from the entry at position.
        View view= LayoutInflater.from(context).inflate(R.layout.layout_searchitem,parent,false);
        Log.i("json", hislist.size()+"size");
        TextView hisinfo=(TextView)view.findViewById(R.id.hisinfo);
        hisinfo.setText(hislist.get(position));
        return view;
    }
}

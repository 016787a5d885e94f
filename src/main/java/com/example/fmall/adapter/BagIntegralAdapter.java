/*
 * Adapter over a list of strings. getCount follows the list size and treats null as empty, while
 * each row is a freshly inflated layout_searchitem with no string bound to it.
 */
package com.example.fmall.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.fmall.R;

import java.util.List;

public class BagIntegralAdapter extends BaseAdapter {


    List<String>hislist;
    private Context context;

    public BagIntegralAdapter(Context context,List<String> hislist) {
        this.context = context;
        this.hislist = hislist;
    }

    @Override
    public int getCount() {

        if (hislist==null)
        {
            return 0;
        }
        else {
            return hislist.size();
        }

    }

    @Override
    public Object getItem(int i) {
        return hislist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // The convertView is never reused. Every call inflates a new row and only logs the list
        // size under the "json" tag.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_searchitem, viewGroup, false);
        Log.i("json",hislist.size()+"size");
        return inflate;
    }
}

/*
 * Shows product categories as rows, each with a title and a grid of that category's child
 * categories. getView builds a fresh row on each call and attaches a new CommonAdapter to the
 * row's MyGridView. Each grid cell shows the child's name and logo and opens ProduceListActivity
 * with the child's id when tapped. The thlist field only carries the current row's children from
 * one line of getView to the next.
 */
package com.example.fmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.ProduceListActivity;
import com.example.fmall.R;
import com.example.fmall.gson.ProClass;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.CommonAdapter;
import com.example.fmall.view.MyGridView;
import com.example.fmall.view.ViewHolder;

import java.util.List;

public class ChlidClassAdapter extends BaseAdapter {

    List<ProClass.ProClassInfo> list;
    Context context;
    /**
     * This field is overwritten on every getView call. Each grid adapter keeps the list reference
     * it was built with, so binding later rows does not change earlier grids.
     */
    List<ProClass.THProClassInfo> thlist;

    public ChlidClassAdapter(Context context, List<ProClass.ProClassInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list==null)
        {
            return 0;
        }
        else {
            return list.size();
        }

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
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Views are not recycled, so each call inflates a whole row and creates a new grid adapter
        // for it.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_produceclassitem,viewGroup,false);
        MyGridView class_grid = (MyGridView) inflate.findViewById(R.id.class_grid);
        TextView produceclasstitle = (TextView) inflate.findViewById(R.id.produceclasstitle);
        ImageView classguang = (ImageView) inflate.findViewById(R.id.classguang);
        produceclasstitle.setText(list.get(i).getName());
        thlist=list.get(i).getChildren();
        // A category whose children list is null or empty gets no grid adapter, so its grid shows
        // no cells.
        if (thlist!=null&&thlist.size()>0)
        {
            class_grid.setAdapter(new CommonAdapter<ProClass.THProClassInfo>(context,thlist, R.layout.layout_classgriditem) {
                @Override
                public void convert(ViewHolder holder, final ProClass.THProClassInfo ite) {

                    holder.setText(R.id.texttile,ite.getName());
                    ImageLoaderUtil.loadImg((ImageView) holder.getConvertView().findViewById(R.id.classimage),ite.getCate_logo(),R.drawable.producedefault);

                    RelativeLayout rl_grid = (RelativeLayout) holder.getConvertView().findViewById(R.id.rl_gridclass);
                    rl_grid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The child category's id goes to ProduceListActivity in the "id"
                            // extra.
                            Intent intent=new Intent();
                            intent.putExtra("id",ite.getId());
                            intent.setClass(context, ProduceListActivity.class);
                            context.startActivity(intent);
                        }
                    });
                }
            });
        }


        return inflate;
    }
}

/*
 * Shows each recommended lucky-bag type as a card with banner image, type name, description and an
 * HTML price. The banner is sized to the screen width less 20dp, at a 2:1 ratio. Tapping the image
 * or the commit area opens NewFbagDetailActivity with the item's id and an "onepoint" extra.
 */
package com.example.fmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.NewFbagDetailActivity;
import com.example.fmall.R;
import com.example.fmall.gson.FbagTui;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.RectImageView;
import com.example.fmall.view.ZQImageViewRoundOval;

import java.util.List;

/**
 * @Title: NewOnepointAdapter
 * @Package com.example.fmall.adapter
 */
public class NewOnepointAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Items shown by the cards; a null list shows nothing.
     */
    List<FbagTui.FbagTuiList> list;

    public NewOnepointAdapter(Context mContext, List<FbagTui.FbagTuiList> list) {
        this.mContext = mContext;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_fbagitem, parent, false);
            holder = new ViewHolder();
            holder.texttile = (TextView) convertView.findViewById(R.id.texttile);
            holder.tv_sw_desc = (TextView) convertView.findViewById(R.id.tv_sw_desc);
            holder.rl_futitle = (RelativeLayout) convertView.findViewById(R.id.rl_futitle);
            holder.textprice = (TextView) convertView.findViewById(R.id.textprice);
            holder.rl_commit = (RelativeLayout) convertView.findViewById(R.id.rl_commit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image view is looked up on every bind rather than taken from the holder.
        RectImageView imageView = convertView.findViewById(R.id.image);
        imageView.setType(4);
        ImageLoaderUtil.loadImg(imageView, list.get(position).getImage(), R.drawable.producedefault);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        float density = dm.density;      // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        // Only the holder's RelativeLayout params are changed, so the banner container must sit in
        // a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rl_futitle.getLayoutParams();
        // Width is the screen width in pixels minus 20dp, rounded. At 1080px and density 3:
        // 20*3+0.5=60.5, cast to 60, giving width 1020 and height 510.
        params.width = outMetrics.widthPixels - (int) (density * 20 + 0.5f);
        params.height = params.width / 2;
        Log.i("fbagadapter", params.width + "height");
        holder.rl_futitle.setLayoutParams(params);
        holder.texttile.setText(list.get(position).getType_name());
        holder.tv_sw_desc.setText(list.get(position).getDesc());
        // The price arrives as HTML markup and is rendered through Html.fromHtml.
        holder.textprice.setText(Html.fromHtml(list.get(position).getPrice()));
        // This and the image's click handler send the same extras, so both open the same detail
        // screen.
        holder.rl_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("onepoint", "onepoint");
                intent.setClass(mContext, NewFbagDetailActivity.class);
                mContext.startActivity(intent);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("onepoint", "onepoint");
                intent.setClass(mContext, NewFbagDetailActivity.class);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches the card's text views and layouts for recycled views.
     */
    private class ViewHolder {
        ZQImageViewRoundOval image;
        TextView texttile, tv_sw_desc, textprice;
        RelativeLayout rl_futitle, rl_commit;
    }
}

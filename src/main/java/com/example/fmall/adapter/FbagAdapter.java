/*
 * Binds bag entries to cards whose header is sized from the screen width and opens the detail
 * screen when the card's button or image is tapped. getView caches the text and layout views in a
 * holder and sets the header to the screen width minus 20dp, with half that as its height. It
 * shows name and description and renders the price string as HTML. Both click handlers start
 * NewFbagDetailActivity with the entry's id under "id".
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
import com.example.fmall.gson.BagInfo;
import com.example.fmall.gson.Fbag;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.RectImageView;
import com.example.fmall.view.ZQImageViewRoundOval;

import java.util.List;

public class FbagAdapter extends BaseAdapter {
    private Context mContext;
    List<Fbag.FbagInfo> list;
    List<BagInfo.BagList> baglist;

    public FbagAdapter(Context mContext, List<Fbag.FbagInfo> list) {
        this.mContext = mContext;
        this.list = list;
    }
    @Override
    public int getCount() {
        // A null list is shown as no rows.
        if (list == null) {
            return 0;
        } else {
            return list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_fbagitem, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.texttile = (TextView) convertView.findViewById(R.id.texttile);
            viewHolder.tv_sw_desc = (TextView) convertView.findViewById(R.id.tv_sw_desc);
            viewHolder.rl_futitle = (RelativeLayout) convertView.findViewById(R.id.rl_futitle);
            viewHolder.textprice = (TextView) convertView.findViewById(R.id.textprice);
            viewHolder.rl_commit = (RelativeLayout) convertView.findViewById(R.id.rl_commit);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The image view is looked up on every bind rather than taken from the holder.
        RectImageView image = (RectImageView) convertView.findViewById(R.id.image);
        image.setType(4);
        ImageLoaderUtil.loadImg(image, list.get(position).getImage(), R.drawable.producedefault);
        float density = mContext.getResources().getDisplayMetrics().density;
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.rl_futitle.getLayoutParams();
        // 20dp is converted to pixels with rounding; on a 1080px-wide screen with density 3 that
        // is 60.5 truncated to 60, giving width 1020 and height 510. The size is recomputed on
        // each bind.
        params.width = outMetrics.widthPixels - (int) ((float) 20 * density + 0.5f);
        params.height = params.width / 2;
        Log.i("fbagadapter", params.width + "height");
        viewHolder.rl_futitle.setLayoutParams(params);
        viewHolder.texttile.setText(list.get(position).getType_name());
        viewHolder.tv_sw_desc.setText(list.get(position).getDesc());
        // The price string is parsed as HTML, so any markup in it is rendered rather than shown as
        // text.
        viewHolder.textprice.setText(Html.fromHtml(list.get(position).getPrice()));

        // The button and the image share the same action, each reading the id at this row's
        // position when tapped.
        viewHolder.rl_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("id", list.get(position).getId());
                intent.setClass(mContext, NewFbagDetailActivity.class);
                mContext.startActivity(intent);

            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("id", list.get(position).getId());
                intent.setClass(mContext, NewFbagDetailActivity.class);
                mContext.startActivity(intent);

            }
        });
        return convertView;

    }

    private class ViewHolder{
        RelativeLayout rl_commit,rl_futitle;
        ZQImageViewRoundOval image;
        TextView texttile,tv_sw_desc,textprice;
    }

}

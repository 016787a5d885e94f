/*
 * Supplies product tiles for a list or grid. Each row shows an image, a title built by
 * TextAndPictureUtil from the type name and a drawable, a price rendered from HTML with a small
 * currency sign, and a sold count. Rows are recycled through a ViewHolder kept in the view's tag.
 * On every bind the image is resized to a square whose side is computed from the current screen
 * width.
 */
package com.example.fmall.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.R;
import com.example.fmall.gson.FbagTui;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.TextAndPictureUtil;

import java.util.List;

public class FbagTuiAdapter extends BaseAdapter {
    private  Context context;
    List<FbagTui.FbagTuiList> list;

    public  FbagTuiAdapter(Context context, List<FbagTui.FbagTuiList> list){
        super();
        this.context = context;
        this.list= list;
    }
    @Override
    public int getCount() {
        // A null list is treated as empty.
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
        ViewHolder hoder = null;
        // Only a fresh row is inflated and has its views looked up; a recycled row returns its
        // cached holder.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.layout_fbagdetailitem, parent, false);
            hoder = new ViewHolder();
            hoder.productiamge = convertView.findViewById(R.id.productiamge);
            hoder.texttile =  convertView.findViewById(R.id.texttile);
            hoder.produceprice =  convertView.findViewById(R.id.produceprice);
            hoder.producecommit =  convertView.findViewById(R.id.producecommit);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHolder) convertView.getTag();
        }
        ImageLoaderUtil.loadImg(hoder.productiamge,list.get(position).getImage(),R.drawable.fbagdefault);
        SpannableString ss = TextAndPictureUtil.getNewText(context,list.get(position).getType_name(),R.drawable.fbagtitle);
        hoder.texttile.setText(ss);
        hoder.produceprice.setText(Html.fromHtml("<small>￥</small>" + list.get(position).getPrice()));
        // A missing, empty or "0" count clears the text, so a recycled row does not keep an older
        // sold figure; otherwise the count is shown after a fixed label.
        if(list.get(position).getNumber() == null||list.get(position).getNumber().length() == 0||list.get(position).getNumber().equalsIgnoreCase("0")){
            hoder.producecommit.setText("");
        }else{
            hoder.producecommit.setText("已售"+list.get(position).getNumber());
        }
        // square image, three per row after 32dp of horizontal padding
        float scale= context.getResources().getDisplayMetrics().density;
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        RelativeLayout.LayoutParams LayoutParams = (RelativeLayout.LayoutParams) hoder.productiamge.getLayoutParams();
        // Density converts 32dp to pixels, and adding 0.5 before the int cast rounds it; the
        // remaining width is then split three ways by integer division. For example, on a
        // 1080px-wide screen at density 3.0: 32×3+0.5 = 96.5, cast to 96, and (1080−96)/3 = 328px.
        LayoutParams.width = (outMetrics.widthPixels-(int) (32*scale+0.5f))/3;
        // Height copies the width so the image stays square.
        LayoutParams.height = LayoutParams.width;
        // The params object is changed in place; setting it back makes the image request a new
        // layout with the new size.
        hoder.productiamge.setLayoutParams(LayoutParams);
        return convertView;
    }

    private class ViewHolder {
        ImageView productiamge;
        TextView texttile;
        TextView produceprice;
        TextView producecommit;
    }
}

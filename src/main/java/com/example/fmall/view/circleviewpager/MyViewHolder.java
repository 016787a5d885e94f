/*
 * Shows one carousel page as a centre-cropped ImageView and loads into it a URL taken from the
 * bound item.
 */
package com.example.fmall.view.circleviewpager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.example.fmall.R;
import com.example.fmall.gson.SlidShow;
import com.example.fmall.util.ImageLoaderUtil;

/**
 * 一页一张图：数据是轮播图（SlidShow.SlidShowItem）或图片地址（String）
 */
public class MyViewHolder implements ViewHolder {

    /**
     * Set by createView, so onBind must come after createView on the same holder. One holder
     * serves one page.
     */
    private ImageView mImageView;

    @Override
    public View createView(Context context) {
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return mImageView;
    }

    @Override
    public void onBind(Context context, int position, Object data) {
        String url;
        if (data instanceof SlidShow.SlidShowItem) {
            url = ((SlidShow.SlidShowItem) data).getImg();
        } else {
            // Any other item is turned into text; a null item becomes the string "null" instead of
            // throwing.
            url = String.valueOf(data);
        }
        // Passes the default product drawable to the loader together with the URL.
        ImageLoaderUtil.loadImg(mImageView, url, R.drawable.producedefault);
    }
}

/*
 * Loads network images through Glide and starts a frame animation for loading states.
 */
package com.example.fmall.util;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.fmall.R;

public class ImageLoaderUtil {
    /**
     * 加载网络图片，加载中和失败时显示默认图
     */
    public static void loadImg(ImageView imageView, String url, int placeholder) {
        // The same resource serves as both placeholder and error image, so a failed load looks the
        // same as one still in progress.
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder);
        Glide.with(imageView).load(url).apply(options).into(imageView);
    }

    /**
     * 显示加载中的动画
     */
    public static void loadGifImg(ImageView imageView) {
        // The cast below needs loadinganim to be an animation-list drawable; any other drawable
        // type throws ClassCastException.
        imageView.setImageResource(R.drawable.loadinganim);
        ((AnimationDrawable) imageView.getDrawable()).start();
    }
}

/*
 * Sends each page change to the listener when one is set. Otherwise it writes a one-based "n/N"
 * counter into the static TextView on the product detail screen, provided that view exists.
 */
package com.example.fmall.view.circleviewpager;

import android.content.Context;
import android.util.AttributeSet;

import com.example.fmall.ProduceDetailActivity;

/**
 * 详情页的轮播（没有圆点）：翻页时回调当前页和总页数；没有设监听时（商品详情页）
 * 直接更新ProduceDetailActivity.pages的“n/N”。
 */
public class ProduceViewPager extends CircleViewPager {

    private OnSetAllListener mOnSetAllListener;

    public interface OnSetAllListener {
        void setAll(int position, int size);
    }

    public ProduceViewPager(Context context) {
        super(context);
    }

    public ProduceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSetAllListener(OnSetAllListener listener) {
        mOnSetAllListener = listener;
    }

    @Override
    protected void onPageChanged(int position, int size) {
        if (mOnSetAllListener != null) {
            mOnSetAllListener.setAll(position, size);
        } else if (ProduceDetailActivity.pages != null) {
            // position is zero-based, so item 2 of 5 shows "3/5".
            ProduceDetailActivity.pages.setText((position + 1) + "/" + size);
        }
    }
}

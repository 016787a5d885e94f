/*
 * Declares a CircleViewPager subtype whose constructors only pass their arguments through, adding
 * no behaviour.
 */
package com.example.fmall.view.circleviewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 商城页的轮播，与CircleViewPager相同
 */
public class MallCircleViewPager extends CircleViewPager {

    public MallCircleViewPager(Context context) {
        super(context);
    }

    public MallCircleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

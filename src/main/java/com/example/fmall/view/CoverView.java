/*
 * Shows a horizontal row of square images, one per list item, each overlapping the one before it.
 * For every item the adapter creates the ImageView and then loads the item into it, so setAdapter
 * must be called before setData.
 */
package com.example.fmall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.fmall.adapter.CoverAdapter;

import java.util.List;

/**
 * 一排叠在一起的头像：每个头像盖住前一个的一部分
 */
public class CoverView<T> extends LinearLayout {

    private CoverAdapter<T> mAdapter;

    public CoverView(Context context) {
        this(context, null);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(CoverAdapter<T> adapter) {
        mAdapter = adapter;
    }

    public void setData(List<T> list) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // 36dp converted to pixels and rounded: at density 3 this is 108 px.
        int size = (int) (36 * density + 0.5f);
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = mAdapter.generateImageView(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            if (i != 0) {
                // Each image after the first is pulled left by a quarter of its size (27 px at
                // density 3), so it covers that much of the previous image.
                lp.leftMargin = -size / 4;
            }
            addView(imageView, lp);
            mAdapter.onDisplayImage(getContext(), imageView, list.get(i));
        }
    }
}

/*
 * Wrapping group of text labels built from a list. setLabels creates one TextView per item, keeps
 * the item as the view's tag and routes every click to this view, which reports the label, its tag
 * and its child index. onMeasure and onLayout walk the children in the same order, starting a new
 * row when the next label would pass the right edge. Selection is shown only through each label's
 * selected state, which callers set.
 */
package com.example.fmall.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 一组标签，一行放不下就换行；点击标签回调它的数据和位置
 */
public class LabelsView extends ViewGroup implements View.OnClickListener {

    /**
     * Gap in pixels (10dp), used for label padding and also as the space between labels and
     * between rows.
     */
    private int spacing;
    private OnLabelClickListener mLabelClickListener;

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Replaces all existing labels. The provider supplies each label's text from its position and
     * item.
     */
    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < labels.size(); i++) {
            TextView label = new TextView(getContext());
            label.setPadding(spacing, spacing / 2, spacing, spacing / 2);
            label.setTextSize(13);
            // 选中的标签红字红框，其余灰底黑字
            label.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{Color.parseColor("#E5302F"), Color.parseColor("#333333")}));
            // The selected-state entry is added before the empty state set because a
            // StateListDrawable uses the first entry that matches, and the empty set matches every
            // state. The same order applies to the color list above.
            GradientDrawable selected = new GradientDrawable();
            selected.setColor(Color.parseColor("#FFF0F0"));
            selected.setStroke((int) density, Color.parseColor("#E5302F"));
            selected.setCornerRadius(3 * density);
            GradientDrawable normal = new GradientDrawable();
            normal.setColor(Color.parseColor("#F2F2F2"));
            normal.setCornerRadius(3 * density);
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_selected}, selected);
            background.addState(new int[]{}, normal);
            label.setBackgroundDrawable(background);
            // The item is kept as the tag so onClick can hand it back without looking it up in the
            // list.
            label.setTag(labels.get(i));
            label.setText(provider.getLabelText(label, i, labels.get(i)));
            label.setOnClickListener(this);
            addView(label);
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        mLabelClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mLabelClickListener != null) {
            // The child index equals the position in the list given to setLabels, because labels
            // are the only children this view adds.
            mLabelClickListener.onLabelClick((TextView) v, v.getTag(), indexOfChild(v));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Usable row width inside the horizontal padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A row is closed only if it already holds a label, so a label wider than the row
            // still gets a row of its own. Example with maxWidth 300, spacing 20 and labels 120 px
            // wide: after two labels lineWidth is 280, and 280 + 120 > 300 moves the third label
            // to a new row.
            if (lineWidth > 0 && lineWidth + child.getMeasuredWidth() > maxWidth) {
                height += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            // lineWidth includes the spacing that follows each label.
            lineWidth += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // Width is always the full size from the width spec. Height is the sum of the rows, fitted
        // to the height spec by resolveSize.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Wraps like onMeasure but tests the x position instead of the row width, and moves a
            // label down only when it is not the first in its row.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}

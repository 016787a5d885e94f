/*
 * Single-choice row of option labels for one spec name. setLables fills the labels, marks the one
 * equal to selected, and records it under specName in a map shared by all spec rows. When the row
 * is selectable, a click moves the selection, updates the map, may seed ProduceCache with that
 * map, and reports setAll(true) once the map holds at least as many entries as there are specs.
 */
package com.example.fmall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.fmall.gson.Produce;
import com.example.fmall.util.ProduceCache;

import java.util.HashMap;
import java.util.List;

/**
 * 一个规格的可选值（自动换行的标签，单选）。选中的值按规格名记入各行共用的cacheMap，
 * 并放进ProduceCache；每个规格都有值时回调setAll(true)。
 */
public class LineBreakLayout extends LabelsView {

    private OnSetAllListener mOnSetAllListener;

    public interface OnSetAllListener {
        void setAll(boolean isAll);
    }

    public LineBreakLayout(Context context) {
        super(context);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSetAllListener(OnSetAllListener listener) {
        mOnSetAllListener = listener;
    }

    /**
     * @param canSelect 标签能否点选
     * @param selected  当前选中的值，也记入cacheMap
     */
    public void setLables(List<String> labels, boolean canSelect, String selected, final String specName,
                          final HashMap<String, String> cacheMap, final List<Produce.SpecInfo> specs) {
        setLabels(labels, new LabelTextProvider<String>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, String data) {
                return data;
            }
        });
        // Child i matches labels.get(i) because setLabels adds one label per item, in order.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(labels.get(i).equals(selected));
        }
        // The current value is recorded even when the row cannot be selected, so it still counts
        // toward the specs total.
        cacheMap.put(specName, selected);
        if (!canSelect) {
            // With the listener cleared, onClick ignores clicks on these labels.
            setOnLabelClickListener(null);
            return;
        }
        setOnLabelClickListener(new OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setSelected(i == position);
                }
                cacheMap.put(specName, (String) data);
                if (ProduceCache.getCache(null).size() == 0) {
                    ProduceCache.setCache(cacheMap);
                }
                // Example with two specs: the callback fires once cacheMap holds entries under two
                // spec names.
                if (mOnSetAllListener != null && cacheMap.size() >= specs.size()) {
                    mOnSetAllListener.setAll(true);
                }
            }
        });
    }
}

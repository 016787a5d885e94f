/*
 * Inflates a row layout once, stores itself as the row's tag, and hands back that same holder when
 * the list passes the row in again for reuse. getView caches each child looked up by id, and the
 * setters return this so a bind reads as one chain. getConvertView gives the row the adapter
 * should return.
 */
package com.example.fmall.view;

import android.content.Context;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fmall.util.ImageLoaderUtil;

/**
 * 列表行的通用ViewHolder：行视图以它为tag，查过的子视图按id缓存
 */
public class ViewHolder {

    /**
     * Child views keyed by view id, filled lazily by getView.
     */
    private final SparseArray<View> mViews;
    private View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what lets get recover this holder from a recycled row.
        mConvertView.setTag(this);
    }

    /**
     * 没有可复用的行时新建，否则取出行上的ViewHolder
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // Assumes the recycled row was inflated by this class. Any other tag type fails with
        // ClassCastException.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // Only the first request for an id searches the row. Later requests read the cache.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 文字按html显示（如&lt;small&gt;￥&lt;/small&gt;）
     */
    public ViewHolder sethtmelText(int viewId, String html) {
        TextView view = getView(viewId);
        view.setText(Html.fromHtml(html));
        return this;
    }

    /**
     * 文字连同背景和颜色一起设置
     */
    public ViewHolder settextbg(int viewId, int drawableId, String text, int color) {
        TextView view = getView(viewId);
        view.setBackgroundResource(drawableId);
        view.setText(text);
        view.setTextColor(color);
        return this;
    }

    public ViewHolder setImageload(int viewId, String url, int defaultId) {
        ImageView view = getView(viewId);
        ImageLoaderUtil.loadImg(view, url, defaultId);
        return this;
    }

    public ViewHolder setimaevisiable(int viewId, int visibility) {
        // The three visibility setters behave the same way and differ only in name.
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder settextvisiable(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setrlvisiable(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }
}

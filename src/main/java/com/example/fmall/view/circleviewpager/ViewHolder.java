/*
 * One carousel page: createView builds the view once, and onBind then fills it with the item at
 * position.
 */
package com.example.fmall.view.circleviewpager;

import android.content.Context;
import android.view.View;

/**
 * 轮播的一页：建视图，再把这一页的数据填进去
 */
public interface ViewHolder {

    View createView(Context context);

    void onBind(Context context, int position, Object data);
}

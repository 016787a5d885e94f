/*
 * Thin subclass of RefreshListview that adds one way to blank the footer.
 */
package com.example.fmall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 与RefreshListview相同的刷新列表（OnRefreshListener也是同一个接口），刷新头部同样占第0行。
 */
public class NewRefreshListview extends RefreshListview {

    public NewRefreshListview(Context context) {
        super(context);
    }

    public NewRefreshListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 底部只留一条空行，不显示文字
     */
    public void settextxian() {
        // Text and spinner are cleared, but the footer keeps its bar height whenever it is shown.
        footerText.setText("");
        footerProgress.setVisibility(View.GONE);
    }
}

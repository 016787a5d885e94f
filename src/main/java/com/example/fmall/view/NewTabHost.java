package com.example.fmall.view;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 主页的FragmentTabHost。状态保存后不能再切换fragment，这时记下isflag，
 * MainActivity回到前台时看到它就从欢迎页重新启动。
 */
public class NewTabHost extends FragmentTabHost {

    public boolean isflag = false;

    public NewTabHost(Context context) {
        super(context);
    }

    public NewTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onTabChanged(String tabId) {
        try {
            super.onTabChanged(tabId);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            isflag = true;
        }
    }
}

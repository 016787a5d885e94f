/*
 * Keeps a map from tag to class for the added tabs. Once the view is attached, it replaces
 * FragmentTabHost's attach/detach switching with hide/show, so each tab's fragment stays in the
 * FragmentManager under its tag. setup must run before any tab change, because onTabChanged uses
 * the manager and container id that setup stores.
 */
package com.example.fmall.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 主页的FragmentTabHost。切换时隐藏当前tab的fragment、显示选中的（第一次时添加），
 * 每个tab的页面只建一次，再显示时刷新（onResume）。状态保存后不能再切换fragment，这时记下isflag，
 * MainActivity回到前台时看到它就从欢迎页重新启动。
 */
public class NewTabHost extends FragmentTabHost {

    /**
     * Public flag. This class only sets it and never clears it.
     */
    public boolean isflag = false;
    private FragmentManager manager;
    private int containerId;
    /**
     * Insertion-ordered map from tab tag to fragment class. addTab fills it, and onTabChanged uses
     * it to find and instantiate fragments by tag.
     */
    private final Map<String, Class<?>> tabs = new LinkedHashMap<>();

    public NewTabHost(Context context) {
        super(context);
    }

    public NewTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup(context, manager, containerId);
        this.manager = manager;
        this.containerId = containerId;
    }

    @Override
    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        // Recorded before super.addTab, which may already switch to this tab and call
        // onTabChanged.
        tabs.put(tabSpec.getTag(), clss);
        super.addTab(tabSpec, clss, args);
    }

    @Override
    public void onTabChanged(String tabId) {
        // 显示到窗口前由FragmentTabHost添加当前tab
        if (!isAttachedToWindow()) {
            return;
        }
        try {
            FragmentTransaction ft = manager.beginTransaction();
            // Each other tab's fragment that exists is hidden, so only the selected one stays
            // visible.
            for (String tag : tabs.keySet()) {
                Fragment fragment = manager.findFragmentByTag(tag);
                if (fragment != null && !tag.equals(tabId)) {
                    ft.hide(fragment);
                }
            }
            Fragment fragment = manager.findFragmentByTag(tabId);
            // 重建后FragmentTabHost把其他tab的fragment detach了：换一个新的
            if (fragment != null && fragment.isDetached()) {
                ft.remove(fragment);
                fragment = null;
            }
            if (fragment == null) {
                // A missing fragment is created from the class recorded in addTab and added under
                // its tab tag, so later switches find it again.
                ft.add(containerId, Fragment.instantiate(getContext(), tabs.get(tabId).getName()), tabId);
            } else {
                ft.show(fragment);
                // 显示回来的tab不再走生命周期：和切换时一样，它的onResume刷新一次
                final Fragment shown = fragment;
                // runOnCommit defers the call until the transaction has been executed, so onResume
                // runs after the fragment is shown.
                ft.runOnCommit(new Runnable() {
                    @Override
                    public void run() {
                        shown.onResume();
                    }
                });
            }
            ft.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            isflag = true;
        }
    }
}

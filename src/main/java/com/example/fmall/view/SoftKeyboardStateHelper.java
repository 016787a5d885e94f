/*
 * Registers itself as a global layout listener on the given root view. After each layout it
 * compares the root height with the visible window frame. When the difference crosses a quarter of
 * the screen height, a stored open flag flips, and only that flip notifies listeners, so each open
 * or close is reported once.
 */
package com.example.fmall.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据根视图可见区域的变化判断软键盘的打开和关闭
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private final View activityRootView;
    private final int minKeyboardHeight;
    private boolean isSoftKeyboardOpened;

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    public SoftKeyboardStateHelper(Activity activity, View activityRootView) {
        this.activityRootView = activityRootView;
        // 可见区域少了屏幕高度的四分之一以上才算键盘打开
        minKeyboardHeight = activity.getResources().getDisplayMetrics().heightPixels / 4;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        // Example: a root 1920 px high with a visible frame 1000 px tall gives 920. That is above
        // the 480 threshold on such a screen, so opened is reported with 920.
        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
        if (!isSoftKeyboardOpened && heightDiff > minKeyboardHeight) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && heightDiff < minKeyboardHeight) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        // Listeners are called in the order added. A listener added after an open receives only
        // later changes.
        listeners.add(listener);
    }
}

/*
 * Ignores rapid repeat clicks using one static timestamp shared by every caller in the process.
 */
package com.example.fmall.util;

public class ClickUtils {
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    /**
     * 两次点击间隔太短时返回 true，这次点击不处理
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < MIN_CLICK_DELAY_TIME;
        // Updated even on a fast click, so taps 400 ms apart keep returning true.
        lastClickTime = time;
        return fast;
    }
}

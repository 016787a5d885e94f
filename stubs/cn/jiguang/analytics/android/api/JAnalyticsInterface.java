// Stands in for JAnalytics (cn.jiguang.sdk:janalytics, not served here): records nothing.
package cn.jiguang.analytics.android.api;

import android.content.Context;

public class JAnalyticsInterface {

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void onEvent(Context context, RegisterEvent event) {
    }
}

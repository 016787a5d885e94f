// Stands in for JAnalytics' registration event (cn.jiguang.sdk:janalytics, not served here): records nothing.
package cn.jiguang.analytics.android.api;

public class RegisterEvent {

    public RegisterEvent(String method, boolean success) {
    }
}

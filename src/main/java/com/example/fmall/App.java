/*
 * Application subclass that keeps a static handle to itself, set in onCreate, and a list of
 * activities registered through addActivity that exit() finishes together. getInstance returns
 * null until onCreate has run.
 */
package com.example.fmall;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {
    private static App instance;
    private List<Activity> activityList = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * 记录打开的页面，exit() 时一起关闭
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 关闭记录的所有页面
     */
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        // Clearing drops the references so the next exit() does not finish them again.
        activityList.clear();
    }
}

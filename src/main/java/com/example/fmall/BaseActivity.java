/*
 * Base for the app's screens. On KitKat and later it makes the status bar translucent. It also
 * gives subclasses helpers to size the title bar below the status bar, wire the back button and
 * mask phone numbers. setTitleBar needs views with ids rl_title, whose parent is a RelativeLayout,
 * and rl_image_head, so it must run after setContentView.
 */
package com.example.fmall;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.example.fmall.view.circleviewpager.ScreenUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public class BaseActivity extends RxAppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸式状态栏：标题栏加上状态栏高度（getactionbar）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 状态栏高度（px）
     */
    public int getactionbar() {
        int statusBarHeight = 0;
        // Looks up the platform dimension by name; an id of 0 means not found and the height stays
        // 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 标题栏 rl_title 高 50dp 再加状态栏高度，返回键 rl_image_head 关闭页面
     */
    public void setTitleBar() {
        View rl_title = findViewById(R.id.rl_title);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        // Adds the status bar height, because the translucent bar draws over the top of the
        // window.
        params.height = getactionbar() + ScreenUtils.dp2px(this, 50);
        rl_title.setLayoutParams(params);
        findViewById(R.id.rl_image_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 手机号中间四位显示为 *，如 138****5678
     */
    public String getphone(String phone) {
        // Null, empty, or inputs of up to 6 characters come back unchanged. Otherwise indices 3 to
        // 6 become *, e.g. 13812345678 gives 138****5678, and a 7-character input keeps only its
        // first three characters.
        if (TextUtils.isEmpty(phone) || phone.length() <= 6) {
            return phone;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < phone.length(); i++) {
            if (i >= 3 && i <= 6) {
                sb.append('*');
            } else {
                sb.append(phone.charAt(i));
            }
        }
        return sb.toString();
    }
}

/*
 * Draws the window's decor view into a bitmap and inserts it into the device image store under a
 * time-stamped title.
 */
package com.example.fmall.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

/**
 * 截取当前界面并存进相册
 */
public class ScreenShot {

    public static void shoot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Before the first layout the view is 0 by 0, and Bitmap.createBitmap rejects a zero width
        // or height.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                "spread" + System.currentTimeMillis(), "");
        // The bitmap is only needed for the insert, so its pixels are freed right after.
        bitmap.recycle();
    }
}

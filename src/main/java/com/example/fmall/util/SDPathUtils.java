/*
 * Resolves the app's cache directory through the App singleton and writes bitmaps into it as JPEG
 * files.
 */
package com.example.fmall.util;

import android.graphics.Bitmap;

import com.example.fmall.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDPathUtils {
    /**
     * 图片缓存目录，以 "/" 结尾
     */
    public static String getCachePath() {
        File dir = App.getInstance().getExternalCacheDir();
        // External cache is null when shared storage is unavailable, so the internal cache is used
        // instead.
        if (dir == null) {
            dir = App.getInstance().getCacheDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 把图片保存到缓存目录
     */
    public static void saveBitmap(Bitmap bitmap, String fileName) {
        try {
            FileOutputStream out = new FileOutputStream(new File(getCachePath(), fileName));
            // JPEG at quality 90 drops any alpha channel, and the file is JPEG whatever extension
            // fileName carries.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Measures and empties the app's internal and external cache directories. getFolderSize and
 * deleteFiles both walk the tree recursively, and getFormatSize turns the byte total into a short
 * text with a unit.
 */
package com.example.fmall.util;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

public class DataCleanManager {
    /**
     * 缓存大小（内部缓存和外部缓存目录）
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        // getExternalCacheDir can return null, which getFolderSize counts as 0.
        long cacheSize = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(cacheSize);
    }

    /**
     * 清除缓存
     */
    public static void clearAllCache(Context context) {
        deleteFiles(context.getCacheDir());
        deleteFiles(context.getExternalCacheDir());
    }

    private static void deleteFiles(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                deleteFiles(file);
            }
            // Runs after the recursive call so a directory is already emptied; File.delete fails
            // on a non-empty directory.
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        for (File child : file.listFiles()) {
            size += getFolderSize(child);
        }
        return size;
    }

    private static String getFormatSize(double size) {
        if (size < 1024) {
            return (long) size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        // Starts at -1 so the first division selects KB: 1536 bytes gives 1.5 with i = 0, printed
        // as 1.50KB, and sizes past GB stay in GB.
        int i = -1;
        while (size >= 1024 && i < units.length - 1) {
            size = size / 1024;
            i++;
        }
        return new DecimalFormat("0.00").format(size) + units[i];
    }
}

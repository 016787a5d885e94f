/*
 * Converts Unix times in seconds into formatted local date strings, and gives the current time in
 * seconds.
 */
package com.example.fmall.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {
    /**
     * The input is in seconds, and multiplying by 1000 gives the milliseconds Date expects; the
     * text uses the device's default time zone, so 0 gives "1970-01-01 00:00" in UTC.
     */
    public static String getTime(long timeLong) {
        timeLong = timeLong * 1000;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        java.util.Date date = new Date(timeLong);
        return simpleDateFormat.format(date);
    }

    /**
     * Same conversion as getTime, keeping only the date part.
     */
    public static String getDate(long timeLong) {
        timeLong = timeLong * 1000;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date date = new Date(timeLong);
        return simpleDateFormat.format(date);
    }

    public static long getSystemTimelong() {
        // Integer division drops the milliseconds, giving seconds in the form getTime and getDate
        // take.
        long l = System.currentTimeMillis() / 1000;
        return l;
    }
}

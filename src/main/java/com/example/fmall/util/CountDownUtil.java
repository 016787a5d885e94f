/*
 * Runs a one-second CountDownTimer that reports the remaining milliseconds and the end through
 * OnCountDownCallBack. It counts either toward a deadline built from a start timestamp plus some
 * minutes, or for a plain duration. Each start stores its timer in mTimer so that onDestroy can
 * cancel it.
 */
package com.example.fmall.util;

import android.os.CountDownTimer;

public class CountDownUtil {
    private CountDownTimer mTimer;
    private int interval = 1000;

    public void start(long mTime,int time, OnCountDownCallBack callBack){
        // Converts minutes to milliseconds, so time 30 gives 30*60*1000 = 1,800,000.
        long mLong = time * 60 * interval;
        int mInt = 1000;
        String mLength = String.valueOf(mTime);
        // a 13-digit timestamp is already in milliseconds, otherwise it is in seconds
        if(mLength.length()==13){
            mInt =1;
        }else{
            mInt = 1000;
        }
        // Deadline in epoch milliseconds: a seconds value of 1700000000 with 30 minutes gives
        // 1,700,001,800,000, and the timer runs for that minus now.
        long time1 = mTime*mInt+mLong;
        long timeDiff = System.currentTimeMillis();
        mTimer = getTimer(time1-timeDiff,interval,callBack);
        long time2 = Math.abs(timeDiff-mTime*mInt);
        // If more time than the window has passed since the start, the callback finishes at once
        // and the timer is never started.
        if(time2>mLong){
            if(callBack!=null){
                callBack.onFinish();
            }
        }else{
            mTimer.start();
        }
    }

    private CountDownTimer getTimer(long millisInFuture, long countDownInterval, OnCountDownCallBack callBack) {
        return new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                callBack.onProcess(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if (callBack != null)
                    callBack.onFinish();
            }
        };
    }

    public void start(long mTime, OnCountDownCallBack callBack) {
        mTimer = getTimer(mTime, interval, callBack);
        // Here mTime is already a duration in milliseconds, and zero or less finishes immediately.
        if (mTime <= 0) {
            if (callBack != null)
                callBack.onFinish();
        } else {
            mTimer.start();
        }
    }

    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }


    public  interface OnCountDownCallBack {
        void onProcess(long mTime);

        void onFinish();
    }
}

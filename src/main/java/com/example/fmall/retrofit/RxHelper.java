/*
 * Supplies a reusable transformer that runs subscription work on RxJava's io scheduler and
 * delivers results on the Android main thread.
 */
package com.example.fmall.retrofit;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxHelper {
    /**
     * 子线程请求，主线程回调
     */
    public static <T> ObservableTransformer<T, T> observableIO2Main(Context context) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn sets the thread for the request wherever it sits in the chain, while
                // observeOn switches only the steps after it to the main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}

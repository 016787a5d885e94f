/*
 * Builds and caches one Retrofit ApiUrl client for the current server address. getApiUrl()
 * rebuilds the client whenever baseUrl() differs from the address the cache was built with. The
 * two private static fields form that cache and are touched only inside the synchronized
 * getApiUrl, so callers on different threads always see a matching pair.
 */
package com.example.fmall.retrofit;

import com.example.fmall.util.CommonUtilAddress;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {
    private static ApiUrl apiUrl;
    private static String apiBaseUrl;

    /**
     * 服务器地址：系统属性 fmall.baseUrl，默认 CommonUtilAddress.BaseUrl（以 "/" 结尾）
     */
    public static String baseUrl() {
        return System.getProperty("fmall.baseUrl", CommonUtilAddress.BaseUrl);
    }

    public static synchronized ApiUrl getApiUrl() {
        String url = baseUrl();
        // 地址改变时重新创建
        if (apiUrl == null || !url.equals(apiBaseUrl)) {
            // All three timeouts use CommonUtilAddress.DEFAULT_TIME read as seconds; in OkHttp a
            // value of 0 means no timeout.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(CommonUtilAddress.DEFAULT_TIME, TimeUnit.SECONDS)
                    .readTimeout(CommonUtilAddress.DEFAULT_TIME, TimeUnit.SECONDS)
                    .writeTimeout(CommonUtilAddress.DEFAULT_TIME, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    // 回调在主线程（与 Android 上 Retrofit 的默认一致）
                    .callbackExecutor(new Executor() {
                        private final Handler handler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
            apiUrl = retrofit.create(ApiUrl.class);
            // Stored only after create returns, so if Retrofit.Builder throws (for example on a
            // base URL not ending in /) the old pair stays and the next call tries again.
            apiBaseUrl = url;
        }
        return apiUrl;
    }
}

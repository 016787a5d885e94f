// Stands in for the payment providers' SDKs (WeChat Pay, Alipay; not to be had here): unpaid unless test code says paid.
package com.example.paystandin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.util.CommonUtilAddress;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class PayStandIn {

    public interface Callback {
        void onPayResult(boolean paid, String message);
    }

    /** false: every payment answers unpaid. Only test code may set it to true. */
    public static boolean answerPaid = false;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PayStandIn() {
    }

    /**
     * method: the chosen pay method's pay_name ("微信支付" / "支付宝支付"). When paid, tells the
     * app's server as the provider would (its notify path), then answers. Answers on the main thread.
     */
    public static void pay(Context context, String method, String orderNo, String amount, final Callback callback) {
        if (!answerPaid) {
            answer(callback, false, "支付失败");
            return;
        }
        String path = method != null && method.contains("微信") ? CommonUtilAddress.WxPayadddress : CommonUtilAddress.AliPay;
        FormBody body = new FormBody.Builder()
                .add("out_trade_no", orderNo)
                .add("total_amount", amount)
                .add("trade_status", "TRADE_SUCCESS")
                .build();
        new OkHttpClient().newCall(new Request.Builder().url(RetrofitUtils.baseUrl() + path).post(body).build())
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        answer(callback, false, e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            String code = new JSONObject(response.body().string()).optString("code");
                            if ("1".equals(code)) {
                                answer(callback, true, "支付成功");
                            } else {
                                answer(callback, false, "支付通知未被接受：" + response.code());
                            }
                        } catch (Exception e) {
                            answer(callback, false, e.toString());
                        } finally {
                            response.close();
                        }
                    }
                });
    }

    private static void answer(final Callback callback, final boolean paid, final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(paid, message);
            }
        });
    }
}

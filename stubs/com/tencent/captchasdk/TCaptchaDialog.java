// Stands in for the Tencent captcha SDK's dialog (not served here): every captcha passes, no network.
package com.tencent.captchasdk;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class TCaptchaDialog {

    private String appId;
    private TCaptchaVerifyListener listener;
    private boolean dismissed;

    /**
     * The stub drops cancelable, cancelListener and params and shows no dialog, so cancelListener
     * never runs, whereas the SDK's dialog can be cancelled by the user.
     */
    public TCaptchaDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener,
                          String appId, TCaptchaVerifyListener listener, String params) {
        this.appId = appId;
        this.listener = listener;
    }

    /** Answers the listener, on the main thread, with a passed result unless dismissed first. */
    public void show() {
        dismissed = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dismissed) {
                    return;
                }
                JSONObject result = new JSONObject();
                try {
                    result.put("ret", 0);
                    result.put("appid", appId);
                    result.put("ticket", UUID.randomUUID().toString().replace("-", ""));
                    result.put("randstr", UUID.randomUUID().toString().substring(0, 8));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onVerifyCallback(result);
            }
        });
    }

    public void dismiss() {
        dismissed = true;
    }
}

// Stands in for Geetest one-login (com.geetest.onelogin, not served here): one-tap sign-in answers with a token, no network.
package com.geetest.onelogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class OneLoginHelper {

    private static final OneLoginHelper INSTANCE = new OneLoginHelper();

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private String processId;

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    /** Nothing to set up: the stand-in asks no operator. */
    public void init(Context context) {
    }

    public void cancel() {
        processId = null;
    }

    /** Starts a sign-in: answers status 200 with its process_id. */
    public void preGetToken(String appId, int timeoutMs, AbstractOneLoginListener listener) {
        processId = UUID.randomUUID().toString().replace("-", "");
        answer(listener, null);
    }

    /** Answers status 200 with the sign-in's process_id and a token for the app's server to check (oneKeyLogin). */
    public void requestToken(OneLoginThemeConfig config, AbstractOneLoginListener listener) {
        if (processId == null) {
            processId = UUID.randomUUID().toString().replace("-", "");
        }
        answer(listener, UUID.randomUUID().toString().replace("-", ""));
    }

    /** The stand-in shows no auth page, so there is none to close and no place for custom views. */
    public void quitAuthActivity() {
    }

    public void addOneLoginRegisterViewConfig(String id, AuthRegisterViewConfig config) {
    }

    private void answer(final AbstractOneLoginListener listener, String token) {
        final JSONObject result = new JSONObject();
        try {
            result.put("status", 200);
            result.put("process_id", processId);
            if (token != null) {
                result.put("token", token);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }
}

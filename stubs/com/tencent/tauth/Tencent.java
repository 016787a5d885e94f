// Stands in for the Tencent QQ SDK (not served here): QQ sign-in answers for one test account, no network.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

    /** The QQ account every sign-in answers for. */
    public static final String TEST_OPENID = "A1B2C3D4E5F60718293A4B5C6D7E8F90";
    private static final String EXPIRES_IN = "7776000";

    private QQToken token;

    private Tencent() {
        token = new QQToken();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    /** Answers the listener, on the main thread, with the test account's openid and a fresh access token. */
    public void login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = new JSONObject();
                try {
                    answer.put("ret", 0);
                    answer.put("openid", TEST_OPENID);
                    answer.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
                    answer.put("expires_in", EXPIRES_IN);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(answer);
            }
        });
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, null);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }

    /** The stand-in signs in without another screen, so no activity result carries an answer. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}

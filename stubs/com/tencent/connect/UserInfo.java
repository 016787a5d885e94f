// Stands in for the Tencent QQ SDK's UserInfo (not served here): the test account's profile, no network.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Answers the listener, on the main thread, with the signed-in account's profile, or an error without a session. */
    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!token.isSessionValid()) {
                    listener.onError(new UiError(100030, "用户未登录"));
                    return;
                }
                JSONObject profile = new JSONObject();
                try {
                    profile.put("ret", 0);
                    profile.put("msg", "");
                    profile.put("nickname", "QQ测试用户");
                    profile.put("gender", "男");
                    profile.put("province", "广东");
                    profile.put("city", "深圳");
                    profile.put("year", "1990");
                    profile.put("figureurl_qq_2", "");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(profile);
            }
        });
    }
}

// Stands in for the Tencent QQ SDK's QQAuth (not served here); the app keeps the instance and uses it no further.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }
}

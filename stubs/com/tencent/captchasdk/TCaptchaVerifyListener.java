// Stands in for the Tencent captcha SDK's verify listener (not served here).
package com.tencent.captchasdk;

import org.json.JSONObject;

public interface TCaptchaVerifyListener {

    /** ret 0: passed. */
    void onVerifyCallback(JSONObject result);
}

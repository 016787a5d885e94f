// Stands in for Geetest one-login's answer listener (com.geetest.onelogin, not served here).
package com.geetest.onelogin.listener;

import org.json.JSONObject;

public abstract class AbstractOneLoginListener {

    /** status 200: done. */
    public abstract void onResult(JSONObject result);
}

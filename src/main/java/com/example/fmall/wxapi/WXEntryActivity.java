/*
 * Receives WeChat SDK callbacks and closes straight afterwards. onCreate and onNewIntent hand the
 * intent to the SDK, which calls back onReq or onResp; when the SDK does not handle the intent,
 * the activity finishes at once. Requests are ignored. Only a successful auth response leaves
 * anything behind.
 */
package com.example.fmall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信授权回调：授权成功的 code 存入 "userinfo" 的 "wxcode"，由登录页在 onResume 中读取
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so getIntent returns the latest one instead of the one that
        // started the activity.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only an auth response with errCode 0 (success in this SDK) stores a code. A cancelled or
        // denied auth just closes.
        if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
            // commit writes synchronously, so the code is saved before this activity finishes and
            // the login screen resumes.
            getSharedPreferences("userinfo", MODE_PRIVATE).edit().putString("wxcode", ((SendAuth.Resp) resp).code).commit();
        }
        finish();
    }
}

// Stands in for the old WeChat SDK (com.tencent.mm.sdk, not served here): WeChat sign-in for one test account, no network.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {

    private static final String EXTRA_CODE = "wxapi_code";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXAPI(context);
    }

    private static class WXAPI implements IWXAPI {

        private Context context;

        WXAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        /** A sign-in request is answered, as WeChat does, by starting the app's wxapi.WXEntryActivity with the answer. */
        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendAuth.Req)) {
                return false;
            }
            String packageName = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(packageName, packageName + ".wxapi.WXEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
            context.startActivity(intent);
            return true;
        }

        /** Reads an answer sendReq handed over back into a SendAuth.Resp (errCode 0: done) for the handler. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = intent.getStringExtra(EXTRA_CODE);
            handler.onResp(resp);
            return true;
        }
    }
}

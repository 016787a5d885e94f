// Stands in for the old WeChat SDK's sign-in request and answer (com.tencent.mm.sdk, not served here).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

    public static class Req extends BaseReq {

        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {

        /** The auth code the app's server trades for the user's WeChat account. */
        public String code;
    }
}

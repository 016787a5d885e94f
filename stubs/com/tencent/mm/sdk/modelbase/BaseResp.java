// Stands in for the old WeChat SDK's response base (com.tencent.mm.sdk, not served here).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /** 0: done. */
    public int errCode;
}

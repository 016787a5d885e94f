// Stands in for the old WeChat SDK's request base (com.tencent.mm.sdk, not served here).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}

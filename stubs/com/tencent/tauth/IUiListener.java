// Stands in for the Tencent QQ SDK's answer listener (not served here).
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

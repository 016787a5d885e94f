// Stands in for China Mobile SSO's custom-view click listener (com.cmic.sso.sdk, not served here).
package com.cmic.sso.sdk.utils.rglistener;

import android.content.Context;

public interface CustomInterface {

    void onClick(Context context);
}

// Stands in for Umeng share's image (com.umeng.umsdk:share-core, not served here); sharing reaches no network, so it is not kept.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}

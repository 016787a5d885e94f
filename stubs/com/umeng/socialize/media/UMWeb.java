// Stands in for Umeng share's web link (com.umeng.umsdk:share-core, not served here); sharing reaches no network, so it is not kept.
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}

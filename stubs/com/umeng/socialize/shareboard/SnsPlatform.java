// Stands in for Umeng share's share-board entry (com.umeng.umsdk:share-core, not served here).
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {

    public final SHARE_MEDIA platform;
    public final String showWord;

    public SnsPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        this.showWord = platform.getShowWord();
    }
}

// Stands in for Umeng share's platforms (com.umeng.umsdk:share-core, not served here).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {

    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈"),
    SINA("新浪微博"),
    QQ("QQ"),
    QZONE("QQ空间");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    /** The platform's name on the share board. */
    public String getShowWord() {
        return showWord;
    }
}

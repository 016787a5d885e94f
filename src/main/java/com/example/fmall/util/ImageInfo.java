/*
 * Pairs an image url with a title; title has no setter, so only reflective filling such as Gson
 * can give it a value.
 */
package com.example.fmall.util;

public class ImageInfo {
    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }
}

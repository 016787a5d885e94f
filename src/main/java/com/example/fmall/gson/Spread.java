/*
 * Holds a code and one Info with two image strings (img_bg and img), a content text and a url, all
 * copied as sent with no checks. info is null when the reply omits it, so every getter on it needs
 * that null check first.
 */
package com.example.fmall.gson;

/** Answer of generalizeInfo. */
public class Spread {
    private String code;
    private Info info;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public static class Info {
        private String img_bg;
        private String img;
        private String content;
        /**
         * Kept as a plain string; nothing here checks that it is a well-formed URL before it is
         * used.
         */
        private String url;

        public String getImg_bg() {
            return img_bg;
        }

        public void setImg_bg(String img_bg) {
            this.img_bg = img_bg;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

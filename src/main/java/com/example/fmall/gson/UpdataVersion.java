/*
 * Holds a code and one Info with version, is_up, content and a_url, all raw strings. Nothing here
 * compares versions, and comparing version as text is unreliable: 1.10 sorts before 1.9 because
 * the character 1 is less than 9.
 */
package com.example.fmall.gson;

/** Answer of appUpInfo. */
public class UpdataVersion {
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
        private String version;
        /**
         * A string, not a boolean, so it has to be compared as text; null when the key is absent.
         */
        private String is_up;
        private String content;
        /**
         * Plain string with no check; null when info is present but lacks this key.
         */
        private String a_url;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getIs_up() {
            return is_up;
        }

        public void setIs_up(String is_up) {
            this.is_up = is_up;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getA_url() {
            return a_url;
        }

        public void setA_url(String a_url) {
            this.a_url = a_url;
        }
    }
}

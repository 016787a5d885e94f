/*
 * Plain holder for a reply with a code string and a nested Info that carries one img string; it
 * has no logic, and any field not set stays null.
 */
package com.example.fmall.gson;

/** Answer of advInfo. */
public class AdvInfo {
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
        private String img;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}

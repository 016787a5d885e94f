/*
 * Holds a code, a msg and a list of SlidShowItem entries, each wrapping a single img string; the
 * list keeps the order of the array and is null if the key is absent.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of slideshow. */
public class SlidShow {
    private String code;
    private String msg;
    private List<SlidShowItem> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<SlidShowItem> getList() {
        return list;
    }

    public void setList(List<SlidShowItem> list) {
        this.list = list;
    }

    /**
     * A one-field wrapper: each array element must be an object with an img key.
     */
    public static class SlidShowItem {
        private String img;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}

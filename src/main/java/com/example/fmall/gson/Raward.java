/*
 * Holds a reply code and a list of RawardList rows, each carrying a header_img string and an info
 * text; nothing is converted, and an absent list key leaves list null.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of getRewardList. */
public class Raward {
    private String code;
    private List<RawardList> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<RawardList> getList() {
        return list;
    }

    public void setList(List<RawardList> list) {
        this.list = list;
    }

    /**
     * Each element of list: two strings, header_img and info, each null if the row lacks that key.
     */
    public static class RawardList {
        private String header_img;
        private String info;

        public String getHeader_img() {
            return header_img;
        }

        public void setHeader_img(String header_img) {
            this.header_img = header_img;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}

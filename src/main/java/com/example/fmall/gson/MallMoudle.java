/*
 * Holds the activity answer: a status code and a list of MallMoudleInfo blocks, each with a title,
 * description and image as Strings. Nothing is computed.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of getActivity. */
public class MallMoudle {
    private String code;
    /**
     * The list field is named lst, not list, so its accessors are getLst() and setLst().
     */
    private List<MallMoudleInfo> lst;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<MallMoudleInfo> getLst() {
        return lst;
    }

    public void setLst(List<MallMoudleInfo> lst) {
        this.lst = lst;
    }

    public static class MallMoudleInfo {
        private String title;
        private String desc;
        private String img;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}

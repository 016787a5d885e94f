/*
 * Holds the home navigation answer: a status code and a list of TabInfo entries, each giving a
 * name, description, logo, cover and page_type as Strings. The classes only store and return
 * values.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of navigationList. */
public class HomeTab {
    private String code;
    /**
     * Null when never set; the list object is handed over as is, with no copy made.
     */
    private List<TabInfo> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<TabInfo> getList() {
        return list;
    }

    public void setList(List<TabInfo> list) {
        this.list = list;
    }

    public static class TabInfo {
        private String name;
        private String desc;
        private String logo;
        private String cover;
        /**
         * page_type is a String, so any choice of page made from it compares text, and a null
         * value matches no string.
         */
        private String page_type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getPage_type() {
            return page_type;
        }

        public void setPage_type(String page_type) {
            this.page_type = page_type;
        }
    }
}

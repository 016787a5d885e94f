/*
 * Holds the mall category answer: a status code and a list of MallTabInfo entries, each with a
 * name, a logo and a type_id, all Strings; there is no logic.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of home_cate_nav. */
public class MallTab {
    private String code;
    private List<MallTabInfo> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<MallTabInfo> getList() {
        return list;
    }

    public void setList(List<MallTabInfo> list) {
        this.list = list;
    }

    public static class MallTabInfo {
        private String name;
        private String logo;
        /**
         * The category's id, kept as a String, so it can be passed on as text without being
         * parsed.
         */
        private String type_id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getType_id() {
            return type_id;
        }

        public void setType_id(String type_id) {
            this.type_id = type_id;
        }
    }
}

/*
 * Holds the category title list for is_goods=0: a numeric code and ListBean entries, each with an
 * int id and a name.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of goodsType?is_goods=0. */
public class ProduceClassTitleBean {
    private int code;
    private List<ListBean> list;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * An int id that stays 0 when not set, so 0 cannot mark a real category without ambiguity.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

/*
 * Holds the group-buy list answer for the type=0 request as a numeric status code and a flat list
 * of entries. Unlike the type=1 answer, each entry is one flat record with an id and several price
 * fields and has no nested item list.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of getAssembleList?type=0. */
public class Pintuan2 {
    /**
     * An int, so an absent code cannot be told apart from 0.
     */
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
        private String id;
        private String img;
        private String lucky_name;
        private String goods_name;
        /**
         * Text, so arithmetic on it needs Integer.parseInt, which throws NumberFormatException on
         * a value such as "3.0" and on null.
         */
        private String ass_lucky_number;
        /**
         * price and spec_one_price are both strings stored as set, and nothing here ties one to
         * the other.
         */
        private String price;
        private String spec_one_price;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getLucky_name() {
            return lucky_name;
        }

        public void setLucky_name(String lucky_name) {
            this.lucky_name = lucky_name;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getAss_lucky_number() {
            return ass_lucky_number;
        }

        public void setAss_lucky_number(String ass_lucky_number) {
            this.ass_lucky_number = ass_lucky_number;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSpec_one_price() {
            return spec_one_price;
        }

        public void setSpec_one_price(String spec_one_price) {
            this.spec_one_price = spec_one_price;
        }
    }
}

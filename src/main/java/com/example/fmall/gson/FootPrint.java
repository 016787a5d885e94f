/*
 * Holds the browsing-history answer as two levels: FootPrint.list holds FootPrintInfo groups, each
 * with a name heading, and each group's value list holds the FootPribtValue goods under it. Every
 * goods row also carries a boolean ischeck that the row's check box reads and writes. Reaching a
 * goods item takes getList(), then getValue() on a group, then an index.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of goodsLogList: the goods viewed, grouped under a heading. */
public class FootPrint {
    private String code;
    /**
     * Null when never set. getList() returns the stored list object itself, so removing a group
     * through it changes this object.
     */
    private List<FootPrintInfo> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<FootPrintInfo> getList() {
        return list;
    }

    public void setList(List<FootPrintInfo> list) {
        this.list = list;
    }

    public static class FootPrintInfo {
        private String name;
        /**
         * The goods listed under this group's name; null when never set, so loops over it need a
         * null check.
         */
        private List<FootPribtValue> value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<FootPribtValue> getValue() {
            return value;
        }

        public void setValue(List<FootPribtValue> value) {
            this.value = value;
        }
    }

    /** One goods viewed; ischeck is the row's check box. */
    public static class FootPribtValue {
        /**
         * Prices and coins (spec_one_price, bless_one_coin, price_one_coin) are all text and must
         * be parsed before any arithmetic.
         */
        private String goods_id;
        private String goods_name;
        private String spec_one_price;
        private String bless_one_coin;
        private String price_one_coin;
        private String img;
        /**
         * Defaults to false, so every row starts unchecked unless setIscheck(true) is called.
         */
        private boolean ischeck;

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getSpec_one_price() {
            return spec_one_price;
        }

        public void setSpec_one_price(String spec_one_price) {
            this.spec_one_price = spec_one_price;
        }

        public String getBless_one_coin() {
            return bless_one_coin;
        }

        public void setBless_one_coin(String bless_one_coin) {
            this.bless_one_coin = bless_one_coin;
        }

        public String getPrice_one_coin() {
            return price_one_coin;
        }

        public void setPrice_one_coin(String price_one_coin) {
            this.price_one_coin = price_one_coin;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        /**
         * The getter for a boolean uses the "is" prefix on the field name, which gives isIscheck.
         */
        public boolean isIscheck() {
            return ischeck;
        }

        public void setIscheck(boolean ischeck) {
            this.ischeck = ischeck;
        }
    }
}

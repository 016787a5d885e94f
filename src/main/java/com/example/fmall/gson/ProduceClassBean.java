/*
 * Holds the goods list for a category when is_goods=1: a numeric status code and a flat list of
 * ListBean goods. Each goods entry carries its id, image and title, three price strings and three
 * int counters.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of goodsType?is_goods=1. */
public class ProduceClassBean {
    /**
     * An int code, so a check uses ==, and an absent code reads as 0.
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
        /**
         * The id is a string here, while ProduceClassTitleBean holds its ids as int, so matching a
         * title to its goods means converting one side: String.valueOf(3) gives "3".
         */
        private String id;
        private String img;
        private String title;
        private String bless_one_coin;
        private String price_one_coin;
        private String spec_one_price;
        /**
         * The counters are ints, so they are 0 when not set and need no parsing; a ratio such as
         * good_comment / pay_comment uses integer division, 7 / 10 giving 0, unless one side is
         * cast to double first.
         */
        private int pay_count;
        private int pay_comment;
        private int good_comment;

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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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

        public String getSpec_one_price() {
            return spec_one_price;
        }

        public void setSpec_one_price(String spec_one_price) {
            this.spec_one_price = spec_one_price;
        }

        public int getPay_count() {
            return pay_count;
        }

        public void setPay_count(int pay_count) {
            this.pay_count = pay_count;
        }

        public int getPay_comment() {
            return pay_comment;
        }

        public void setPay_comment(int pay_comment) {
            this.pay_comment = pay_comment;
        }

        public int getGood_comment() {
            return good_comment;
        }

        public void setGood_comment(int good_comment) {
            this.good_comment = good_comment;
        }
    }
}

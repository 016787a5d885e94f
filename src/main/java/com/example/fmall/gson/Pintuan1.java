/*
 * Holds the group-buy list answer for the type=1 request: a numeric status code and a list of
 * goods. Each goods entry carries its own list of ItemBean rows, each with a price and a
 * lucky_name.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of getAssembleList?type=1. */
public class Pintuan1 {
    /**
     * An int here, unlike the string codes in other answers of this package, so == works and a
     * missing code reads as 0.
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
         * Prices are text and must be parsed before comparing, because as strings "9.90" sorts
         * after "10.00".
         */
        private String price;
        private String goods_name;
        private String img;
        /**
         * Null until set, so any loop over the item rows needs a null check first.
         */
        private List<ItemBean> item;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        public void setItem(List<ItemBean> item) {
            this.item = item;
        }

        public static class ItemBean {
            private String price;
            private String lucky_name;

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getLucky_name() {
                return lucky_name;
            }

            public void setLucky_name(String lucky_name) {
                this.lucky_name = lucky_name;
            }
        }
    }
}

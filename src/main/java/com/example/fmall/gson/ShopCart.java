/*
 * Models the cart reply: a code, one price_type for the whole cart, and a list of ShopCartInfo
 * rows. Each row pairs values from the reply (ids, name, image, prices, quantity, stock and a list
 * of ShopSpec entries) with the local ischeck field. Prices, quantity and stock are strings, so
 * any sum over checked rows has to parse them first.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of ShopCartList. */
public class ShopCart {
    private String code;
    /**
     * One value for the whole reply, not per row, so rows carry no price type of their own.
     */
    private String price_type;
    private List<ShopCartInfo> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPrice_type() {
        return price_type;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    public List<ShopCartInfo> getList() {
        return list;
    }

    public void setList(List<ShopCartInfo> list) {
        this.list = list;
    }

    /** One cart row; ischeck is the row's check box. */
    public static class ShopCartInfo {
        private String id;
        private String goods_id;
        private String img;
        private String goods_name;
        /**
         * Kept as text like the other number fields; multiplying price by goods_number needs both
         * parsed first, and either may be null.
         */
        private String goods_price;
        private String goods_number;
        /**
         * Each entry is an object with a val key, not a bare string; goods_spec stays null if the
         * row lacks it.
         */
        private List<ShopSpec> goods_spec;
        private String bless_price;
        private String cash_price;
        private String baoyou;
        private String stock;
        /**
         * When the reply has no ischeck key this stays false, so every row starts unchecked after
         * parsing and only setIscheck changes it.
         */
        private boolean ischeck;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getGoods_number() {
            return goods_number;
        }

        public void setGoods_number(String goods_number) {
            this.goods_number = goods_number;
        }

        public List<ShopSpec> getGoods_spec() {
            return goods_spec;
        }

        public void setGoods_spec(List<ShopSpec> goods_spec) {
            this.goods_spec = goods_spec;
        }

        public String getBless_price() {
            return bless_price;
        }

        public void setBless_price(String bless_price) {
            this.bless_price = bless_price;
        }

        public String getCash_price() {
            return cash_price;
        }

        public void setCash_price(String cash_price) {
            this.cash_price = cash_price;
        }

        public String getBaoyou() {
            return baoyou;
        }

        public void setBaoyou(String baoyou) {
            this.baoyou = baoyou;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public boolean isIscheck() {
            return ischeck;
        }

        public void setIscheck(boolean ischeck) {
            this.ischeck = ischeck;
        }
    }

    /**
     * Wraps one spec value so each element of goods_spec arrives as an object holding a val
     * string.
     */
    public static class ShopSpec {
        private String val;

        public String getVal() {
            return val;
        }

        public void setVal(String val) {
            this.val = val;
        }
    }
}

/*
 * Holds one decoded order-list answer in three nested levels: the outer object has a status code
 * and a list of Order entries, and each Order has its own totals and a list of Orderitem rows.
 * Every field is private, with a plain getter and setter and only the default constructor. An
 * instance therefore starts with null strings and lists and a zero status until something sets
 * them. Nothing here checks or derives a value, so totals stay as text exactly as stored.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of orderList. */
public class Orderlistbean {
    /**
     * Held as text, so a status check needs equals rather than ==; it is null when never set.
     */
    private String code;
    /**
     * The getter returns this same list object, not a copy, so adding or removing orders through
     * it changes this bean.
     */
    private List<Order> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<Order> getList() {
        return list;
    }

    public void setList(List<Order> list) {
        this.list = list;
    }

    /**
     * Static, so an Order can be created without an enclosing Orderlistbean instance.
     */
    public static class Order {
        private String id;
        private List<Orderitem> item;
        private String total_order_no;
        /**
         * The one numeric field of an order; if it is never set it stays 0, which cannot be told
         * apart from a real status of 0.
         */
        private int order_status;
        /**
         * Money amounts are strings and must be parsed before any sum: Double.parseDouble("8.00")
         * gives 8.0, while a null value makes that call throw.
         */
        private String freight_price;
        private String use_bless_coin;
        private String total_fee;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<Orderitem> getItem() {
            return item;
        }

        public void setItem(List<Orderitem> item) {
            this.item = item;
        }

        public String getTotal_order_no() {
            return total_order_no;
        }

        public void setTotal_order_no(String total_order_no) {
            this.total_order_no = total_order_no;
        }

        public int getOrder_status() {
            return order_status;
        }

        public void setOrder_status(int order_status) {
            this.order_status = order_status;
        }

        public String getFreight_price() {
            return freight_price;
        }

        public void setFreight_price(String freight_price) {
            this.freight_price = freight_price;
        }

        public String getUse_bless_coin() {
            return use_bless_coin;
        }

        public void setUse_bless_coin(String use_bless_coin) {
            this.use_bless_coin = use_bless_coin;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public void setTotal_fee(String total_fee) {
            this.total_fee = total_fee;
        }

        public static class Orderitem {
            /**
             * The quantity is text as well, so multiplying price by quantity means parsing both
             * strings first.
             */
            private String goods_number;
            private String img;
            private String title;
            private String goods_spec_str;
            private String price;
            private String bless_price;
            private String cash_price;

            public String getGoods_number() {
                return goods_number;
            }

            public void setGoods_number(String goods_number) {
                this.goods_number = goods_number;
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

            public String getGoods_spec_str() {
                return goods_spec_str;
            }

            public void setGoods_spec_str(String goods_spec_str) {
                this.goods_spec_str = goods_spec_str;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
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
        }
    }
}

/*
 * Plain holder for an exchange record reply: a code string and a list of ExchageListInfo rows,
 * each with nine string fields. Nothing is parsed or validated, so out_time, order_status and
 * number all stay as the text that was set, and an unset field reads as null.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of exchangeList (as read by the exchange records). */
public class ExchageList {
    private String code;
    private List<ExchageListInfo> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<ExchageListInfo> getList() {
        return list;
    }

    /**
     * Keeps the given list itself rather than a copy.
     */
    public void setList(List<ExchageListInfo> list) {
        this.list = list;
    }

    /**
     * Static nested, so rows exist apart from any ExchageList instance.
     */
    public static class ExchageListInfo {
        private String goods_name;
        private String goods_img;
        private String title;
        private String validity;
        private String out_time;
        /**
         * order_status is a String, so status checks must compare text, for example "1" rather
         * than 1.
         */
        private String order_status;
        private String name;
        /**
         * number and order_num are distinct fields with separate accessors.
         */
        private String number;
        private String order_num;

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public void setGoods_img(String goods_img) {
            this.goods_img = goods_img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValidity() {
            return validity;
        }

        public void setValidity(String validity) {
            this.validity = validity;
        }

        public String getOut_time() {
            return out_time;
        }

        public void setOut_time(String out_time) {
            this.out_time = out_time;
        }

        /**
         * Returns null if the status was never set, so calling equals on the result needs a null
         * check first.
         */
        public String getOrder_status() {
            return order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }
    }
}

/*
 * Holds the detail answer for one small order: a status code plus one Info with the order's state,
 * the delivery address in parts, the goods and several counts. Every Info field is a String, with
 * null for any value that is never set. The classes only store values through getter and setter
 * pairs and compute nothing.
 */
package com.example.fmall.gson;

/** Answer of smallOrderInfo. */
public class FbagOrderDetail {
    private String code;
    /**
     * Null when no detail was set, so getInfo() on the outer object can return null.
     */
    private Info info;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public static class Info {
        /**
         * A String here, unlike the int order_status in FbagOrder.FbagOrderInfo, so status checks
         * in the two places compare different types.
         */
        private String order_status;
        private String express_no;
        private String user_name;
        private String user_phone;
        private String user_address_id;
        private String lucky_bag_id;
        /**
         * The address is split into province, city, area, street and info. No method here joins
         * these parts, so callers choose the order in which they are shown.
         */
        private String province;
        private String city;
        private String area;
        private String street;
        /**
         * A String field that shares its name with the outer info field: Info.getInfo() returns
         * this text, while FbagOrderDetail.getInfo() returns the Info object.
         */
        private String info;
        private String goods_img;
        private String goods_name;
        /**
         * number, order_num and numbers are three separate count-like values, all held as text, so
         * each must be parsed, for example "2" becomes 2 with Integer.parseInt.
         */
        private String number;
        private String order_num;
        /**
         * validity and out_time are stored as text with no parsing, so any time comparison has to
         * convert them first.
         */
        private String validity;
        private String out_time;
        private String is_sendexp;
        private String order_no;
        private String send_goods;
        private String numbers;

        public String getOrder_status() {
            return order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public String getExpress_no() {
            return express_no;
        }

        public void setExpress_no(String express_no) {
            this.express_no = express_no;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public void setUser_phone(String user_phone) {
            this.user_phone = user_phone;
        }

        public String getUser_address_id() {
            return user_address_id;
        }

        public void setUser_address_id(String user_address_id) {
            this.user_address_id = user_address_id;
        }

        public String getLucky_bag_id() {
            return lucky_bag_id;
        }

        public void setLucky_bag_id(String lucky_bag_id) {
            this.lucky_bag_id = lucky_bag_id;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        /**
         * Returns the String address detail, not an Info object.
         */
        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public void setGoods_img(String goods_img) {
            this.goods_img = goods_img;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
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

        public String getIs_sendexp() {
            return is_sendexp;
        }

        public void setIs_sendexp(String is_sendexp) {
            this.is_sendexp = is_sendexp;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getSend_goods() {
            return send_goods;
        }

        public void setSend_goods(String send_goods) {
            this.send_goods = send_goods;
        }

        public String getNumbers() {
            return numbers;
        }

        public void setNumbers(String numbers) {
            this.numbers = numbers;
        }
    }
}

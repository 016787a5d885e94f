/*
 * Holds one order's detail answer: a status code, an Info with totals and the list of goods, and a
 * UserInfo with the delivery address. Each OrderDetailItem holds the server's goods fields as
 * Strings, plus goods_score, content, number and list, which also hold what the user enters when
 * reviewing that goods item. Lists are handed over by reference with no copy, so an item edited
 * through getItem() changes this object. Apart from that, the classes only store and return
 * values.
 */
package com.example.fmall.gson;

import com.king.photo.util.ImageItem;

import java.util.List;

/** Answer of orderInfo. */
public class OrderDetail {
    private String code;
    /**
     * Null when never set.
     */
    private Info info;
    /**
     * Null when never set, so address fields are only reachable after a null check.
     */
    private UserInfo user_info;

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

    public UserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

    public static class Info {
        /**
         * The goods in this order. getItem() returns the stored list itself, so review data set on
         * its items stays inside this object.
         */
        private List<OrderDetailItem> item;
        private String total_order_no;
        /**
         * A String here, while FbagOrder.FbagOrderInfo keeps its order_status as an int.
         */
        private String order_status;
        /**
         * total_fee, use_coupon_price, freight_price and old_total_fee are separate amounts held
         * as text. No method here relates them, so any sum or difference between them has to be
         * computed by the caller after parsing.
         */
        private String total_fee;
        private String use_coupon_price;
        private String freight_price;
        private String old_total_fee;
        /**
         * Also text: the bless coin amount used on this order.
         */
        private String use_bless_coin;
        /**
         * The payment type as a String; compare it as text.
         */
        private String pay_type;

        public List<OrderDetailItem> getItem() {
            return item;
        }

        public void setItem(List<OrderDetailItem> item) {
            this.item = item;
        }

        public String getTotal_order_no() {
            return total_order_no;
        }

        public void setTotal_order_no(String total_order_no) {
            this.total_order_no = total_order_no;
        }

        public String getOrder_status() {
            return order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public void setTotal_fee(String total_fee) {
            this.total_fee = total_fee;
        }

        public String getUse_coupon_price() {
            return use_coupon_price;
        }

        public void setUse_coupon_price(String use_coupon_price) {
            this.use_coupon_price = use_coupon_price;
        }

        public String getFreight_price() {
            return freight_price;
        }

        public void setFreight_price(String freight_price) {
            this.freight_price = freight_price;
        }

        public String getOld_total_fee() {
            return old_total_fee;
        }

        public void setOld_total_fee(String old_total_fee) {
            this.old_total_fee = old_total_fee;
        }

        public String getUse_bless_coin() {
            return use_bless_coin;
        }

        public void setUse_bless_coin(String use_bless_coin) {
            this.use_bless_coin = use_bless_coin;
        }

        public String getPay_type() {
            return pay_type;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }
    }

    public static class UserInfo {
        /**
         * The address is split into province, city, area, street and info, together with the
         * receiver's name and phone, all as Strings; no method joins them.
         */
        private String province;
        private String city;
        private String area;
        private String street;
        private String info;
        private String user_name;
        private String user_phone;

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

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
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
    }

    /** One goods item; goods_score, content, number and list also hold what the user enters to review it. */
    public static class OrderDetailItem {
        private String id;
        private String goods_id;
        private String goods_spec_id;
        private String title;
        private String goods_spec_str;
        private String bless_price;
        private String cash_price;
        private String price;
        private String goods_number;
        private String img;
        private String order_status;
        /**
         * Each item has its own order_status and express_no, apart from the order-level status in
         * Info.
         */
        private String express_no;
        /**
         * A float that starts at 0.0 when never set, so an unrated item and a score of zero look
         * the same.
         */
        private float goods_score;
        /**
         * The review text; null until it is set.
         */
        private String content;
        /**
         * An int that starts at 0 when never set. It is separate from goods_number, which is held
         * as a String.
         */
        private int number;
        /**
         * The review images as ImageItem objects; null until a list is set.
         */
        private List<ImageItem> list;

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

        public String getGoods_spec_id() {
            return goods_spec_id;
        }

        public void setGoods_spec_id(String goods_spec_id) {
            this.goods_spec_id = goods_spec_id;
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

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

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

        public float getGoods_score() {
            return goods_score;
        }

        public void setGoods_score(float goods_score) {
            this.goods_score = goods_score;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        /**
         * Returns the stored list itself, so images a caller adds to it are kept on this item.
         */
        public List<ImageItem> getList() {
            return list;
        }

        /**
         * Stores the given list reference without copying it, so later changes to the caller's
         * list show up here.
         */
        public void setList(List<ImageItem> list) {
            this.list = list;
        }
    }
}

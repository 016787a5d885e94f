/*
 * Plain holder for a coupon list reply: a code string and a list of CouPonInfo entries. CouPonInfo
 * is static nested and is reused beyond this reply, since FbagDetail holds a list of the same
 * type. All entry fields are strings, kept as set with no parsing, except the boolean isuse, which
 * starts false until setIsuse is called.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of couponList. */
public class CouPon {
    private String code;
    private List<CouPonInfo> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<CouPonInfo> getList() {
        return list;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setList(List<CouPonInfo> list) {
        this.list = list;
    }

    /** One coupon (also in PlaceOrder rows and FbagDetail); isuse marks the one chosen. */
    public static class CouPonInfo {
        /**
         * Every String field here defaults to null, so a value that was never set reads as null
         * rather than empty.
         */
        private String id;
        private String goods_type;
        /**
         * price, upper_limit and upper are text, so comparing them as amounts needs parsing first.
         */
        private String price;
        private String coupon_name;
        private String upper_limit;
        private String upper;
        private String create_time;
        private String e_time;
        private String is_over;
        private String cou_type;
        private String rang;
        private String explain;
        /**
         * A primitive boolean, so an entry that was never set reads as false and cannot be told
         * apart from one set to false.
         */
        private boolean isuse;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGoods_type() {
            return goods_type;
        }

        public void setGoods_type(String goods_type) {
            this.goods_type = goods_type;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getCoupon_name() {
            return coupon_name;
        }

        public void setCoupon_name(String coupon_name) {
            this.coupon_name = coupon_name;
        }

        public String getUpper_limit() {
            return upper_limit;
        }

        public void setUpper_limit(String upper_limit) {
            this.upper_limit = upper_limit;
        }

        public String getUpper() {
            return upper;
        }

        public void setUpper(String upper) {
            this.upper = upper;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getE_time() {
            return e_time;
        }

        public void setE_time(String e_time) {
            this.e_time = e_time;
        }

        public String getIs_over() {
            return is_over;
        }

        public void setIs_over(String is_over) {
            this.is_over = is_over;
        }

        public String getCou_type() {
            return cou_type;
        }

        public void setCou_type(String cou_type) {
            this.cou_type = cou_type;
        }

        public String getRang() {
            return rang;
        }

        public void setRang(String rang) {
            this.rang = rang;
        }

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        /**
         * The getter name is "is" plus the capitalized field name, which is why it reads isIsuse.
         */
        public boolean isIsuse() {
            return isuse;
        }

        /**
         * Only this entry changes; marking one entry as chosen does not clear isuse on the others.
         */
        public void setIsuse(boolean isuse) {
            this.isuse = isuse;
        }
    }
}

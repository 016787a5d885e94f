/*
 * Holds the reply shape shared by several account calls: code, msg and the user record under info.
 * User gathers identity data (id, name, phone, sex, real_name, heade_img), the token, invite_code
 * and superior_code, values such as bless_coin and integral, and a run of per-user counts. Every
 * field, counts included, is a String, so numeric use needs parsing and an absent key leaves null
 * rather than zero. QQLogin reuses User under its user_info key, so adding or renaming a field
 * here changes what that reply reads too.
 */
package com.example.fmall.gson;

/** Answer of registerOrLogin, freePassword, userInfo, wxBind, qqBind and oneKeyLogin. */
public class UerInfo {
    private String code;
    private String msg;
    /**
     * Null when the reply has no info key; check it before reading any User field.
     */
    private User info;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public User getInfo() {
        return info;
    }

    public void setInfo(User info) {
        this.info = info;
    }

    /** The user under "info" (and "user_info" in WxLogin and QQLogin). */
    public static class User {
        /**
         * Kept as a string like every other field, so compare ids with equals, not ==.
         */
        private String id;
        /**
         * bless_coin and integral hold number-like values as text; any arithmetic on them needs
         * them parsed first, with a null check.
         */
        private String bless_coin;
        private String integral;
        private String name;
        private String heade_img;
        private String phone;
        /**
         * superior_code and invite_code are separate keys and separate fields; each stays null if
         * the reply omits it.
         */
        private String superior_code;
        private String invite_code;
        private String sex;
        private String real_name;
        /**
         * A string, not a boolean; it has to be compared as text.
         */
        private String is_perfect;
        /**
         * Copied as sent; this class neither checks it nor keeps it anywhere else, so code that
         * needs it later must store it itself.
         */
        private String token;
        /**
         * QQLogin also has a top-level user_status, so one QQLogin reply can fill both that field
         * and this one independently.
         */
        private String user_status;
        private String invite_number;
        /**
         * The count fields from here down are strings; an absent key gives null, not 0, so parse
         * them with a null check before showing or adding them.
         */
        private String ass_count;
        private String user_coupon_count;
        private String user_shoping_cart_count;
        private String user_find_goods_count;
        private String user_love_goods_count;
        /**
         * unclaimed, shipped and received follow the same rule as the counts: text or null, never
         * a number.
         */
        private String unclaimed;
        private String shipped;
        private String received;
        private String gorder_count;
        private String exchange_num;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBless_coin() {
            return bless_coin;
        }

        public void setBless_coin(String bless_coin) {
            this.bless_coin = bless_coin;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeade_img() {
            return heade_img;
        }

        public void setHeade_img(String heade_img) {
            this.heade_img = heade_img;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getSuperior_code() {
            return superior_code;
        }

        public void setSuperior_code(String superior_code) {
            this.superior_code = superior_code;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public void setInvite_code(String invite_code) {
            this.invite_code = invite_code;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getIs_perfect() {
            return is_perfect;
        }

        public void setIs_perfect(String is_perfect) {
            this.is_perfect = is_perfect;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUser_status() {
            return user_status;
        }

        public void setUser_status(String user_status) {
            this.user_status = user_status;
        }

        public String getInvite_number() {
            return invite_number;
        }

        public void setInvite_number(String invite_number) {
            this.invite_number = invite_number;
        }

        public String getAss_count() {
            return ass_count;
        }

        public void setAss_count(String ass_count) {
            this.ass_count = ass_count;
        }

        public String getUser_coupon_count() {
            return user_coupon_count;
        }

        public void setUser_coupon_count(String user_coupon_count) {
            this.user_coupon_count = user_coupon_count;
        }

        public String getUser_shoping_cart_count() {
            return user_shoping_cart_count;
        }

        public void setUser_shoping_cart_count(String user_shoping_cart_count) {
            this.user_shoping_cart_count = user_shoping_cart_count;
        }

        public String getUser_find_goods_count() {
            return user_find_goods_count;
        }

        public void setUser_find_goods_count(String user_find_goods_count) {
            this.user_find_goods_count = user_find_goods_count;
        }

        public String getUser_love_goods_count() {
            return user_love_goods_count;
        }

        public void setUser_love_goods_count(String user_love_goods_count) {
            this.user_love_goods_count = user_love_goods_count;
        }

        public String getUnclaimed() {
            return unclaimed;
        }

        public void setUnclaimed(String unclaimed) {
            this.unclaimed = unclaimed;
        }

        public String getShipped() {
            return shipped;
        }

        public void setShipped(String shipped) {
            this.shipped = shipped;
        }

        public String getReceived() {
            return received;
        }

        public void setReceived(String received) {
            this.received = received;
        }

        public String getGorder_count() {
            return gorder_count;
        }

        public void setGorder_count(String gorder_count) {
            this.gorder_count = gorder_count;
        }

        public String getExchange_num() {
            return exchange_num;
        }

        public void setExchange_num(String exchange_num) {
            this.exchange_num = exchange_num;
        }
    }
}

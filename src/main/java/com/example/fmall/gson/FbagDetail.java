/*
 * Plain holder for a detail reply: code, time and h5 strings, a nested Info, and a list of coupon
 * entries of the shared CouPon.CouPonInfo type. Info mixes types: most fields are strings that
 * stay null until set, while ass_price, integral_number and is_assemble are primitives that
 * default to zero. Getters return exactly what was set, with no parsing, so numbers held in string
 * fields such as price, max, min and percentage need converting before arithmetic.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of luckyBagInfo. */
public class FbagDetail {
    private String code;
    private String time;
    private String h5;
    private Info info;
    /**
     * Uses CouPon.CouPonInfo rather than a type of its own, so each entry has the same fields as a
     * coupon list entry, including the isuse flag that starts false.
     */
    private List<CouPon.CouPonInfo> user_lucky_bag_coupon_list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getH5() {
        return h5;
    }

    public void setH5(String h5) {
        this.h5 = h5;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public List<CouPon.CouPonInfo> getUser_lucky_bag_coupon_list() {
        return user_lucky_bag_coupon_list;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setUser_lucky_bag_coupon_list(List<CouPon.CouPonInfo> user_lucky_bag_coupon_list) {
        this.user_lucky_bag_coupon_list = user_lucky_bag_coupon_list;
    }

    /**
     * Static nested, so Info is built without an enclosing FbagDetail; getInfo returns null until
     * setInfo is called.
     */
    public static class Info {
        private String image;
        private String name;
        private String price;
        private String desc;
        private String lucky_number;
        private String type;
        private String goods_name;
        private String goods_id;
        /**
         * max and min are strings, and compared as text "10" sorts below "9", so they need parsing
         * before a numeric comparison.
         */
        private String max;
        private String min;
        /**
         * tail_number is text, so leading zeros such as in "07" survive unchanged.
         */
        private String tail_number;
        private String ceiling;
        private String percentage;
        private String ass_id;
        private String tip;
        /**
         * imgs is one String, not a list, and this class does no splitting of it.
         */
        private String imgs;
        private String start_pay_num;
        private String is_like;
        /**
         * A double, so ass_price holds a binary fraction; a value such as 0.1 is not exact, and
         * any rounding for display happens outside this class.
         */
        private double ass_price;
        /**
         * A primitive int, so an unset integral_number reads as 0 and cannot be told from a real
         * 0; in BagInfo rows, by contrast, integral_number is a String.
         */
        private int integral_number;
        /**
         * Also a primitive int defaulting to 0, so an absent value looks the same as 0.
         */
        private int is_assemble;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getLucky_number() {
            return lucky_number;
        }

        public void setLucky_number(String lucky_number) {
            this.lucky_number = lucky_number;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getMax() {
            return max;
        }

        public void setMax(String max) {
            this.max = max;
        }

        public String getMin() {
            return min;
        }

        public void setMin(String min) {
            this.min = min;
        }

        public String getTail_number() {
            return tail_number;
        }

        public void setTail_number(String tail_number) {
            this.tail_number = tail_number;
        }

        public String getCeiling() {
            return ceiling;
        }

        public void setCeiling(String ceiling) {
            this.ceiling = ceiling;
        }

        public String getPercentage() {
            return percentage;
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }

        public String getAss_id() {
            return ass_id;
        }

        public void setAss_id(String ass_id) {
            this.ass_id = ass_id;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getImgs() {
            return imgs;
        }

        public void setImgs(String imgs) {
            this.imgs = imgs;
        }

        public String getStart_pay_num() {
            return start_pay_num;
        }

        public void setStart_pay_num(String start_pay_num) {
            this.start_pay_num = start_pay_num;
        }

        public String getIs_like() {
            return is_like;
        }

        public void setIs_like(String is_like) {
            this.is_like = is_like;
        }

        /**
         * Returns 0.0 when never set.
         */
        public double getAss_price() {
            return ass_price;
        }

        public void setAss_price(double ass_price) {
            this.ass_price = ass_price;
        }

        public int getIntegral_number() {
            return integral_number;
        }

        public void setIntegral_number(int integral_number) {
            this.integral_number = integral_number;
        }

        public int getIs_assemble() {
            return is_assemble;
        }

        public void setIs_assemble(int is_assemble) {
            this.is_assemble = is_assemble;
        }
    }
}

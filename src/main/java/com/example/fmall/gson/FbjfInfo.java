/*
 * Holds a user's balances and their change records: a status code, bless_coin, integral and
 * exchange_num as Strings, and a list of FbjfList records. Each record gives an order reference,
 * an image, a description, a time, a type, a behavior and the two differences applied to the
 * balances. The classes only store and return values.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of getUserLuckyCoinAndIntegral. */
public class FbjfInfo {
    private String code;
    /**
     * bless_coin and integral are balances held as text, so showing them needs no conversion, but
     * comparing or adding them means parsing them first.
     */
    private String bless_coin;
    private String integral;
    private String exchange_num;
    /**
     * Null when never set; the getter and setter hand over the list object itself without copying
     * it.
     */
    private List<FbjfList> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public String getExchange_num() {
        return exchange_num;
    }

    public void setExchange_num(String exchange_num) {
        this.exchange_num = exchange_num;
    }

    public List<FbjfList> getList() {
        return list;
    }

    public void setList(List<FbjfList> list) {
        this.list = list;
    }

    public static class FbjfList {
        /**
         * A text flag rather than a boolean, so callers compare strings; null when never set.
         */
        private String is_lucky;
        private String order_no;
        private String image;
        private String desc;
        private String update_time;
        private String type;
        private String behavior;
        /**
         * diff_integral and diff_bless_coin hold the change for one record as text. A value such
         * as "-5" parses to -5 with Integer.parseInt, so any sign stays inside the string.
         */
        private String diff_integral;
        private String diff_bless_coin;

        public String getIs_lucky() {
            return is_lucky;
        }

        public void setIs_lucky(String is_lucky) {
            this.is_lucky = is_lucky;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getBehavior() {
            return behavior;
        }

        public void setBehavior(String behavior) {
            this.behavior = behavior;
        }

        public String getDiff_integral() {
            return diff_integral;
        }

        public void setDiff_integral(String diff_integral) {
            this.diff_integral = diff_integral;
        }

        public String getDiff_bless_coin() {
            return diff_bless_coin;
        }

        public void setDiff_bless_coin(String diff_bless_coin) {
            this.diff_bless_coin = diff_bless_coin;
        }
    }
}

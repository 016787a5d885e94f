/*
 * Holds the coupon list answer: a string status code and a list of PreferenceList records, each
 * describing one coupon by its type, price, limit fields and time strings. Every value, numbers
 * and times included, is kept as a string, and nothing here checks or converts them.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of couponsList. */
public class PreferceInfo {
    private String code;
    private List<PreferenceList> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<PreferenceList> getList() {
        return list;
    }

    public void setList(List<PreferenceList> list) {
        this.list = list;
    }

    public static class PreferenceList {
        private String id;
        /**
         * Held as text, so a type check compares strings, for example "1".equals(getCou_type()),
         * and a null value simply fails that test.
         */
        private String cou_type;
        private String price;
        private String upper_limit;
        /**
         * Times are text in whatever form was set, so comparing two of them as strings orders them
         * correctly only when both share the same fixed-width layout.
         */
        private String e_time;
        private String create_time;
        private String con_name;
        /**
         * These counters are strings: Integer.parseInt("5") gives 5, while null or an empty value
         * throws NumberFormatException.
         */
        private String out_limit_num;
        private String is_limit;
        private String limit_num;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCou_type() {
            return cou_type;
        }

        public void setCou_type(String cou_type) {
            this.cou_type = cou_type;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getUpper_limit() {
            return upper_limit;
        }

        public void setUpper_limit(String upper_limit) {
            this.upper_limit = upper_limit;
        }

        public String getE_time() {
            return e_time;
        }

        public void setE_time(String e_time) {
            this.e_time = e_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getCon_name() {
            return con_name;
        }

        public void setCon_name(String con_name) {
            this.con_name = con_name;
        }

        public String getOut_limit_num() {
            return out_limit_num;
        }

        public void setOut_limit_num(String out_limit_num) {
            this.out_limit_num = out_limit_num;
        }

        public String getIs_limit() {
            return is_limit;
        }

        public void setIs_limit(String is_limit) {
            this.is_limit = is_limit;
        }

        public String getLimit_num() {
            return limit_num;
        }

        public void setLimit_num(String limit_num) {
            this.limit_num = limit_num;
        }
    }
}

/*
 * Plain holder for a list reply: code and type_desc strings sit beside a list of BagList rows,
 * each with six string fields. Getters return exactly what was set, with no parsing or checks, so
 * a missing value reads as null.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of luckyBagList. */
public class BagInfo {
    private String code;
    private String type_desc;
    private List<BagList> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * type_desc belongs to the whole reply, not to any single row.
     */
    public String getType_desc() {
        return type_desc;
    }

    public void setType_desc(String type_desc) {
        this.type_desc = type_desc;
    }

    /**
     * Returns null when no list was set, so a caller that iterates must check for null first.
     */
    public List<BagList> getList() {
        return list;
    }

    public void setList(List<BagList> list) {
        this.list = list;
    }

    /**
     * Every row field, id and price included, is a String, so any arithmetic on them needs parsing
     * first.
     */
    public static class BagList {
        private String id;
        private String name;
        private String percentage;
        private String integral_number;
        private String lucky_number;
        private String price;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPercentage() {
            return percentage;
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }

        public String getIntegral_number() {
            return integral_number;
        }

        public void setIntegral_number(String integral_number) {
            this.integral_number = integral_number;
        }

        public String getLucky_number() {
            return lucky_number;
        }

        public void setLucky_number(String lucky_number) {
            this.lucky_number = lucky_number;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}

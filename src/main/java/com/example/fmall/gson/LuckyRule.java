/*
 * Holds the lucky-rule answer: a status code, a time, a lucky_num and a list of LuckyRuleInfo
 * entries, each holding only a tail_number. Every value is a String, and the classes compute
 * nothing.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of goodsLuckyRules. */
public class LuckyRule {
    private String code;
    private String time;
    /**
     * lucky_num is text; matching it against a tail_number means comparing strings or parsing
     * both.
     */
    private String lucky_num;
    private List<LuckyRuleInfo> list;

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

    public String getLucky_num() {
        return lucky_num;
    }

    public void setLucky_num(String lucky_num) {
        this.lucky_num = lucky_num;
    }

    public List<LuckyRuleInfo> getList() {
        return list;
    }

    public void setList(List<LuckyRuleInfo> list) {
        this.list = list;
    }

    public static class LuckyRuleInfo {
        /**
         * The single value of each rule entry, stored as a String; null when never set.
         */
        private String tail_number;

        public String getTail_number() {
            return tail_number;
        }

        public void setTail_number(String tail_number) {
            this.tail_number = tail_number;
        }
    }
}

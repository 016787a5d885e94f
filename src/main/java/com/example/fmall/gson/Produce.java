/*
 * Holds one product-list response: a status code and message, a list of ProduceItem entries, and
 * for each item an optional list of SpecInfo entries. Every scalar value is stored as a String,
 * prices, counts and flags included, so callers must parse before doing arithmetic or comparisons.
 * The classes only store and hand back values, with no checks, defaults or conversion, so any
 * field that was never set reads as null, lists included.
 */
package com.example.fmall.gson;

import java.util.List;

public class Produce {
   private String code;
   private String  msg;
  private String user_integral;
    /**
     * getList returns this same List object, not a copy, so edits made through the getter change
     * this response; it is null until setList is called.
     */
    private List<ProduceItem> list;

    /**
     * A non-static inner class, so each instance is tied to an enclosing Produce; building one by
     * hand needs an existing Produce, written as outer.new ProduceItem().
     */
    public class ProduceItem {
       private String id;
        private String title;
        private String img;
       private String baoyou;
        private String price_one_coin;

        public String getBless_one_coin() {
            return bless_one_coin;
        }

        public void setBless_one_coin(String bless_one_coin) {
            this.bless_one_coin = bless_one_coin;
        }

        private String bless_one_coin;
        private String spec_one_count;
        private String postage;

        public String getIs_love() {
            return is_love;
        }

        public void setIs_love(String is_love) {
            this.is_love = is_love;
        }

        private String is_love;
        private String h5;
        private String blurb;
        private String specs;
        private String content;
        /**
         * Flag-like values such as is_love and is_lucky_goods are Strings, not booleans, so any
         * test on them must compare text.
         */
        private String is_lucky_goods;
        private String spec_one_price;
        private String name;
        private String pay_count;
        private String pay_comment;
        private String proprietary;
        private String bless_coin;
        private String integral;
        private String exchange_num;
        private String imgs;

        /**
         * Returns the live list or null; code that iterates must handle null when no specs were
         * set.
         */
        public List<SpecInfo> getSpec () {
            return spec;
        }

        public void setSpec(List<SpecInfo> spec) {
            this.spec = spec;
        }

        /**
         * Package-private, unlike the other fields, so classes in this package can read or replace
         * the list directly without going through setSpec.
         */
        List<SpecInfo> spec;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getBaoyou() {
            return baoyou;
        }

        public void setBaoyou(String baoyou) {
            this.baoyou = baoyou;
        }

        public String getPrice_one_coin() {
            return price_one_coin;
        }

        /**
         * Stores the value exactly as given, with no trimming or parsing; every setter in these
         * classes behaves the same way.
         */
        public void setPrice_one_coin(String price_one_coin) {
            this.price_one_coin = price_one_coin;
        }

        public String getSpec_one_count() {
            return spec_one_count;
        }

        public void setSpec_one_count(String spec_one_count) {
            this.spec_one_count = spec_one_count;
        }

        public String getPostage() {
            return postage;
        }

        public void setPostage(String postage) {
            this.postage = postage;
        }

        public String getH5() {
            return h5;
        }

        public void setH5(String h5) {
            this.h5 = h5;
        }

        public String getBlurb() {
            return blurb;
        }

        public void setBlurb(String blurb) {
            this.blurb = blurb;
        }

        public String getSpecs() {
            return specs;
        }

        public void setSpecs(String specs) {
            this.specs = specs;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getIs_lucky_goods() {
            return is_lucky_goods;
        }

        public void setIs_lucky_goods(String is_lucky_goods) {
            this.is_lucky_goods = is_lucky_goods;
        }

        public String getSpec_one_price() {
            return spec_one_price;
        }

        public void setSpec_one_price(String spec_one_price) {
            this.spec_one_price = spec_one_price;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPay_count() {
            return pay_count;
        }

        public void setPay_count(String pay_count) {
            this.pay_count = pay_count;
        }

        public String getPay_comment() {
            return pay_comment;
        }

        public void setPay_comment(String pay_comment) {
            this.pay_comment = pay_comment;
        }

        public String getProprietary() {
            return proprietary;
        }

        public void setProprietary(String proprietary) {
            this.proprietary = proprietary;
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

        public String getImgs() {
            return imgs;
        }

        public void setImgs(String imgs) {
            this.imgs = imgs;
        }
    }

    /**
     * Nested in Produce rather than in ProduceItem, even though ProduceItem.spec holds it; as a
     * non-static inner class it needs a Produce instance to be created. Each entry is three
     * Strings: lable, name and val.
     */
    public class SpecInfo {
   private  String lable;
   private String name;
   private String val;

        public String getLable() {
            return lable;
        }

        public void setLable(String lable) {
            this.lable = lable;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVal() {
            return val;
        }

        public void setVal(String val) {
            this.val = val;
        }
    }



    /**
     * code and msg are plain strings supplied by whoever fills this object; nothing here checks or
     * interprets them.
     */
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

    public List<ProduceItem> getList() {
        return list;
    }

    public void setList(List<ProduceItem> list) {
        this.list = list;
    }

}

/*
 * Holds one search response: a String code, a message, a user_integral value and a list of
 * ExchangeInfo items, each of which carries its own list of Tags. ProduceXiaoFragment reads
 * getCode, compares it with "1" ignoring case, and then copies getList into its adapter's list.
 * Every field is stored and returned as given; nothing is parsed, checked or converted here.
 */
package com.example.fmall.gson;

import java.util.List;

public class Exchange {

    /**
     * A String, so the fragment tests it with equalsIgnoreCase("1"); a value such as "01" or " 1"
     * does not match.
     */
    private String code;
    private String msg;
    private String user_integral;
    /**
     * Package-private rather than private, so classes in com.example.fmall.gson can also read it
     * directly instead of through getList.
     */
    List<ExchangeInfo> list;

    public String getUser_integral() {
        return user_integral;
    }

    public void setUser_integral(String user_integral) {
        this.user_integral = user_integral;
    }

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

    /**
     * Returns the stored reference itself; the fragment's list.addAll(newlist) copies these item
     * references into its own list, so later edits to that list do not change this one.
     */
    public List<ExchangeInfo> getList() {
        return list;
    }

    public void setList(List<ExchangeInfo> list) {
        this.list = list;
    }

    /**
     * Prints list through List.toString, which in turn calls ExchangeInfo.toString for each item.
     */
    @Override
    public String toString() {
        return "Exchange{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", user_integral='" + user_integral + '\'' +
                ", list=" + list +
                '}';
    }

    /**
     * An inner class, not static, so creating one with new needs an enclosing Exchange, as in
     * exchange.new ExchangeInfo(); the same holds for Tags.
     */
    public class ExchangeInfo {

        /**
         * Every field is a String, including counts and prices such as pay_count, inventory and
         * spec_one_price, so any arithmetic on them needs parsing first.
         */
        private String id;
        private String title;
        private String img;
        private String pay_count;
        private String pay_comment;
        private String spec_one_price;
        private String bless_one_coin;
        private String price_one_coin;
        private String is_lucky_goods;
        private String name;
        private String proprietary;
        private String bless_coin;
        private String integral;
        private String exchange_num;
        private String inventory;
        private String good_comment;
        /**
         * Package-private like list in the outer class; may be null when never set.
         */
        List<Tags> tags;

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

        public String getGood_comment() {
            return good_comment;
        }

        public void setGood_comment(String good_comment) {
            this.good_comment = good_comment;
        }

        public String getBless_one_coin() {
            return bless_one_coin;
        }

        public void setBless_one_coin(String bless_one_coin) {
            this.bless_one_coin = bless_one_coin;
        }

        public String getPrice_one_coin() {
            return price_one_coin;
        }

        public void setPrice_one_coin(String price_one_coin) {
            this.price_one_coin = price_one_coin;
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

        public String getInventory() {
            return inventory;
        }

        public void setInventory(String inventory) {
            this.inventory = inventory;
        }

        public List<Tags> getTags() {
            return tags;
        }

        public void setTags(List<Tags> tags) {
            this.tags = tags;
        }

        @Override
        public String toString() {
            return "ExchangeInfo{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", img='" + img + '\'' +
                    ", pay_count='" + pay_count + '\'' +
                    ", pay_comment='" + pay_comment + '\'' +
                    ", spec_one_price='" + spec_one_price + '\'' +
                    ", bless_one_coin='" + bless_one_coin + '\'' +
                    ", price_one_coin='" + price_one_coin + '\'' +
                    ", is_lucky_goods='" + is_lucky_goods + '\'' +
                    ", name='" + name + '\'' +
                    ", proprietary='" + proprietary + '\'' +
                    ", bless_coin='" + bless_coin + '\'' +
                    ", integral='" + integral + '\'' +
                    ", exchange_num='" + exchange_num + '\'' +
                    ", inventory='" + inventory + '\'' +
                    ", tags=" + tags +
                    '}';
        }
    }

    /**
     * Has no toString of its own, so inside ExchangeInfo.toString each tag prints as the default
     * Object form of class name and hash code rather than its id, name and color.
     */
    public class Tags {
        private String id;
        private String name;
        private String color;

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

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}

/*
 * Carries code, msg and an Info with price, bless_price, cash_price and count, all as the raw
 * strings sent. None of them is parsed or checked here, and info stays null when the reply omits
 * it, so a call like getInfo().getPrice() must check info first.
 */
package com.example.fmall.gson;

/** Answer of getPriceAndCount. */
public class ShopSpecPro {
    private String code;
    private String msg;
    private Info info;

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

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    /**
     * Unrelated to Spread.Info and UpdataVersion.Info despite the same simple name; refer to it as
     * ShopSpecPro.Info where those are also imported.
     */
    public static class Info {
        private String price;
        private String bless_price;
        private String cash_price;
        private String count;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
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

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}

/*
 * Holds the order check and creation answer: a status code, overall total_fee and bless_coin
 * amounts, one PlaceOrderInfo address and a list of PlaceOrderList goods rows. Each goods row
 * mixes received values, such as prices, postage and its own coupon list, with choice fields that
 * start empty. SpecInfo holds one spec value, and each row keeps a list of them. No method
 * computes anything, and every amount is held as text exactly as set.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of checkOrder and createOrder. */
public class PlaceOrder {
    /**
     * Stored as a string, so test it with equals, not ==.
     */
    private String code;
    /**
     * Overall totals are text, so sums need parsing: new BigDecimal("12.50").add(new
     * BigDecimal("3.00")) gives 15.50, while a null value makes the constructor throw.
     */
    private String total_fee;
    private String bless_coin;
    /**
     * A single object, not a list, and null until set, so code that shows the address must check
     * it first.
     */
    private PlaceOrderInfo info;
    /**
     * getList returns this same list, so edits made to rows through it, such as setting a remark,
     * land in this bean.
     */
    private List<PlaceOrderList> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getBless_coin() {
        return bless_coin;
    }

    public void setBless_coin(String bless_coin) {
        this.bless_coin = bless_coin;
    }

    public PlaceOrderInfo getInfo() {
        return info;
    }

    public void setInfo(PlaceOrderInfo info) {
        this.info = info;
    }

    public List<PlaceOrderList> getList() {
        return list;
    }

    public void setList(List<PlaceOrderList> list) {
        this.list = list;
    }

    /** The default address. */
    public static class PlaceOrderInfo {
        private String id;
        private String province;
        private String city;
        private String area;
        private String street;
        /**
         * A text field named info inside the address object; it is separate from PlaceOrder.info,
         * which holds the whole address.
         */
        private String info;
        private String user_name;
        private String user_phone;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public void setUser_phone(String user_phone) {
            this.user_phone = user_phone;
        }
    }

    /** One goods row; ischeck, usebless, conprice, conid and remark hold the user's choices. */
    public static class PlaceOrderList {
        private String id;
        private String img;
        private String title;
        /**
         * Zero or more SpecInfo values, each carrying one val string; nothing here joins them into
         * one label.
         */
        private List<SpecInfo> goods_spec;
        private String cash_price;
        private String bless_price;
        private String goods_price;
        private String postage;
        /**
         * The quantity is text, so a line amount such as cash_price times goods_number needs both
         * parsed: "2.50" and "3" give 7.5.
         */
        private String goods_number;
        private String total_bless_price;
        private String total_cash_price;
        private String real_price;
        /**
         * Each row has its own coupon list, with its element type taken from the CouPon class; the
         * list is null until set.
         */
        private List<CouPon.CouPonInfo> coupons;
        /**
         * A boolean that starts false, unlike the string usebless beside it, which starts null.
         */
        private boolean ischeck;
        /**
         * The choice strings start null, so code that reads them before the user picks anything
         * gets null, not an empty string.
         */
        private String usebless;
        private String conprice;
        /**
         * conid and conprice are set separately, and nothing here keeps them pointing at the same
         * coupon.
         */
        private String conid;
        private String remark;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<SpecInfo> getGoods_spec() {
            return goods_spec;
        }

        public void setGoods_spec(List<SpecInfo> goods_spec) {
            this.goods_spec = goods_spec;
        }

        public String getCash_price() {
            return cash_price;
        }

        public void setCash_price(String cash_price) {
            this.cash_price = cash_price;
        }

        public String getBless_price() {
            return bless_price;
        }

        public void setBless_price(String bless_price) {
            this.bless_price = bless_price;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getPostage() {
            return postage;
        }

        public void setPostage(String postage) {
            this.postage = postage;
        }

        public String getGoods_number() {
            return goods_number;
        }

        public void setGoods_number(String goods_number) {
            this.goods_number = goods_number;
        }

        public String getTotal_bless_price() {
            return total_bless_price;
        }

        public void setTotal_bless_price(String total_bless_price) {
            this.total_bless_price = total_bless_price;
        }

        public String getTotal_cash_price() {
            return total_cash_price;
        }

        public void setTotal_cash_price(String total_cash_price) {
            this.total_cash_price = total_cash_price;
        }

        public String getReal_price() {
            return real_price;
        }

        public void setReal_price(String real_price) {
            this.real_price = real_price;
        }

        public List<CouPon.CouPonInfo> getCoupons() {
            return coupons;
        }

        public void setCoupons(List<CouPon.CouPonInfo> coupons) {
            this.coupons = coupons;
        }

        public boolean isIscheck() {
            return ischeck;
        }

        public void setIscheck(boolean ischeck) {
            this.ischeck = ischeck;
        }

        public String getUsebless() {
            return usebless;
        }

        public void setUsebless(String usebless) {
            this.usebless = usebless;
        }

        public String getConprice() {
            return conprice;
        }

        public void setConprice(String conprice) {
            this.conprice = conprice;
        }

        public String getConid() {
            return conid;
        }

        public void setConid(String conid) {
            this.conid = conid;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

    /**
     * Declared directly in PlaceOrder, not inside PlaceOrderList, so it can be built on its own as
     * new PlaceOrder.SpecInfo().
     */
    public static class SpecInfo {
        private String val;

        public String getVal() {
            return val;
        }

        public void setVal(String val) {
            this.val = val;
        }
    }
}

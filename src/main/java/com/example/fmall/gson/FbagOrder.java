/*
 * Holds one lucky-bag order answer: a status code, a message and a single order in info. The
 * nested FbagOrderInfo carries the order's fields, all as Strings except order_status.
 * FbagOrderInfo is also the element type of MsgList's list, so adding, removing or retyping a
 * field here changes what both answers hold. Neither class has any logic: each private field is
 * reached only through its own getter and setter, and a field that is never set keeps its Java
 * default.
 */
package com.example.fmall.gson;

/** Answer of createLuckyBagOrder and LuckyBagOrderInfo. */
public class FbagOrder {
    /**
     * Kept as text, so callers compare it as a String; when it is never set it stays null, and
     * calling code.equals(...) on it would then throw NullPointerException.
     */
    private String code;
    private String msg;
    /**
     * Null when no order was set, so getInfo() returns null and callers must check before reading
     * any order field.
     */
    private FbagOrderInfo info;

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

    public FbagOrderInfo getInfo() {
        return info;
    }

    public void setInfo(FbagOrderInfo info) {
        this.info = info;
    }

    /** One lucky-bag or exchange order: the "info" of FbagOrder and the items of MsgList. */
    public static class FbagOrderInfo {
        private String id;
        private String title;
        private String order_no;
        /**
         * The only primitive field in this class: when never set it reads 0 rather than null, so a
         * real status 0 cannot be told apart from a missing one. FbagOrderDetail.Info and
         * OrderDetail.Info keep order_status as a String instead.
         */
        private int order_status;
        private String type;
        /**
         * A flag held as text rather than a boolean, so callers test it by comparing strings; null
         * when never set.
         */
        private String is_win;
        private String lucky_bag_name;
        private String create_time;
        private String goods_img;
        private String goods_name;
        private String goods_number;
        private String lucky_bag_rules_type_number;
        private String tip;
        private String lucky_bag_id;
        /**
         * Amounts such as price, numbers and all_price are text, so any arithmetic needs parsing
         * first. For example, "9.90" parses to 9.9 with Double.parseDouble, while null or "" makes
         * that call throw.
         */
        private String price;
        private String numbers;
        private String start;
        /**
         * send_bless_coin, send_integral, send_goods and send_rand_integral are also text; treat
         * them like the amounts above before doing any arithmetic on them.
         */
        private String send_bless_coin;
        private String type_name;
        private String send_integral;
        private String send_goods;
        private String trade_no;
        private String is_sendexp;
        private String send_rand_integral;
        private String status;
        private String all_price;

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

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        /**
         * Returns a primitive int, so an unset status comes back as 0 and never as null.
         */
        public int getOrder_status() {
            return order_status;
        }

        public void setOrder_status(int order_status) {
            this.order_status = order_status;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIs_win() {
            return is_win;
        }

        public void setIs_win(String is_win) {
            this.is_win = is_win;
        }

        public String getLucky_bag_name() {
            return lucky_bag_name;
        }

        public void setLucky_bag_name(String lucky_bag_name) {
            this.lucky_bag_name = lucky_bag_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public void setGoods_img(String goods_img) {
            this.goods_img = goods_img;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_number() {
            return goods_number;
        }

        public void setGoods_number(String goods_number) {
            this.goods_number = goods_number;
        }

        public String getLucky_bag_rules_type_number() {
            return lucky_bag_rules_type_number;
        }

        public void setLucky_bag_rules_type_number(String lucky_bag_rules_type_number) {
            this.lucky_bag_rules_type_number = lucky_bag_rules_type_number;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getLucky_bag_id() {
            return lucky_bag_id;
        }

        public void setLucky_bag_id(String lucky_bag_id) {
            this.lucky_bag_id = lucky_bag_id;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getNumbers() {
            return numbers;
        }

        public void setNumbers(String numbers) {
            this.numbers = numbers;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getSend_bless_coin() {
            return send_bless_coin;
        }

        public void setSend_bless_coin(String send_bless_coin) {
            this.send_bless_coin = send_bless_coin;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public String getSend_integral() {
            return send_integral;
        }

        public void setSend_integral(String send_integral) {
            this.send_integral = send_integral;
        }

        public String getSend_goods() {
            return send_goods;
        }

        public void setSend_goods(String send_goods) {
            this.send_goods = send_goods;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }

        public String getIs_sendexp() {
            return is_sendexp;
        }

        public void setIs_sendexp(String is_sendexp) {
            this.is_sendexp = is_sendexp;
        }

        public String getSend_rand_integral() {
            return send_rand_integral;
        }

        public void setSend_rand_integral(String send_rand_integral) {
            this.send_rand_integral = send_rand_integral;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Returns the text exactly as stored, or null when never set; no total is computed from
         * price or numbers.
         */
        public String getAll_price() {
            return all_price;
        }

        public void setAll_price(String all_price) {
            this.all_price = all_price;
        }
    }
}

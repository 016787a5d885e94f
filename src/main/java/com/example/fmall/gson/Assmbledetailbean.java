/*
 * Holds one response: an int status code, a message and a single InfoBean of String and int
 * fields, each behind a plain getter and setter, plus toString methods that print every field. No
 * method checks or converts a value; each setter stores exactly what it receives.
 */
package com.example.fmall.gson;

public class Assmbledetailbean {

    /**
     * A primitive int, so it reads 0 when never set; Exchange keeps its code as a String instead.
     */
    private int code;
    private String msg;
    /**
     * Null until set; string concatenation in toString then prints the text "null" rather than
     * throwing.
     */
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * Strings are wrapped in single quotes and numbers are not; info is printed through
     * InfoBean.toString.
     */
    @Override
    public String toString() {
        return "Assmbledetailbean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", info=" + info +
                '}';
    }

    /**
     * Static nested, so an InfoBean can be created with new Assmbledetailbean.InfoBean() without
     * an outer instance, unlike the inner classes of Exchange.
     */
    public static class InfoBean {

        private String ass_id;
        private int is_win;
        private String trade_no;
        private String pay_type;
        private String me;
        private String lucky_num;
        private int join_number;
        private int c_time;
        private int state;
        private int is_refund;
        private String type;
        private String goods_name;
        private String goods_img;
        /**
         * Kept as a String while the neighbouring is_win and is_refund flags are ints, so callers
         * must compare it as text, for example with equals, not with ==.
         */
        private String is_receive;
        private String order_no;

        public String getIs_receive() {
            return is_receive;
        }

        public void setIs_receive(String is_receive) {
            this.is_receive = is_receive;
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

        public String getGoods_img() {
            return goods_img;
        }

        public void setGoods_img(String goods_img) {
            this.goods_img = goods_img;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getAss_id() {
            return ass_id;
        }

        public void setAss_id(String ass_id) {
            this.ass_id = ass_id;
        }

        public int getIs_win() {
            return is_win;
        }

        public void setIs_win(int is_win) {
            this.is_win = is_win;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }

        public String getPay_type() {
            return pay_type;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public String getMe() {
            return me;
        }

        public void setMe(String me) {
            this.me = me;
        }

        public String getLucky_num() {
            return lucky_num;
        }

        public void setLucky_num(String lucky_num) {
            this.lucky_num = lucky_num;
        }

        public int getJoin_number() {
            return join_number;
        }

        public void setJoin_number(int join_number) {
            this.join_number = join_number;
        }

        public int getC_time() {
            return c_time;
        }

        public void setC_time(int c_time) {
            this.c_time = c_time;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getIs_refund() {
            return is_refund;
        }

        public void setIs_refund(int is_refund) {
            this.is_refund = is_refund;
        }

        /**
         * Prints all fifteen fields in declaration order, quoting the String ones and leaving the
         * int ones bare.
         */
        @Override
        public String toString() {
            return "InfoBean{" +
                    "ass_id='" + ass_id + '\'' +
                    ", is_win=" + is_win +
                    ", trade_no='" + trade_no + '\'' +
                    ", pay_type='" + pay_type + '\'' +
                    ", me='" + me + '\'' +
                    ", lucky_num='" + lucky_num + '\'' +
                    ", join_number=" + join_number +
                    ", c_time=" + c_time +
                    ", state=" + state +
                    ", is_refund=" + is_refund +
                    ", type='" + type + '\'' +
                    ", goods_name='" + goods_name + '\'' +
                    ", goods_img='" + goods_img + '\'' +
                    ", is_receive='" + is_receive + '\'' +
                    ", order_no='" + order_no + '\'' +
                    '}';
        }
    }
}

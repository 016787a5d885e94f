/*
 * Holds one detail response: an int status code, a message and a single InfoBean describing an
 * item with its counts, times, prices and a list of AlreadyJoinBean entries. All nested classes
 * are static, so each can be created on its own. Every member is a plain getter and setter that
 * stores its value unchanged, and each class has a toString that prints all its fields.
 */
package com.example.fmall.gson;

import java.util.List;

public class PintuanDetailBean {

    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int code;
    private String msg;
    /**
     * Null until set; toString then prints "null".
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

    @Override
    public String toString() {
        return "PintuanDetailBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", info=" + info +
                '}';
    }

    /**
     * Static nested, so it can be built without an enclosing PintuanDetailBean.
     */
    public static class InfoBean {

        private int id;
        private String name;
        private int lucky_id;
        private String lucky_name;
        private int number;
        private int now_number;
        private int state;
        private String winner;
        private int winner_num;
        private int time;
        private int create_time;
        private int shengyu;
        private int is_join;
        /**
         * The only floating-point field; a value such as 0.1 is held as the nearest binary
         * fraction, so amounts shown to users are normally formatted to a fixed number of
         * decimals.
         */
        private double price;
        private int lucky_number;
        private String goods_name;
        /**
         * A String, so any leading zeros it carries are kept, which the int fields around it could
         * not do.
         */
        private String tail_number;
        private String img;
        /**
         * An int here, while Exchange.ExchangeInfo keeps a field of the same name as a String.
         */
        private int spec_one_price;
        private int countdown;
        /**
         * Null when unset; in toString each entry is printed through AlreadyJoinBean.toString.
         */
        private List<AlreadyJoinBean> already_join;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getLucky_id() {
            return lucky_id;
        }

        public void setLucky_id(int lucky_id) {
            this.lucky_id = lucky_id;
        }

        public String getLucky_name() {
            return lucky_name;
        }

        public void setLucky_name(String lucky_name) {
            this.lucky_name = lucky_name;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getNow_number() {
            return now_number;
        }

        public void setNow_number(int now_number) {
            this.now_number = now_number;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getWinner() {
            return winner;
        }

        public void setWinner(String winner) {
            this.winner = winner;
        }

        public int getWinner_num() {
            return winner_num;
        }

        public void setWinner_num(int winner_num) {
            this.winner_num = winner_num;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getCreate_time() {
            return create_time;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public int getShengyu() {
            return shengyu;
        }

        public void setShengyu(int shengyu) {
            this.shengyu = shengyu;
        }

        public int getIs_join() {
            return is_join;
        }

        public void setIs_join(int is_join) {
            this.is_join = is_join;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getLucky_number() {
            return lucky_number;
        }

        public void setLucky_number(int lucky_number) {
            this.lucky_number = lucky_number;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getTail_number() {
            return tail_number;
        }

        public void setTail_number(String tail_number) {
            this.tail_number = tail_number;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getSpec_one_price() {
            return spec_one_price;
        }

        public void setSpec_one_price(int spec_one_price) {
            this.spec_one_price = spec_one_price;
        }

        public int getCountdown() {
            return countdown;
        }

        public void setCountdown(int countdown) {
            this.countdown = countdown;
        }

        public List<AlreadyJoinBean> getAlready_join() {
            return already_join;
        }

        public void setAlready_join(List<AlreadyJoinBean> already_join) {
            this.already_join = already_join;
        }

        /**
         * Prints all twenty-one fields in declaration order, quoting only the String ones.
         */
        @Override
        public String toString() {
            return "InfoBean{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", lucky_id=" + lucky_id +
                    ", lucky_name='" + lucky_name + '\'' +
                    ", number=" + number +
                    ", now_number=" + now_number +
                    ", state=" + state +
                    ", winner='" + winner + '\'' +
                    ", winner_num=" + winner_num +
                    ", time=" + time +
                    ", create_time=" + create_time +
                    ", shengyu=" + shengyu +
                    ", is_join=" + is_join +
                    ", price=" + price +
                    ", lucky_number=" + lucky_number +
                    ", goods_name='" + goods_name + '\'' +
                    ", tail_number='" + tail_number + '\'' +
                    ", img='" + img + '\'' +
                    ", spec_one_price=" + spec_one_price +
                    ", countdown=" + countdown +
                    ", already_join=" + already_join +
                    '}';
        }

        /**
         * Nested two levels deep, so code outside refers to it as
         * PintuanDetailBean.InfoBean.AlreadyJoinBean.
         */
        public static class AlreadyJoinBean {

            /**
             * An int here, unlike the String ids used in Assmbledetailbean and Exchange.
             */
            private int user_id;
            private String heade_img;

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public String getHeade_img() {
                return heade_img;
            }

            public void setHeade_img(String heade_img) {
                this.heade_img = heade_img;
            }

            @Override
            public String toString() {
                return "AlreadyJoinBean{" +
                        "user_id=" + user_id +
                        ", heade_img='" + heade_img + '\'' +
                        '}';
            }
        }
    }
}

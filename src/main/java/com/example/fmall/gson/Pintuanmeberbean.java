/*
 * Holds the join_up answer: a numeric status code and a list of member rows, each with an image, a
 * name_phone text, a trade_no and an is_win number.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of join_up. */
public class Pintuanmeberbean {
    private int code;
    private List<ListBean> list;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String img;
        private String name_phone;
        private String trade_no;
        /**
         * An int rather than a boolean, so callers test it against a number; when it is never set
         * it stays 0.
         */
        private int is_win;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getName_phone() {
            return name_phone;
        }

        public void setName_phone(String name_phone) {
            this.name_phone = name_phone;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }

        public int getIs_win() {
            return is_win;
        }

        public void setIs_win(int is_win) {
            this.is_win = is_win;
        }
    }
}

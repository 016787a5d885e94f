/*
 * Plain holder for an exchange reply: code, msg and user_integral strings beside a nested Info
 * that carries only order_num. Info stays null unless setInfo is called, so
 * getInfo().getOrder_num() needs a null check.
 */
package com.example.fmall.gson;

/** Answer of pointsChange. */
public class ExchangeSuccess {
    private String code;
    private String msg;
    /**
     * user_integral is text, so reading it as a number needs parsing.
     */
    private String user_integral;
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

    public String getUser_integral() {
        return user_integral;
    }

    public void setUser_integral(String user_integral) {
        this.user_integral = user_integral;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public static class Info {
        private String order_num;

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }
    }
}

/*
 * Holds the answer to placing an order: a status code, a message and one Info with the order's id,
 * name, total_order_no and total_fee. Every value is a String, and the classes only store and
 * return them.
 */
package com.example.fmall.gson;

/** Answer of payGoods and createCheckOrder. */
public class Order {
    private String code;
    private String msg;
    /**
     * Null when no order was set, so getInfo() must be checked before its fields are read.
     */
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

    public static class Info {
        private String id;
        private String name;
        private String total_order_no;
        /**
         * The total fee is text; for example "25.00" gives 25.0 through Double.parseDouble, and
         * null or "" makes that call throw.
         */
        private String total_fee;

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

        public String getTotal_order_no() {
            return total_order_no;
        }

        public void setTotal_order_no(String total_order_no) {
            this.total_order_no = total_order_no;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public void setTotal_fee(String total_fee) {
            this.total_fee = total_fee;
        }
    }
}

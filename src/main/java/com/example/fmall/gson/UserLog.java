/*
 * Holds a code and a list of UserLogInfo rows, each reduced to a single goods_name; Gson drops any
 * other keys in a row since no field receives them.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of userLogList. */
public class UserLog {
    private String code;
    private List<UserLogInfo> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<UserLogInfo> getList() {
        return list;
    }

    public void setList(List<UserLogInfo> list) {
        this.list = list;
    }

    /**
     * A one-field row; getList() yields null, not an empty list, when the key is missing.
     */
    public static class UserLogInfo {
        private String goods_name;

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }
    }
}

/*
 * Holds a code and a list of SpreadRecordInfo rows, each with user_name, user_phone, create_time
 * and heade_img strings. Nothing converts create_time, so any date handling works on the raw text,
 * and the list is null when the key is missing.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of inviteLogList. */
public class SpreadRecord {
    private String code;
    private List<SpreadRecordInfo> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<SpreadRecordInfo> getList() {
        return list;
    }

    public void setList(List<SpreadRecordInfo> list) {
        this.list = list;
    }

    public static class SpreadRecordInfo {
        private String user_name;
        private String user_phone;
        private String create_time;
        /**
         * Same key name as UerInfo.User.heade_img; with the default Gson the field name must equal
         * the JSON key, so renaming it stops the value being read.
         */
        private String heade_img;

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

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getHeade_img() {
            return heade_img;
        }

        public void setHeade_img(String heade_img) {
            this.heade_img = heade_img;
        }
    }
}

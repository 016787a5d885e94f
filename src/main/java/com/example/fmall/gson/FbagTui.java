/*
 * Holds the share answer: a status code plus a list of FbagTuiList entries, each with an id,
 * image, type name, price, number and description as plain Strings; nothing is computed.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of share_lucky. */
public class FbagTui {
    private String code;
    /**
     * Null when no list was set. getList() returns this same list object, so changes a caller
     * makes to it show up here.
     */
    private List<FbagTuiList> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<FbagTuiList> getList() {
        return list;
    }

    public void setList(List<FbagTuiList> list) {
        this.list = list;
    }

    public static class FbagTuiList {
        private String id;
        private String image;
        private String type_name;
        /**
         * price and number are text; parse them before doing any arithmetic, and note that null or
         * "" makes the parse throw.
         */
        private String price;
        private String number;
        private String desc;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}

/*
 * Plain holder for a list reply: a code string and a list of FbagInfo rows. Each row has id,
 * image, type_name, desc and price strings, all kept exactly as set and null until set.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of luckyBagTypeList. */
public class Fbag {
    private String code;
    private List<FbagInfo> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<FbagInfo> getList() {
        return list;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setList(List<FbagInfo> list) {
        this.list = list;
    }

    /**
     * Static nested, so rows can be created on their own.
     */
    public static class FbagInfo {
        private String id;
        private String image;
        private String type_name;
        private String desc;
        /**
         * price is a String, so it stays text unless a caller parses it.
         */
        private String price;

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

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}

/*
 * Holds the pay-method answer as a string status code plus one ListBean per offered method, each
 * with an image, a name and a selection flag.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of payConfigList. */
public class PayConfig {
    /**
     * A string, so status checks compare with equals.
     */
    private String code;
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /** One pay method; select marks the chosen one. */
    public static class ListBean {
        private String img;
        private String pay_name;
        /**
         * Starts false, and nothing here keeps just one entry true, so code that changes the
         * choice has to clear the other entries itself.
         */
        private boolean select;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getPay_name() {
            return pay_name;
        }

        public void setPay_name(String pay_name) {
            this.pay_name = pay_name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}

/*
 * Plain holder for a comment list reply: a code string plus a list of EnvaleItemInfo rows. Each
 * row carries goods_id, spec_id and order_id alongside the is_ and _score fields. Every row field
 * is a String kept as set without parsing, so scores and the is_ values need converting before any
 * arithmetic or boolean test.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of orderComment. */
public class EvaulateItem {
    private String code;
    private List<EnvaleItemInfo> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<EnvaleItemInfo> getList() {
        return list;
    }

    /**
     * Stores the caller's list itself, so later edits to it show through getList.
     */
    public void setList(List<EnvaleItemInfo> list) {
        this.list = list;
    }

    /**
     * Static nested, so rows are built without an EvaulateItem instance.
     */
    public static class EnvaleItemInfo {
        /**
         * Fields not set stay null, since none has an initializer.
         */
        private String gimg;
        private String goods_titile;
        private String is_comment;
        private String is_r_comment;
        private String spec_id;
        private String goods_id;
        private String order_id;
        /**
         * goods_score, service_score and time_score are text; a value such as "4" must be parsed
         * before use as a number.
         */
        private String goods_score;
        private String service_score;
        private String time_score;
        private String goods_is_score;

        public String getGimg() {
            return gimg;
        }

        public void setGimg(String gimg) {
            this.gimg = gimg;
        }

        /**
         * The accessor names follow the field spelling goods_titile exactly.
         */
        public String getGoods_titile() {
            return goods_titile;
        }

        public void setGoods_titile(String goods_titile) {
            this.goods_titile = goods_titile;
        }

        public String getIs_comment() {
            return is_comment;
        }

        public void setIs_comment(String is_comment) {
            this.is_comment = is_comment;
        }

        public String getIs_r_comment() {
            return is_r_comment;
        }

        public void setIs_r_comment(String is_r_comment) {
            this.is_r_comment = is_r_comment;
        }

        public String getSpec_id() {
            return spec_id;
        }

        public void setSpec_id(String spec_id) {
            this.spec_id = spec_id;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getGoods_score() {
            return goods_score;
        }

        public void setGoods_score(String goods_score) {
            this.goods_score = goods_score;
        }

        public String getService_score() {
            return service_score;
        }

        public void setService_score(String service_score) {
            this.service_score = service_score;
        }

        public String getTime_score() {
            return time_score;
        }

        public void setTime_score(String time_score) {
            this.time_score = time_score;
        }

        /**
         * goods_is_score is a separate field from goods_score, and nothing in this class links the
         * two.
         */
        public String getGoods_is_score() {
            return goods_is_score;
        }

        public void setGoods_is_score(String goods_is_score) {
            this.goods_is_score = goods_is_score;
        }
    }
}

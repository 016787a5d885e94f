/*
 * Plain holder for a record list reply: a code string plus a list of Assemblist rows, each with
 * six string fields. Nothing is parsed or checked, so every value, price included, stays text, and
 * unset fields stay null.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of assemble_record. */
public class AssembrecordList {
    private String code;
    private List<Assemblist> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<Assemblist> getList() {
        return list;
    }

    /**
     * The list is stored by reference, so later changes to the caller's list show through getList.
     */
    public void setList(List<Assemblist> list) {
        this.list = list;
    }

    /**
     * Static nested, so rows can be created without an enclosing AssembrecordList.
     */
    public static class Assemblist {
        private String img;
        private String goods_name;
        private String price;
        private String state;
        private String join_number;
        private String ass_id;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getJoin_number() {
            return join_number;
        }

        public void setJoin_number(String join_number) {
            this.join_number = join_number;
        }

        public String getAss_id() {
            return ass_id;
        }

        public void setAss_id(String ass_id) {
            this.ass_id = ass_id;
        }
    }
}

/*
 * Holds the favourites answer: a string status code and a list of ProCollectInfo records. Each
 * record has goods_id and lucky_id, a name, an image and three price strings, plus a boolean
 * ischeck that starts false.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of goodsCollectList. */
public class ProCollect {
    private String code;
    private List<ProCollectInfo> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<ProCollectInfo> getList() {
        return list;
    }

    public void setList(List<ProCollectInfo> list) {
        this.list = list;
    }

    /** One favourite; ischeck is the row's check box. */
    public static class ProCollectInfo {
        private String low;
        /**
         * is_lucky is a string flag, so a test compares text; it is null when not set.
         */
        private String is_lucky;
        /**
         * goods_id and lucky_id are separate fields, and nothing here says which one a caller
         * should use when both are filled.
         */
        private String goods_id;
        private String lucky_id;
        private String image;
        private String goods_name;
        /**
         * The price fields are text, so totalling checked rows means parsing each one: "19.90" and
         * "5.10" added as BigDecimal give 25.00.
         */
        private String price;
        private String bless_one_coin;
        private String price_one_coin;
        /**
         * Setting it on one row leaves the others unchanged, so select-all or delete-checked code
         * must loop over the whole list.
         */
        private boolean ischeck;

        public String getLow() {
            return low;
        }

        public void setLow(String low) {
            this.low = low;
        }

        public String getIs_lucky() {
            return is_lucky;
        }

        public void setIs_lucky(String is_lucky) {
            this.is_lucky = is_lucky;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getLucky_id() {
            return lucky_id;
        }

        public void setLucky_id(String lucky_id) {
            this.lucky_id = lucky_id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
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

        public String getBless_one_coin() {
            return bless_one_coin;
        }

        public void setBless_one_coin(String bless_one_coin) {
            this.bless_one_coin = bless_one_coin;
        }

        public String getPrice_one_coin() {
            return price_one_coin;
        }

        public void setPrice_one_coin(String price_one_coin) {
            this.price_one_coin = price_one_coin;
        }

        public boolean isIscheck() {
            return ischeck;
        }

        public void setIscheck(boolean ischeck) {
            this.ischeck = ischeck;
        }
    }
}

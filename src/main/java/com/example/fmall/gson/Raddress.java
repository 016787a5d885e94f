/*
 * Holds a reply code and a list of address entries. Each RaddressInfo carries an id, contact name
 * and phone, an is_default marker, the address split into countries, province, city, area and
 * street, and an info text. Every value is a String taken as sent, with nothing parsed, checked or
 * defaulted here.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of getAddress. */
public class Raddress {
    private String code;
    /**
     * Left null, not empty, when the reply has no list key, since nothing here initialises it;
     * loops over getList() need a null check first.
     */
    private List<RaddressInfo> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<RaddressInfo> getList() {
        return list;
    }

    public void setList(List<RaddressInfo> list) {
        this.list = list;
    }

    /**
     * One address row; each getter returns the raw string, or null when that key was absent from
     * the row.
     */
    public static class RaddressInfo {
        private String id;
        private String user_name;
        private String user_phone;
        private String info;
        /**
         * A string, not a boolean, so the default marker has to be compared as text with equals.
         */
        private String is_default;
        private String countries;
        private String province;
        private String city;
        private String area;
        private String street;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getIs_default() {
            return is_default;
        }

        public void setIs_default(String is_default) {
            this.is_default = is_default;
        }

        public String getCountries() {
            return countries;
        }

        public void setCountries(String countries) {
            this.countries = countries;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
        }
    }
}

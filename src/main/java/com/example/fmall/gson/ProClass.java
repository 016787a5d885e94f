/*
 * Holds the category tree answer in three levels. ProClassTitle entries sit at the top, each with
 * ProClassInfo groups as children, and each group has THProClassInfo leaves that carry an id, a
 * name and a logo. The middle level has only a name and its children, with no id.
 */
package com.example.fmall.gson;

import java.util.List;

/** Answer of goodsType without parameters: the category tree; ischeck marks the chosen top category. */
public class ProClass {
    /**
     * A string code, so test it with equals.
     */
    private String code;
    private List<ProClassTitle> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<ProClassTitle> getList() {
        return list;
    }

    public void setList(List<ProClassTitle> list) {
        this.list = list;
    }

    public static class ProClassTitle {
        private String id;
        private String name;
        private String cate_logo;
        /**
         * A string, not a boolean, so code that marks one title has to write and compare the same
         * text on every entry; it starts null.
         */
        private String ischeck;
        /**
         * Each level's children getter returns the stored list itself, so a walk over the tree
         * reads title.getChildren() and then info.getChildren(), checking each for null.
         */
        private List<ProClassInfo> children;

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

        public String getCate_logo() {
            return cate_logo;
        }

        public void setCate_logo(String cate_logo) {
            this.cate_logo = cate_logo;
        }

        public String getIscheck() {
            return ischeck;
        }

        public void setIscheck(String ischeck) {
            this.ischeck = ischeck;
        }

        public List<ProClassInfo> getChildren() {
            return children;
        }

        public void setChildren(List<ProClassInfo> children) {
            this.children = children;
        }
    }

    /**
     * Has only a name and the next list, so a lookup by id has to work at the top or the leaf
     * level.
     */
    public static class ProClassInfo {
        private String name;
        private List<THProClassInfo> children;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<THProClassInfo> getChildren() {
            return children;
        }

        public void setChildren(List<THProClassInfo> children) {
            this.children = children;
        }
    }

    public static class THProClassInfo {
        /**
         * Leaf ids are strings, like the top-level ids.
         */
        private String id;
        private String name;
        private String cate_logo;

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

        public String getCate_logo() {
            return cate_logo;
        }

        public void setCate_logo(String cate_logo) {
            this.cate_logo = cate_logo;
        }
    }
}

package com.garravex.bean;

import java.util.List;

/**
 * A list of DataBean entries, each a name with its category_id; the list itself is read-only,
 * while each entry can be edited.
 */
public class CategorTagModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        /**
         * A primitive int, so an entry whose id was never set reads 0.
         */
        private int category_id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCategory_id() {
            return category_id;
        }

        public void setCategory_id(int category_id) {
            this.category_id = category_id;
        }
    }
}

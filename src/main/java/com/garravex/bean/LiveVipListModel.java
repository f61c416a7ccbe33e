/*
 * Response with a status, a message and a data object whose _items list holds ranked user entries.
 * Every level is read-only.
 */
package com.garravex.bean;

import java.util.List;

public class LiveVipListModel {

    private int status;
    private DataBean data;
    private String message;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public static class DataBean {

        private List<DataBean.ItemsBean> _items;

        public List<DataBean.ItemsBean> get_items() {
            return _items;
        }

        /**
         * The rank is a String while user_id is an int, so ordering by rank needs parsing first.
         */
        public static class ItemsBean {

            private String rank;
            private int user_id;

            public String getRank() {
                return rank;
            }

            public int getUser_id() {
                return user_id;
            }
        }
    }
}

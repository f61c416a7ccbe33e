/*
 * Result with an int status and a nested data object that carries a date string and an int id.
 * None of these can be set.
 */
package com.garravex.bean;

public class MessageResultData {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String date;
        private int id;

        public String getDate() {
            return date;
        }

        public int getId() {
            return id;
        }
    }
}

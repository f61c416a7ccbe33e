/*
 * Wraps a DataBean holding an available score as a double and a per-gift score as an int; data is
 * null when absent.
 */
package com.garravex.bean;

public class UserExchangeModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private double available_score;
        private int per_gift_score;

        public double getAvailable_score() {
            return available_score;
        }

        public int getPer_gift_score() {
            return per_gift_score;
        }
    }
}

/*
 * Wraps one DataBean of four int counts under data, which is null until setData runs, so
 * getData().getGift_type_1() on a fresh instance throws NullPointerException.
 */
package com.garravex.bean;

public class PerGiftScoreModel {


    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so it can be created without an outer instance; its four counts start at 0 and are
     * stored as given.
     */
    public static class DataBean {

        private int gift_type_1;
        private int gift_type_2;
        private int gift_type_3;
        private int gift_type_4;

        public int getGift_type_1() {
            return gift_type_1;
        }

        public void setGift_type_1(int gift_type_1) {
            this.gift_type_1 = gift_type_1;
        }

        public int getGift_type_2() {
            return gift_type_2;
        }

        public void setGift_type_2(int gift_type_2) {
            this.gift_type_2 = gift_type_2;
        }

        public int getGift_type_3() {
            return gift_type_3;
        }

        public void setGift_type_3(int gift_type_3) {
            this.gift_type_3 = gift_type_3;
        }

        public int getGift_type_4() {
            return gift_type_4;
        }

        public void setGift_type_4(int gift_type_4) {
            this.gift_type_4 = gift_type_4;
        }
    }
}

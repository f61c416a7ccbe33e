/*
 * Wraps one DataBean whose single int, public_channel, is read-only; getData returns null if data
 * was never set.
 */
package com.garravex.bean;

public class AppFunctionControlModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int public_channel;

        public int getPublic_channel() {
            return public_channel;
        }
    }
}

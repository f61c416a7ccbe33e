/*
 * Wraps a nested data object that holds one poll id, which reads as 0 when unset.
 */
package com.garravex.bean;

public class PollInstanceLastPollModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int poll_id;

        public int getPoll_id() {
            return poll_id;
        }
    }
}

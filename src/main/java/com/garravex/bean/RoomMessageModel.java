/*
 * Room message with a type string and a content object holding an action type and a poll id, all
 * read-only. The poll id reads as 0 when it is absent.
 */
package com.garravex.bean;

public class RoomMessageModel {

    private String type;
    private ContentBean content;

    public String getType() {
        return type;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {

        private String action_type;
        private int poll_id;

        public String getAction_type() {
            return action_type;
        }

        public int getPoll_id() {
            return poll_id;
        }
    }
}

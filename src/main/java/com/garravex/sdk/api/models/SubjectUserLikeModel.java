/*
 * The like count plus the user's own like and dislike state.
 */
package com.garravex.sdk.api.models;

public class SubjectUserLikeModel {

    private FormatBean format;
    private int up;

    public FormatBean getFormat() {
        return format;
    }

    public int getUp() {
        return up;
    }

    /**
     * The count and likeByUser both have setters, so a like made on screen can update both
     * locally; dislikeByUser stays as received.
     */
    public void setUp(int up) {
        this.up = up;
    }

    public static class FormatBean {

        private boolean dislikeByUser;
        private boolean likeByUser;

        public boolean isDislikeByUser() {
            return dislikeByUser;
        }

        public boolean isLikeByUser() {
            return likeByUser;
        }

        public void setLikeByUser(boolean likeByUser) {
            this.likeByUser = likeByUser;
        }
    }
}

/*
 * Wraps a FormatBean with separate like and dislike flags; nothing here stops both from being
 * true, and getFormat returns null when unset.
 */
package com.garravex.bean;

public class CoursePraiseModel {

    private FormatBean format;

    public FormatBean getFormat() {
        return format;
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
    }
}

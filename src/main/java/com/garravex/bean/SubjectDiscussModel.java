/*
 * Read-only discussion entry of a message, an int creation time and a nested format object.
 */
package com.garravex.bean;

public class SubjectDiscussModel {

    private FormatBean format;
    private String message;
    private int created_dt;

    public FormatBean getFormat() {
        return format;
    }

    public String getMessage() {
        return message;
    }

    public int getCreated_dt() {
        return created_dt;
    }

    /**
     * Static nested holder of the poster's image and username, so it can exist without an outer
     * instance.
     */
    public static class FormatBean {

        private String userImage;
        private String username;

        public String getUserImage() {
            return userImage;
        }

        public String getUsername() {
            return username;
        }
    }
}

/*
 * Read-only message, data string and int status, the same shape as PostCancelCollectionTagModel.
 */
package com.garravex.bean;

public class PostCollectionTagModel {

    private String message;
    private String data;
    private int status;

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }
}

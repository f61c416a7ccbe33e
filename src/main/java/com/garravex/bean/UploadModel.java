/*
 * Upload result of a file id, a boolean status and a URL, all read-only here.
 */
package com.garravex.bean;

public class UploadModel {

    private String fileId;
    private boolean status;
    private String url;

    public String getFileId() {
        return fileId;
    }

    public boolean isStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}

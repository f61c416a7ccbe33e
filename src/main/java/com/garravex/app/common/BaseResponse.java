package com.garravex.app.common;

/**
 * The envelope of every answer of the v3 API: {"status": 200, "message": "...", "code": ...}.
 * Status 200 means success; any other status (422 for failed validation, 302 and so on) is a
 * failure that message explains.
 */
public class BaseResponse {

    private int status;
    private int code;
    private String message;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return status == 200;
    }
}

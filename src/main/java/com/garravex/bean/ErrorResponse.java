package com.garravex.bean;

/**
 * An error body of the API: {"code": ..., "message": "..."}.
 */
public class ErrorResponse {

    public int code;
    public String message;

    public String getMessage() {
        return message;
    }
}

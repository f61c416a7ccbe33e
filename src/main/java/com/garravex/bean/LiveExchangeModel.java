/*
 * Result holder with an int status and a message string, both read-only.
 */
package com.garravex.bean;

public class LiveExchangeModel {

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}

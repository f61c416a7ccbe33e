/*
 * Holds only an int status, 0 until written, exposed through getStatus.
 */
package com.garravex.bean;

public class StatusModel {

    private int status;

    public int getStatus() {
        return status;
    }
}

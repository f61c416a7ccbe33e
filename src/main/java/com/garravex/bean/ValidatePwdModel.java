/*
 * Holds only an int status read through getStatus; 0 until written.
 */
package com.garravex.bean;

public class ValidatePwdModel {

    private int status;

    public int getStatus() {
        return status;
    }
}

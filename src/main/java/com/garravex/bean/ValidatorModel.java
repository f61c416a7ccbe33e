/*
 * A message string and a field string, both read-only and null until written.
 */
package com.garravex.bean;

public class ValidatorModel {

    private String message;
    private String field;

    public String getMessage() {
        return message;
    }

    public String getField() {
        return field;
    }
}

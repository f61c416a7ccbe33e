/*
 * Holds only a status int, read-only; it reads 0 when unset.
 */
package com.garravex.bean;

public class CollectionModel {

    private int status;

    public int getStatus() {
        return status;
    }
}

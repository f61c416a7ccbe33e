/*
 * One status flag, false on a new instance, read through isStatus.
 */
package com.garravex.sdk.api.models;

public class RecordLoginUserTypeModel {

    private boolean status;

    public boolean isStatus() {
        return status;
    }
}

/*
 * Serializable holder of one user name, exposed through a getter only.
 */
package com.garravex.sdk.api.models;

import java.io.Serializable;

public class Easemob implements Serializable {

    private String easemob_username;

    public String getEasemob_username() {
        return easemob_username;
    }
}

/*
 * Serializable support entry of a support count, a user, a role and an int creation time; only
 * support has a setter, the rest keep what was written into them.
 */
package com.garravex.bean;

import java.io.Serializable;

public class SupportModel implements Serializable {

    private int support;
    private UserModel user;
    private String role;
    private int created_dt;

    public int getSupport() {
        return support;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public UserModel getUser() {
        return user;
    }

    public String getRole() {
        return role;
    }

    public int getCreated_dt() {
        return created_dt;
    }
}

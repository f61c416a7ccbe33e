/*
 * Write-only pair of a qq string and a profession id: both have setters and neither has a getter.
 */
package com.garravex.bean;

public class ProfessionJsonModel {

    private String qq;
    private int profession_id;

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setProfession_id(int profession_id) {
        this.profession_id = profession_id;
    }
}

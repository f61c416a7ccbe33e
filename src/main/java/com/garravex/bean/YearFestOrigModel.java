/*
 * Wraps one YearFestModel under data; getData returns null when unset.
 */
package com.garravex.bean;

public class YearFestOrigModel {

    private YearFestModel data;

    public YearFestModel getData() {
        return data;
    }
}

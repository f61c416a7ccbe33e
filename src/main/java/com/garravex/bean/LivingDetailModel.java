/*
 * Wraps one LivingDetailInnerModel under data, which can be read only through its getter.
 */
package com.garravex.bean;

public class LivingDetailModel {

    private LivingDetailInnerModel data;

    public LivingDetailInnerModel getData() {
        return data;
    }
}

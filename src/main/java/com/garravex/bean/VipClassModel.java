/*
 * Wraps a list of VipClassInnerModel under data, returned as the held reference.
 */
package com.garravex.bean;

import java.util.List;

public class VipClassModel {

    private List<VipClassInnerModel> data;

    public List<VipClassInnerModel> getData() {
        return data;
    }
}

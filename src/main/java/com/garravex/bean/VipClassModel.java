package com.garravex.bean;

import java.util.List;

public class VipClassModel {

    private List<BasePeriodModel> data;

    public List<BasePeriodModel> getData() {
        return data;
    }
}

/*
 * Holds one tag name; setName returns this so creation and assignment can chain.
 */
package com.garravex.bean;

/**
 * @description: 热门搜索标签
 */

public class HotSearchTagModel {

    private String name;

    public String getName() {
        return name;
    }

    public HotSearchTagModel setName(String name) {
        this.name = name;
        return this;
    }
}

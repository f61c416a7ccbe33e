/*
 * Holds a list of MyPublicChannelModel entries, which can be read through its getter.
 */
package com.garravex.bean;

import java.util.List;

public class MyPublicChannelListData {

    private List<MyPublicChannelModel> data;

    public List<MyPublicChannelModel> getData() {
        return data;
    }
}

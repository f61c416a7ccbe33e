/*
 * Holds a list of NewLiveItemModel entries, exposed through a getter only.
 */
package com.garravex.bean;

import java.util.List;

public class LiveListData {

    private List<NewLiveItemModel> data;

    public List<NewLiveItemModel> getData() {
        return data;
    }
}

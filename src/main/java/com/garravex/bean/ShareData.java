/*
 * Wraps a ShareModel from the share widget package under data, returned as held.
 */
package com.garravex.bean;

import com.garravex.widget.share.ShareModel;

public class ShareData {

    private ShareModel data;

    public ShareModel getData() {
        return data;
    }
}

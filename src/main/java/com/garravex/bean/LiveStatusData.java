/*
 * Wraps a single LiveStatusModel under data, with a getter and no setter.
 */
package com.garravex.bean;

public class LiveStatusData {

    private LiveStatusModel data;

    public LiveStatusModel getData() {
        return data;
    }
}

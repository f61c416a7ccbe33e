/*
 * Serializable pair of an int layer and its name, exposed only through getters.
 */
package com.garravex.bean;

import java.io.Serializable;

public class ForumItemCustomModel implements Serializable {

    private int layer;
    private String layerName;

    public int getLayer() {
        return layer;
    }

    public String getLayerName() {
        return layerName;
    }
}

/*
 * Keeps two icon strings; its fields have package access, so classes in com.garravex.bean can read
 * them without the getters.
 */
package com.garravex.bean;

import java.io.Serializable;

public class IosModel implements Serializable {
    String icon_62;
    String icon_92;

    public String getIcon_62() {
        return icon_62;
    }

    public void setIcon_62(String icon_62) {
        this.icon_62 = icon_62;
    }

    public String getIcon_92() {
        return icon_92;
    }

    public void setIcon_92(String icon_92) {
        this.icon_92 = icon_92;
    }
}

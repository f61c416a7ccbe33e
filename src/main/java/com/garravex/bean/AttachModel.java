/*
 * A read-only pair of href and text; Serializable, so it can travel whole in an Intent or Bundle.
 */
package com.garravex.bean;

import java.io.Serializable;

public class AttachModel implements Serializable {

    private String href;
    private String text;

    public String getHref() {
        return href;
    }

    public String getText() {
        return text;
    }
}

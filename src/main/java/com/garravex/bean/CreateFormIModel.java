/*
 * Holds two Href entries, supportUp and supportDown. In the sample the first uses an href key and
 * the second a url key.
 */
package com.garravex.bean;

import java.io.Serializable;

/**
 * @Title：CreateFormIModel
 */
public class CreateFormIModel implements Serializable{


    /**         * supportUp : {"name":"撒咯索该国","href":""}          * supportDown : {"name":"qqqq","url":""}
     */

    private Href supportUp;
    private Href supportDown;

    public Href getSupportUp() {
        return supportUp;
    }

    public void setSupportUp(Href supportUp) {
        this.supportUp = supportUp;
    }

    public Href getSupportDown() {
        return supportDown;
    }

    public void setSupportDown(Href supportDown) {
        this.supportDown = supportDown;
    }


}

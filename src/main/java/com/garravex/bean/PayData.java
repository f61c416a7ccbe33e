/*
 * Wraps one PayModel under data, exposed through a getter only.
 */
package com.garravex.bean;

public class PayData {

    private PayModel data;

    public PayModel getData() {
        return data;
    }
}

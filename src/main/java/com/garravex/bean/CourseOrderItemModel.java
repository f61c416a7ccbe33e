/*
 * A read-only order line whose amounts, order number, creation time and id are all strings;
 * Serializable, so it can be passed whole in an Intent.
 */
package com.garravex.bean;

import java.io.Serializable;

public class CourseOrderItemModel implements Serializable {

    private String amount;
    private String pay_amount;
    private String order_no;
    private String created_dt;
    private String id;

    public String getAmount() {
        return amount;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getCreated_dt() {
        return created_dt;
    }

    public String getId() {
        return id;
    }
}

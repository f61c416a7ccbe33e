/*
 * Serializable holder with a single private int id and no accessors.
 */
package com.garravex.bean;

import java.io.Serializable;

public class VipCourseLivingItemModel implements Serializable {
    private int id;
}

/*
 * Read-only bag of two ints, three strings and a string-to-string map; getSet returns the held map
 * itself, so a caller that changes it changes this object.
 */
package com.garravex.bean;

import java.util.Map;

public class StatisticsData {

    private int l;
    private Map<String, String> set;
    private String w;
    private String p;
    private String g;
    private int gap;

    public int getL() {
        return l;
    }

    public Map<String, String> getSet() {
        return set;
    }

    public String getW() {
        return w;
    }

    public String getP() {
        return p;
    }

    public String getG() {
        return g;
    }

    public int getGap() {
        return gap;
    }
}

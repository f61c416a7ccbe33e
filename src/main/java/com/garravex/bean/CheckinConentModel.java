/*
 * Holds check-in counts: series and total as ints, day_total as a String, plus a toString that
 * prints all three for logging.
 */
package com.garravex.bean;

public class CheckinConentModel {
    /**
     * series : 0
     * day_total : 0
     * total : 15
     */

    private int series;
    /**
     * A String even though the sample shows a number, so callers must parse it before comparing or
     * adding.
     */
    private String day_total;
    private int total;

    public int getSeries() {
        return series;
    }

    public void setSeries(int series) {
        this.series = series;
    }

    public String getDay_total() {
        return day_total;
    }

    public void setDay_total(String day_total) {
        this.day_total = day_total;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "CheckinConentModel [series=" + series + ", day_total=" + day_total + ", total=" + total + "]";
    }
}

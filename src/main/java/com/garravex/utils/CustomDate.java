package com.garravex.utils;

/**
 * A calendar day; month runs from 1 to 12.
 */
public class CustomDate {

    public int year;
    public int month;
    public int day;

    public CustomDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}

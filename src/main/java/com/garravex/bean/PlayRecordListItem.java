/*
 * Declares an empty class with no fields or methods.
 */
package com.garravex.bean;

public class PlayRecordListItem {

}

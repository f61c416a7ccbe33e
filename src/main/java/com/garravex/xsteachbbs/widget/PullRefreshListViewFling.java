/*
 * Declares an empty public class with no fields or methods.
 */
package com.garravex.xsteachbbs.widget;

public class PullRefreshListViewFling { 

}

/*
 * Declares an empty class with no members.
 */
package com.garravex.components.ui.adapter;

public class CourseRecyclerViewAdapter{
}

package com.garravex.widget.swipetoloadlayout;

/**
 * Told by {@link SwipeToLoadLayout} when a pull down at the top of its target starts (true) and
 * when it ends without a refresh (false).
 */
public interface OnDropDownListener {

    void onDropDown(boolean dropDownEnable);
}

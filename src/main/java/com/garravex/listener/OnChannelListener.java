/*
 * Callbacks that report moves by start and end position, within a list or between two channel
 * lists, plus item clicks.
 */
package com.garravex.listener;

public interface OnChannelListener {

    void onItemMove(int starPos, int endPos);

    void onMoveToMyChannel(int starPos, int endPos);

    void onMoveToOtherChannel(int starPos, int endPos);

    void onClickItem(String fristclass);
}

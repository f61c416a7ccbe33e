/*
 * Adds a drag-start callback, given the touched row's view holder, to the channel callbacks it
 * inherits.
 */
package com.garravex.listener;

import com.garravex.components.ui.adapter.baseadapter.BaseViewHolder;

/**
 * 频道拖拽监听
 */
public interface OnChannelDragListener extends OnChannelListener {

    void onStarDrag(BaseViewHolder holder);
}

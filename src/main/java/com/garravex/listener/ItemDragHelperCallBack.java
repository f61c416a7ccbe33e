/*
 * Supplies ItemTouchHelper with drag-only movement. The list's layout decides the directions, a
 * move is accepted only between holders of the same view type, and each accepted move goes to the
 * listener as two adapter positions.
 */
package com.garravex.listener;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drags a channel to another place among the channels of its kind; the adapter starts the drag
 * (by a long press) and the listener moves the item. Swiping is off.
 */
public class ItemDragHelperCallBack extends ItemTouchHelper.Callback {

    private final OnChannelListener mOnChannelListener;

    public ItemDragHelperCallBack(OnChannelListener onChannelListener) {
        mOnChannelListener = onChannelListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A grid can move an item sideways as well as up and down; any other layout manager allows
        // vertical dragging only.
        int dragFlags = recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false keeps the dragged item in place, so it cannot pass a holder of another
        // view type.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        if (mOnChannelListener != null) {
            // The callback changes no data itself, so the listener has to reorder its list and
            // notify the adapter.
            mOnChannelListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}

package com.garravex.widget.xrecyclerview;

/**
 * Called when the footer of a {@link LoadingMoreSerachFooter} is tapped.
 */
public interface ItemFooterOnclikListener {

    void ItemFooterOnclik();
}

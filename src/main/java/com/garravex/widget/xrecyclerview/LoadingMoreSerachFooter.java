package com.garravex.widget.xrecyclerview;

import android.content.Context;
import android.view.View;

/**
 * A footer that stays in view under the list and calls its listener when tapped, to lead on to the
 * search.
 */
public class LoadingMoreSerachFooter extends LoadingMoreFooter {

    private ItemFooterOnclikListener itemFooterOnclikListener;

    public LoadingMoreSerachFooter(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemFooterOnclikListener != null)
                    itemFooterOnclikListener.ItemFooterOnclik();
            }
        });
    }

    public LoadingMoreSerachFooter setItemFooterOnclikListener(ItemFooterOnclikListener listener) {
        this.itemFooterOnclikListener = listener;
        return this;
    }

    @Override
    public void setState(int state) {
        super.setState(state);
        setVisibility(VISIBLE);
    }
}

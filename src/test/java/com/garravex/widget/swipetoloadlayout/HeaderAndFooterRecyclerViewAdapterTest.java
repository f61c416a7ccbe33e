/*
 * Wraps a two-item adapter in HeaderAndFooterRecyclerViewAdapter and adds a header and footer
 * through RecyclerViewUtils. After layout it checks that the header is at 0, the items are shifted
 * by one and the footer is last, and that an insertion in the inner adapter moves the footer down.
 * It also checks that setHeaderView on a list holding a plain adapter leaves the item count
 * unchanged.
 */
package com.garravex.widget.swipetoloadlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeaderAndFooterRecyclerViewAdapterTest {

    @Test
    public void headersComeBeforeTheItemsAndFootersAfterThem() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        Rows rows = new Rows(2);
        // The wrapper, not the inner adapter, goes on the list. With a plain adapter in place, the
        // second test shows no header is added.
        HeaderAndFooterRecyclerViewAdapter adapter = new HeaderAndFooterRecyclerViewAdapter(rows);
        list.setAdapter(adapter);
        View header = row();
        View footer = row();
        RecyclerViewUtils.setHeaderView(list, header);
        RecyclerViewUtils.setFooterView(list, footer);
        // All five 10 px rows fit in 200 px, so every position has a view holder to look up.
        layout(list);

        // One header, two items and one footer.
        assertEquals(4, adapter.getItemCount());
        assertSame(header, list.findViewHolderForAdapterPosition(0).itemView);
        // The inner adapter tags each row with its own position, so tag 0 at adapter position 1
        // shows the one-place shift.
        assertEquals(0, list.findViewHolderForAdapterPosition(1).itemView.getTag());
        assertEquals(1, list.findViewHolderForAdapterPosition(2).itemView.getTag());
        assertSame(footer, list.findViewHolderForAdapterPosition(3).itemView);

        rows.count = 3;
        // Only the inner adapter is notified. The new row showing up at position 3 and the footer
        // at 4 show that the wrapper passes the change on with the header offset added.
        rows.notifyItemInserted(2);
        layout(list);
        assertEquals(2, list.findViewHolderForAdapterPosition(3).itemView.getTag());
        assertSame(footer, list.findViewHolderForAdapterPosition(4).itemView);
    }

    @Test
    public void aPlainAdapterTakesNoHeader() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        Rows rows = new Rows(2);
        list.setAdapter(rows);
        RecyclerViewUtils.setHeaderView(list, row());
        // Still 2, the inner items only.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * Each call builds a new view, so the header and footer are distinct objects for assertSame.
     */
    private static View row() {
        View row = new View(RuntimeEnvironment.getApplication());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
        return row;
    }

    /**
     * Exact measure specs give a parentless RecyclerView a size to lay its rows out in.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 200);
    }

    /**
     * Test adapter with a changeable count that tags each bound row with its position.
     */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;

        Rows(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(row()) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}

/*
 * Builds a SuperRecyclerView by hand. It adds a child, calls onFinishInflate, sets an adapter of
 * 30 ten-pixel rows and a load-more listener with 5 as its threshold, then lays the view out in
 * 100 by 100. The tests check that the listener fires once near the end and again only after
 * setLoadComplete(false), never after setLoadComplete(true). They also check that adapter changes
 * stop the refresh spinner and show the empty view only when there are no items, and where the
 * empty view comes from when the list has no child.
 */
package com.garravex.widget.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SuperRecyclerViewTest {

    private Context context;
    private SuperRecyclerView list;
    private Rows rows;
    /**
     * Counts onMoreAsked calls. JUnit gives each test a fresh instance, so it starts at zero.
     */
    private int asked;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        list = new SuperRecyclerView(context);
        // onFinishInflate normally follows XML inflation. Here it is called by hand after the
        // child is added, so it sees that child.
        list.addView(new TextView(context));
        list.onFinishInflate();
        // Thirty 10 px rows make 300 px of content in a 100 px view, which leaves 200 px of
        // scroll.
        rows = new Rows(30);
        list.setAdapter(rows);
        list.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                asked++;
            }
        }, 5);
        // Laying out first creates the rows, so scrollBy has something to move.
        layout();
    }

    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 100);
    }

    private void scrollToEnd() {
        // 1000 px is more than the 200 px available, so the scroll stops with row 29 in view.
        list.getRecyclerView().scrollBy(0, 1000);
    }

    @Test
    public void asksForMoreOnceNearTheEndUntilTheLoadEnds() {
        // After 10 px the last visible row is about row 10 of 29, far from the threshold of 5.
        list.getRecyclerView().scrollBy(0, 10);
        assertEquals("far from the end", 0, asked);

        scrollToEnd();
        // A second scroll to the end asks nothing while the first request is still pending.
        scrollToEnd();
        assertEquals(1, asked);

        // Clearing the loading flag lets the next scroll near the end ask again, even a small
        // upward one.
        list.setLoadComplete(false);
        list.getRecyclerView().scrollBy(0, -10);
        assertEquals(2, asked);
    }

    @Test
    public void asksNoMoreOnceAllIsLoaded() {
        list.setLoadComplete(true);
        scrollToEnd();
        assertEquals(0, asked);
    }

    @Test
    public void newDataEndsTheRefreshAndShowsTheEmptyViewOnlyWhenEmpty() {
        View empty = list.getEmptyView();
        assertEquals(View.GONE, empty.getVisibility());

        // Refreshing is switched on by hand so the data change below can be seen to switch it off.
        list.getSwipeToRefresh().setRefreshing(true);
        rows.count = 0;
        // A full change down to zero items both ends the refresh and shows the empty view.
        rows.notifyDataSetChanged();
        assertFalse(list.getSwipeToRefresh().isRefreshing());
        assertEquals(View.VISIBLE, empty.getVisibility());

        rows.count = 3;
        // A range insertion alone hides the empty view again, so more than full changes are
        // watched.
        rows.notifyItemRangeInserted(0, 3);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void withoutAChildTheViewAfterTheListIsItsEmptyView() {
        // The list gets no child of its own, and the sibling added right after it in the parent
        // becomes its empty view.
        android.widget.LinearLayout page = new android.widget.LinearLayout(context);
        SuperRecyclerView plain = new SuperRecyclerView(context);
        TextView hint = new TextView(context);
        page.addView(plain);
        page.addView(hint);
        plain.onFinishInflate();
        Rows some = new Rows(2);
        plain.setAdapter(some);
        assertEquals(hint, plain.getEmptyView());
        // Setting an adapter that has items hides the empty view at once.
        assertEquals(View.GONE, hint.getVisibility());

        some.count = 0;
        some.notifyDataSetChanged();
        assertEquals(View.VISIBLE, hint.getVisibility());
    }

    /**
     * Adapter of blank 10 px rows. count can be changed, and callers must notify after changing
     * it.
     */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;

        Rows(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}

/*
 * Gives an XRecyclerView a three-row adapter and a counting listener, laid out at 100 by 200.
 * Refresh and load-more each run once until their complete call, and refresh is off when pulling
 * is disabled. setNoMore blocks loading until refreshComplete, and an empty adapter loads nothing
 * and swaps in the empty view. The tests also check positions around the refresh header, an added
 * header and the footer, and that item view types of 10000 and up are refused.
 */
package com.garravex.widget.xrecyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XRecyclerViewTest {

    private XRecyclerView list;
    private Rows rows;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        list = new XRecyclerView(RuntimeEnvironment.getApplication());
        rows = new Rows(3);
        list.setAdapter(rows);
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        // Three 10 px rows fit in 200 px, so the end of the list is in view from the start.
        layout();
    }

    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 200);
    }

    /**
     * Calls the scroll-state callback directly with IDLE, as a finished scroll would. Since every
     * row is in view, load-more is asked for here.
     */
    private void comeToRest() {
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void refreshRunsOnceUntilItCompletes() {
        list.refresh();
        // A refresh while one is running is ignored.
        list.refresh();
        assertEquals(1, refreshes);

        list.refreshComplete();
        list.refresh();
        assertEquals(2, refreshes);
    }

    @Test
    public void noRefreshWhenPullIsOff() {
        list.setPullRefreshEnabled(false);
        list.refresh();
        assertEquals(0, refreshes);
    }

    @Test
    public void loadsMoreAtTheEndOnceUntilTheLoadCompletes() {
        comeToRest();
        // The second rest asks nothing while the first load is pending.
        comeToRest();
        assertEquals(1, loads);

        list.loadMoreComplete();
        comeToRest();
        assertEquals(2, loads);
    }

    @Test
    public void noMoreStopsLoadingUntilTheNextRefresh() {
        list.setNoMore(true);
        comeToRest();
        assertEquals(0, loads);

        // refreshComplete also clears the no-more flag.
        list.refreshComplete();
        comeToRest();
        assertEquals(1, loads);
    }

    @Test
    public void anEmptyListLoadsNoMoreAndShowsItsEmptyView() {
        View empty = new View(RuntimeEnvironment.getApplication());
        list.setEmptyView(empty);
        rows.count = 0;
        // The inner adapter's change must reach the list, which then hides itself and shows the
        // empty view.
        rows.notifyDataSetChanged();
        comeToRest();
        assertEquals(0, loads);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void itemsSitBetweenTheHeadersAndTheFooter() {
        View header = new View(RuntimeEnvironment.getApplication());
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
        list.addHeaderView(header);
        layout();
        // the refresh header, one header view, three items, the footer
        assertEquals(6, list.getLayoutManager().getItemCount());
        // Position 0 is the refresh header, so the added header is at 1.
        assertSame(header, list.findViewHolderForAdapterPosition(1).itemView);
        // Tags are inner positions, offset by two here.
        assertEquals(0, list.findViewHolderForAdapterPosition(2).itemView.getTag());
        assertEquals(2, list.findViewHolderForAdapterPosition(4).itemView.getTag());
    }

    @Test(expected = IllegalStateException.class)
    public void viewTypesFromTenThousandUpAreRefused() {
        // Every row gets type 10000, and the layout that binds them is expected to throw
        // IllegalStateException.
        rows.type = 10000;
        rows.notifyDataSetChanged();
        layout();
    }

    /**
     * Test adapter with a changeable count and one shared view type for all rows. Bound rows are
     * tagged with their position.
     */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;
        int type;

        Rows(int count) {
            this.count = count;
        }

        @Override
        public int getItemViewType(int position) {
            return type;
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
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}

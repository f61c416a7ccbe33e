/*
 * Exercises BaseQuickAdapter through a minimal subclass, Names, which binds each string into the
 * platform's one-line list item. Rows are counted as an optional header, then the data items, then
 * a load-more row that exists only while a load-more listener is set and loading has not ended.
 * bind creates and binds a holder straight from the adapter, and the listener only counts
 * requests. Some tests idle the main looper because the load-more request is posted rather than
 * made while binding.
 */
package com.garravex.components.ui.adapter.baseadapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseQuickAdapterTest {

    private Names adapter;
    private FrameLayout parent;
    /**
     * Number of load-more callbacks so far; reset for each test because JUnit builds a fresh
     * instance.
     */
    private int requests;

    @Before
    public void setUp() {
        parent = new FrameLayout(RuntimeEnvironment.getApplication());
        adapter = new Names(new ArrayList<>(Arrays.asList("a", "b", "c")));
    }

    private void withLoadMore() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requests++;
            }
        });
    }

    private BaseViewHolder bind(int position) {
        // The view type comes from the adapter for that position, so header, item and load-more
        // rows each get their own kind of holder.
        BaseViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void rowsAreTheHeaderTheItemsAndTheLoadMoreRow() {
        adapter.addHeaderView(new View(RuntimeEnvironment.getApplication()));
        withLoadMore();
        // 1 header + 3 items + 1 load-more row = 5. The items sit at positions 1 to 3, so bind(1)
        // shows "a" and bind(3) shows "c".
        assertEquals(5, adapter.getItemCount());
        assertEquals(BaseQuickAdapter.HEADER_VIEW, adapter.getItemViewType(0));
        assertEquals(0, adapter.getItemViewType(1));
        assertEquals(BaseQuickAdapter.LOADING_VIEW, adapter.getItemViewType(4));
        assertEquals("a", ((TextView) bind(1).itemView).getText().toString());
        assertEquals("c", ((TextView) bind(3).itemView).getText().toString());
    }

    @Test
    public void theLoadMoreRowAsksOnceUntilTheLoadCompletes() {
        withLoadMore();
        // With no header, position 3 is the load-more row; binding it twice before the looper runs
        // must still lead to a single request.
        bind(3);
        bind(3);
        assertEquals("asked after the layout, not while it binds", 0, requests);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, requests);

        // loadMoreComplete re-arms the row, so binding it again after the looper idles makes the
        // second request.
        adapter.loadMoreComplete();
        bind(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, requests);
    }

    @Test
    public void afterTheEndNothingMoreIsAskedAndTheRowCanGo() {
        withLoadMore();
        // After loadMoreEnd(true) the load-more row is gone and only the 3 items remain.
        adapter.loadMoreEnd(true);
        assertEquals(3, adapter.getItemCount());

        // New data re-enables loading: 1 item + the load-more row = 2.
        adapter.setNewData(new ArrayList<>(Arrays.asList("x")));
        assertEquals("new data may load more again", 2, adapter.getItemCount());
    }

    @Test
    public void anEmptyListAsksForNothing() {
        withLoadMore();
        // null data leaves no items, and an empty list shows no load-more row either, so the count
        // is 0.
        adapter.setNewData(null);
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void addingToAnEmptyListNotifiesTheLoadMoreRowToo() {
        withLoadMore();
        adapter.setNewData(null);
        // seen starts at the current count, 0, and adds every inserted range. After addData it
        // should equal the new total: 2 items plus the returning load-more row = 3. A notification
        // that left out that row would stop seen at 2.
        final int[] seen = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new android.support.v7.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                seen[0] += itemCount;
            }
        });
        adapter.addData(Arrays.asList("x", "y"));
        assertEquals(3, adapter.getItemCount());
        assertEquals(adapter.getItemCount(), seen[0]);
    }

    @Test
    public void anItemClickReportsTheItemPositionBelowTheHeader() {
        adapter.addHeaderView(new View(RuntimeEnvironment.getApplication()));
        final int[] clicked = {-1};
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                clicked[0] = position;
            }
        });
        // The click goes through a laid-out RecyclerView, so the holder's adapter position is
        // real. Position 2 is "b" below the header, and the listener must receive 1, its index in
        // the data.
        android.support.v7.widget.RecyclerView list = new android.support.v7.widget.RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 400);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(1, clicked[0]);
    }

    /**
     * simple_list_item_1's root is the TextView with id text1, which is why the tests cast
     * itemView straight to TextView.
     */
    static class Names extends BaseQuickAdapter<String, BaseViewHolder> {
        Names(java.util.List<String> data) {
            super(android.R.layout.simple_list_item_1, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(android.R.id.text1, item);
        }
    }
}

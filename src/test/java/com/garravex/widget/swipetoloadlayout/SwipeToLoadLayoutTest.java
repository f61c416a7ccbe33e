/*
 * Sets up a SwipeToLoadLayout with a child carrying the swipe_target id and with counting
 * listeners. It checks that setRefreshing and setLoadingMore each call their listener once per
 * start, and that loading is refused while a refresh runs. Simulated drags must refresh on a long
 * pull down, load more on a long push up, and do nothing on a short pull. With no refresh
 * listener, a pull leaves the layout not refreshing.
 */
package com.garravex.widget.swipetoloadlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garravex.appedu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeToLoadLayoutTest {

    private SwipeToLoadLayout layout;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        layout = new SwipeToLoadLayout(RuntimeEnvironment.getApplication());
        View target = new View(RuntimeEnvironment.getApplication());
        // The child gets the swipe_target id before onFinishInflate, which is called by hand
        // because no XML is inflated.
        target.setId(R.id.swipe_target);
        layout.addView(target);
        layout.onFinishInflate();
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads++;
            }
        });
    }

    @Test
    public void refreshAndLoadMoreEachRunOnceUntilSetBack() {
        layout.setRefreshing(true);
        // A second true while already refreshing does not call the listener again.
        layout.setRefreshing(true);
        assertEquals(1, refreshes);

        layout.setLoadingMore(true);
        // The refresh started above is still on, so load-more is refused.
        assertEquals("no load while refreshing", 0, loads);

        // Ending the refresh lets load-more start.
        layout.setRefreshing(false);
        layout.setLoadingMore(true);
        layout.setLoadingMore(true);
        assertEquals(1, loads);
        assertEquals(1, refreshes);
    }

    @Test
    public void aLongPullDownRefreshesAndAShortOneDoesNot() {
        // A 30 px pull is too short to refresh.
        drag(0, 30);
        assertEquals(0, refreshes);

        drag(0, 600);
        assertEquals(1, refreshes);
    }

    @Test
    public void aLongPushUpLoadsMore() {
        // Moving from y 600 to 0 is an upward push.
        drag(600, 0);
        assertEquals(1, loads);
        assertEquals(0, refreshes);
    }

    @Test
    public void aPullStartsNothingWithoutItsListener() {
        layout.setOnRefreshListener(null);
        drag(0, 600);
        assertFalse(layout.isRefreshing());
    }

    /**
     * Sends a down, ten evenly spaced moves and an up, each 1 ms apart, with x fixed at 10. For
     * example, drag(0, 600) moves in 60 px steps.
     */
    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int i = 1; i <= 10; i++)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 10, toY, 0));
    }
}

/*
 * Checks that a RecommendViewPager built with a real FragmentActivity's support fragment manager
 * gives a view that can be set as content and measures to a positive height.
 */
package com.garravex.xsteachbbs.widget;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecommendViewPagerTest {

    @Test
    public void theStripBuildsAndLaysOutOnAScreen() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        RecommendViewPager strip = new RecommendViewPager(activity, activity.getSupportFragmentManager());
        activity.setContentView(strip.getRecommendView());
        // A spec of 0 decodes as UNSPECIFIED with size 0 in both directions, so the height comes
        // only from the view's own content.
        strip.getRecommendView().measure(0, 0);
        assertTrue(strip.getRecommendView().getMeasuredHeight() > 0);
    }
}

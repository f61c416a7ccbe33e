/*
 * Builds the main activity and checks that HomeFragment is the fragment shown at start. It then
 * clicks each bottom tab in turn and checks that exactly one unhidden fragment sits in the main
 * container and is the expected class. The main looper is idled after every click so the fragment
 * transaction has run before the check.
 */
package com.garravex.components.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.garravex.appedu.R;
import com.garravex.components.ui.fragment.forum.CommunityFragment;
import com.garravex.components.ui.fragment.homepage.HomeFragment;
import com.garravex.components.ui.fragment.subject.CourseClassFragment;
import com.garravex.components.ui.fragment.subject.MeCourseFragment;
import com.garravex.components.ui.fragment.user.MeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's five bottom tabs, each showing its own fragment and hiding the others.
 */
@RunWith(RobolectricTestRunner.class)
public class XSMainActivityTest {

    @Test
    public void eachBottomTabShowsItsFragment() {
        XSMainActivity activity = Robolectric.buildActivity(XSMainActivity.class).setup().get();
        assertEquals(HomeFragment.class, shown(activity));

        // tabs and fragments are parallel arrays paired by index. Ending on content_rb_home checks
        // that returning to the first tab brings HomeFragment back.
        int[] tabs = {R.id.content_rb_class, R.id.content_rb_mecourse, R.id.content_rb_bbs, R.id.content_rb_mine, R.id.content_rb_home};
        Class<?>[] fragments = {CourseClassFragment.class, MeCourseFragment.class, CommunityFragment.class, MeFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fragments[i], shown(activity));
        }
    }

    /** The class of the one fragment shown in the main container. */
    private static Class<?> shown(XSMainActivity activity) {
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.main_container_content && !fragment.isHidden()) {
                shown.add(fragment.getClass());
            }
        }
        // Requiring exactly one visible fragment fails the test if an earlier tab's fragment was
        // left unhidden or if none was added.
        assertEquals(1, shown.size());
        return shown.get(0);
    }
}

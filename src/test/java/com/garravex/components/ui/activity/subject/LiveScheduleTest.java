package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.OnStandIn.find;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.activity.subject.CourseScreens.onWifi;
import static com.garravex.components.ui.activity.subject.CourseScreens.openCourse;
import static com.garravex.components.ui.activity.subject.CourseScreens.passGuide;
import static com.garravex.components.ui.activity.subject.CourseScreens.root;
import static com.garravex.components.ui.activity.subject.CourseScreens.until;
import static com.garravex.components.ui.activity.subject.CourseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A VIP course not bought, on a phone: 直播课表 lists its replays in the room down to the screen's bottom, under the buy bar, ending above the bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w360dp-h640dp")
public class LiveScheduleTest {

    @Test
    public void aCourseNotBoughtShowsItsReplaysAboveTheBuyBar() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            onWifi();
            signUp("looker");
            Activity detail = openCourse("素描", "VIP", "素描系统课");
            passGuide(detail, true);
            assertTrue(until(() -> detail.findViewById(R.id.tabLayout) != null && find(detail.findViewById(R.id.tabLayout), "直播课表") != null));
            ((View) find(detail.findViewById(R.id.tabLayout), "直播课表").getParent()).performClick();
            waitFor(detail, "结构素描直播");
            // The lessons run down to the screen's bottom, under the buy bar, as the list's margin for the bar expects
            // (before, the margin came on top of the room left above the bar, and one row was cut), and end above it.
            View buy = detail.findViewById(R.id.linear_buy);
            View pager = detail.findViewById(R.id.viewPager);
            View list = find(root(detail), "结构素描直播");
            while (!(list instanceof RecyclerView)) {
                list = (View) list.getParent();
            }
            assertTrue(buy.isShown());
            assertEquals(bottom(buy), bottom(pager));
            assertTrue(bottom(list) <= bottom(buy) - buy.getHeight());
        } finally {
            server.stop();
        }
    }

    private static int bottom(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight();
    }
}

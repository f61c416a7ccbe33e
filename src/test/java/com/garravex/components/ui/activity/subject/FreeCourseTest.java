/*
 * Follows a zero-priced VIP course from the main screen through order, commit and payment, then to
 * its order details and back to the course, which must then play. The StandInServer is started
 * first and stopped in finally. CourseScreens helpers pass each new screen along. next picks up
 * the screens started by clicks made outside tap.
 */
package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.activity.subject.CourseScreens.next;
import static com.garravex.components.ui.activity.subject.CourseScreens.onWifi;
import static com.garravex.components.ui.activity.subject.CourseScreens.open;
import static com.garravex.components.ui.activity.subject.CourseScreens.openCourse;
import static com.garravex.components.ui.activity.subject.CourseScreens.passGuide;
import static com.garravex.components.ui.activity.subject.CourseScreens.shown;
import static com.garravex.components.ui.activity.subject.CourseScreens.tap;
import static com.garravex.components.ui.activity.subject.CourseScreens.until;
import static com.garravex.components.ui.activity.subject.CourseScreens.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.garravex.appedu.R;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class FreeCourseTest {

    /** A course that costs nothing is ordered and opened without paying; then all its lessons play. */
    @Test
    public void aFreeCourseIsOpenedByItsOrder() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            onWifi();
            signUp("starter");
            Activity detail = openCourse("速写", "VIP", "速写体验课");
            passGuide(detail, true);
            Activity select = open(detail, "购买");
            // ￥0 must show before submitting, so the order being placed is the free one.
            waitFor(select, "￥0");
            Activity commit = open(select, "提交订单");
            waitFor(commit, "订单金额:￥ 0");
            Activity pay = open(commit, "提交订单");
            waitFor(pay, "￥0");
            // Paying nothing leads straight to the order details. Because the click is on view_pay
            // and not on a text, the screen is taken with next rather than open.
            pay.findViewById(R.id.view_pay).performClick();
            Activity done = next();
            waitFor(done, "订单详情");
            // Going back from the details starts the course page again as a new activity, separate
            // from the detail screen opened above.
            done.findViewById(R.id.title_back).performClick();
            Activity opened = next();
            waitFor(opened, "第2节：第2课 速写");
            // Once the course is owned, the buy bar is not visible.
            assertTrue(opened.findViewById(R.id.linear_buy).getVisibility() != View.VISIBLE);
            // Once the page knows the course is the user's, its lessons lose their trial marks; a tap
            // before its permissions have come is refused (购买课程后才能观看), and the user taps again.
            assertTrue(until(() -> !shown(opened, "试学")));
            PolyvVideoView video = opened.findViewById(R.id.polyv_video_view);
            tap(opened, "第2节：第2课 速写");
            // The first tap may be refused. A second tap is made only when playing hasn't started
            // within until's minute.
            if (!until(video::isPlaying)) {
                tap(opened, "第2节：第2课 速写");
            }
            assertTrue(until(video::isPlaying));
        } finally {
            server.stop();
        }
    }
}

/*
 * Checks a VIP course the user has bought, against a StandInServer. A paid order is put straight
 * into the server's store for the signed-up user's id before the course opens. On the detail
 * screen, the 直播课表 tab and the class popup switch the lessons to 晚间班. The cache icon's 直播回放 then
 * opens a chooser on that class, where picking a lesson moves the count from 0/50 to 1/50 and
 * queues it. Switching the chooser to 周末班 lists that class's lessons and sets the count back to
 * 0/50.
 */
package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.OnStandIn.find;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.activity.subject.CourseScreens.next;
import static com.garravex.components.ui.activity.subject.CourseScreens.openCourse;
import static com.garravex.components.ui.activity.subject.CourseScreens.passGuide;
import static com.garravex.components.ui.activity.subject.CourseScreens.tap;
import static com.garravex.components.ui.activity.subject.CourseScreens.tapInDialog;
import static com.garravex.components.ui.activity.subject.CourseScreens.toast;
import static com.garravex.components.ui.activity.subject.CourseScreens.until;
import static com.garravex.components.ui.activity.subject.CourseScreens.waitFor;
import static com.garravex.components.ui.activity.subject.LiveSteps.grantPermissions;
import static com.garravex.components.ui.activity.subject.LiveSteps.onWifi;
import static com.garravex.components.ui.activity.subject.LiveSteps.startServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * A bought VIP course's classes (班次): 直播课表 switches from 直播回放 to a class and lists its
 * lessons; the cache icon's 直播回放 then opens on that class, one of its lessons is cached, and the
 * class above the list switches to the other class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w360dp-h640dp")
public class CourseClassesTest {

    @Test
    public void aBoughtCoursesClassShowsItsLessonsAndOneIsCached() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            grantPermissions();
            onWifi();
            signUp("classmate");
            // The user bought 素描系统课 (only a test pays).
            Map<String, Object> order = new HashMap<>();
            // The order carries the signed-up user's id, so course 101 counts as bought only for
            // this user.
            order.put("user_id", XSApplication.getInstance().getAccount().getUserModel().getId());
            order.put("course_id", 101);
            order.put("status", 1);
            server.store().orders.put("paid-by-test", order);

            // The course is reached by the path 素描, then VIP, then 素描系统课, and the detail screen
            // that opens is kept for the rest of the test.
            Activity detail = openCourse("素描", "VIP", "素描系统课");
            startServices();
            passGuide(detail, true);
            // The tab layout may not exist until the course has loaded, so the null check comes
            // before find. Without it, find would get a null root.
            assertTrue(until(() -> detail.findViewById(R.id.tabLayout) != null && find(detail.findViewById(R.id.tabLayout), "直播课表") != null));
            ((View) find(detail.findViewById(R.id.tabLayout), "直播课表").getParent()).performClick();
            waitFor(detail, "明暗素描直播");
            detail.findViewById(R.id.changeClass).performClick();
            PopupWindow classes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(until(() -> find(classes.getContentView(), "晚间班") != null));
            View row = find(classes.getContentView(), "晚间班");
            // find returns the text view, so the loop climbs to the nearest ancestor with a click
            // listener, which is the row. If none had one, the climb would leave the views and the
            // cast would throw a ClassCastException.
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            // A row is its tap target across the popup's width.
            assertEquals(classes.getContentView().getWidth(), row.getWidth());
            assertTrue(row.getHeight() > 0);
            row.performClick();
            // Both lesson names must appear, showing the list now holds 晚间班's lessons.
            waitFor(detail, "石膏像明暗");
            waitFor(detail, "人物头像");

            detail.findViewById(R.id.ivCache).performClick();
            tapInDialog("直播回放");
            Activity choose = next();
            // The chooser must open on 晚间班, the class chosen on the detail screen, not on the
            // default.
            waitFor(choose, "晚间班");
            assertEquals("缓存(0/50)", ((TextView) choose.findViewById(R.id.tvDownloadNum)).getText().toString());
            tap(choose, "1. 石膏像明暗");
            // Tapping one lesson raises the count by exactly one, from 0/50 to 1/50.
            assertEquals("缓存(1/50)", ((TextView) choose.findViewById(R.id.tvDownloadNum)).getText().toString());
            choose.findViewById(R.id.lltoolBottom).performClick();
            // Clicking the bottom bar queues the picked lesson and shows this toast.
            toast("已加入缓存队列，请在我的缓存中查看");

            // The class above the list switches to another class's lessons.
            choose.findViewById(R.id.tvClassText).performClick();
            PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(until(() -> find(chooser.getContentView(), "周末班") != null));
            View weekend = find(chooser.getContentView(), "周末班");
            // 周末班's row must also span the popup's width and have height, the same tap-target rule
            // as above.
            assertEquals(chooser.getContentView().getWidth(), weekend.getWidth());
            assertTrue(weekend.getHeight() > 0);
            weekend.performClick();
            waitFor(choose, "1. 几何体结构");
            // The count is back to 0/50, so the pick made in 晚间班 is not carried over to 周末班's
            // list.
            assertEquals("缓存(0/50)", ((TextView) choose.findViewById(R.id.tvDownloadNum)).getText().toString());
        } finally {
            server.stop();
        }
    }
}

package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.activity.subject.CourseScreens.main;
import static com.garravex.components.ui.activity.subject.CourseScreens.open;
import static com.garravex.components.ui.activity.subject.CourseScreens.shown;
import static com.garravex.components.ui.activity.subject.CourseScreens.tap;
import static com.garravex.components.ui.activity.subject.CourseScreens.until;
import static com.garravex.components.ui.activity.subject.CourseScreens.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.garravex.appedu.R;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class PackageDetailTest {

    /**
     * A package's row in its category's 技能套餐 reads its courses' count and its period; recommended on
     * the home page, it shows its courses, shares and is ordered as a whole.
     */
    @Test
    public void aRecommendedPackageShowsItsCoursesAndIsOrdered() throws Exception {
        // The server has to be up before signUp, since every later step reads what it serves; the
        // try/finally pairs this start with the stop below.
        StandInServer server = StandInServer.startForThisJvm();
        try {
            signUp("collector");
            Activity list = open(main(), "素描");
            tap(list, "技能套餐");
            waitFor(list, "课程：2门");
            assertTrue(shown(list, "周期：6个月"));
            Activity main = main();
            waitFor(main, "素描与色彩套餐");
            Activity detail = open(main, "素描与色彩套餐");
            waitFor(detail, "色彩系统课");
            assertTrue(shown(detail, "素描系统课") && shown(detail, "立即报名"));
            // The share button is the title bar's right image, and it is revealed only once the
            // detail has loaded. Clicking it before until reports it VISIBLE could run before the
            // share handler is ready.
            View share = detail.findViewById(R.id.img_right);
            assertTrue(until(() -> share.getVisibility() == View.VISIBLE));
            share.performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // The order screen is opened from the detail, not from the home page. Its price and
            // name show that the package as a whole is ordered, not a single course.
            Activity order = open(detail, "立即报名");
            waitFor(order, "￥299");
            assertTrue(shown(order, "素描与色彩套餐"));
        } finally {
            server.stop();
        }
    }
}

/*
 * Drives the paid-course order flow against a StandInServer that each test starts first and stops
 * in a finally block, so a failed assertion still shuts it down. The first test goes from the main
 * screen through course detail, order selection, order commit and payment using CourseScreens
 * helpers. Each open call hands the newly started screen to the next step. The second test builds
 * the order selection screen directly and changes the server's catalogue between two refreshes.
 */
package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.activity.subject.CourseScreens.next;
import static com.garravex.components.ui.activity.subject.CourseScreens.onWifi;
import static com.garravex.components.ui.activity.subject.CourseScreens.open;
import static com.garravex.components.ui.activity.subject.CourseScreens.openCourse;
import static com.garravex.components.ui.activity.subject.CourseScreens.passGuide;
import static com.garravex.components.ui.activity.subject.CourseScreens.settle;
import static com.garravex.components.ui.activity.subject.CourseScreens.shown;
import static com.garravex.components.ui.activity.subject.CourseScreens.tap;
import static com.garravex.components.ui.activity.subject.CourseScreens.toast;
import static com.garravex.components.ui.activity.subject.CourseScreens.until;
import static com.garravex.components.ui.activity.subject.CourseScreens.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.pay.SelectOrderActivity;
import com.garravex.standin.StandInServer;
import com.garravex.widget.swipetoloadlayout.SwipeToLoadLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CourseOrderTest {

    /** The order is made, Alipay and WeChat leave it unpaid, and the course stays locked. */
    @Test
    public void aPricedCourseIsOrderedAndLeftUnpaid() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            onWifi();
            signUp("buyer");
            // The path is the main screen, the 色彩 shortcut, the VIP tab, then the course. The
            // returned detail screen stays open and is checked again at the end, after both
            // payments fail.
            Activity detail = openCourse("色彩", "VIP", "色彩系统课");
            // passGuide must run before the 购买 tap. Passing true also ticks the guide's checkbox
            // before it is dismissed.
            passGuide(detail, true);
            Activity select = open(detail, "购买");
            waitFor(select, "色彩系统课");
            waitFor(select, "素描与色彩套餐");
            // Both offers must be listed: the single course at ￥199 and the package at ￥299.
            assertTrue(shown(select, "￥199") && shown(select, "￥299"));
            // The package against its two courses bought apart (199 + 199).
            assertTrue(shown(select, "比原价省￥99.0"));
            Activity commit = open(select, "提交订单");
            // The total is the single course's ￥199, not the package's ￥299, so the single course
            // is what was submitted.
            waitFor(commit, "订单金额:￥ 199");
            Activity pay = open(commit, "提交订单");
            waitFor(pay, "支付宝支付");
            // With Alipay chosen, the view_pay click ends in the failure toast and the order stays
            // unpaid. The commit screen kept from above is then used again.
            pay.findViewById(R.id.view_pay).performClick();
            toast("支付失败，请重新支付");

            // rlWCPay on the still-open commit screen switches the payment to WeChat before the
            // order is submitted a second time.
            commit.findViewById(R.id.rlWCPay).performClick();
            pay = open(commit, "提交订单");
            waitFor(pay, "微信支付");
            pay.findViewById(R.id.view_pay).performClick();
            toast("未安装微信");

            // Neither attempt paid, so the detail screen still shows its buy bar.
            assertTrue(detail.findViewById(R.id.linear_buy).getVisibility() == View.VISIBLE);
            // While the course is unpaid, a tap on lesson 2 is refused with 请先购买课程.
            tap(detail, "第2节：第2课 色彩");
            toast("请先购买课程");
        } finally {
            server.stop();
        }
    }

    /** Once the package no longer holds the course, a refresh leaves the course alone to order. */
    @Test
    public void aRefreshDropsAPackageThatNoLongerHoldsTheCourse() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            onWifi();
            signUp("refresher");
            // Course 103 goes into the FRAGMENT_BUNDLE extra, which SelectOrderActivity reads.
            // Building the activity directly skips the screens in front of it.
            Bundle course = new Bundle();
            course.putInt("course_id", 103);
            SelectOrderActivity select = Robolectric.buildActivity(SelectOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    SelectOrderActivity.class).putExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE, course)).setup().get();
            waitFor(select, "素描与色彩套餐");
            SwipeToLoadLayout swipe = select.findViewById(R.id.swipeToLoadLayout);
            // The first load must finish, and the 500 settle lets it lay out, before the catalogue
            // is changed. Otherwise the change could leak into the first load.
            assertTrue(until(() -> !swipe.isRefreshing()));
            settle(500);
            // Empties the courses list of catalogue entry 301 on the server, so the next load
            // finds no package holding course 103.
            server.store().catalogue.course(301).put("courses", new ArrayList<>());
            // Starts the refresh that the next line waits out; it reloads from the changed
            // catalogue.
            swipe.setRefreshing(true);
            assertTrue(until(() -> !swipe.isRefreshing()));
            settle(500);
            // After the refresh both the package and its rlTips row are gone, leaving the course
            // to be ordered alone.
            assertFalse(shown(select, "素描与色彩套餐"));
            assertFalse(select.findViewById(R.id.rlTips).isShown());
        } finally {
            server.stop();
        }
    }
}

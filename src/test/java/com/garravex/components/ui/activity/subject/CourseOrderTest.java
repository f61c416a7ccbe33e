package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.activity.subject.CourseScreens.next;
import static com.garravex.components.ui.activity.subject.CourseScreens.onWifi;
import static com.garravex.components.ui.activity.subject.CourseScreens.open;
import static com.garravex.components.ui.activity.subject.CourseScreens.openCourse;
import static com.garravex.components.ui.activity.subject.CourseScreens.passGuide;
import static com.garravex.components.ui.activity.subject.CourseScreens.shown;
import static com.garravex.components.ui.activity.subject.CourseScreens.tap;
import static com.garravex.components.ui.activity.subject.CourseScreens.toast;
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
            Activity detail = openCourse("色彩", "VIP", "色彩系统课");
            passGuide(detail, true);
            Activity select = open(detail, "购买");
            waitFor(select, "色彩系统课");
            waitFor(select, "素描与色彩套餐");
            assertTrue(shown(select, "￥199") && shown(select, "￥299"));
            // The package against its two courses bought apart (199 + 199).
            assertTrue(shown(select, "比原价省￥99.0"));
            Activity commit = open(select, "提交订单");
            waitFor(commit, "订单金额:￥ 199");
            Activity pay = open(commit, "提交订单");
            waitFor(pay, "支付宝支付");
            pay.findViewById(R.id.view_pay).performClick();
            toast("支付失败，请重新支付");

            commit.findViewById(R.id.rlWCPay).performClick();
            pay = open(commit, "提交订单");
            waitFor(pay, "微信支付");
            pay.findViewById(R.id.view_pay).performClick();
            toast("未安装微信");

            assertTrue(detail.findViewById(R.id.linear_buy).getVisibility() == View.VISIBLE);
            tap(detail, "第2节：第2课 色彩");
            toast("请先购买课程");
        } finally {
            server.stop();
        }
    }
}

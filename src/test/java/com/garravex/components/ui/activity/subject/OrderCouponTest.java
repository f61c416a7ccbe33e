package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.OnStandIn.openMeTab;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.texts;
import static com.garravex.components.ui.activity.subject.CourseScreens.onWifi;
import static com.garravex.components.ui.activity.subject.CourseScreens.open;
import static com.garravex.components.ui.activity.subject.CourseScreens.openCourse;
import static com.garravex.components.ui.activity.subject.CourseScreens.passGuide;
import static com.garravex.components.ui.activity.subject.CourseScreens.settle;
import static com.garravex.components.ui.activity.subject.CourseScreens.toast;
import static com.garravex.components.ui.activity.subject.CourseScreens.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.garravex.appedu.R;
import com.garravex.components.ui.OnStandIn;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.user.OrdinaryStudyTicketActivity;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The order page's discounts (a class of its own: the app's statics outlive one order test in a JVM). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OrderCouponTest {

    /** A wrong promotion code is refused, the right one and the user's learning coupon lower the order, which stays unpaid and is left by 返回; the coupon is used up. */
    @Test
    public void aPromotionCodeAndALearningCouponLowerTheOrder() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            onWifi();
            signUp("saver");
            Activity detail = openCourse("色彩", "VIP", "色彩系统课");
            passGuide(detail, true);
            Activity select = open(detail, "购买");
            waitFor(select, "￥199");
            Activity commit = open(select, "提交订单");
            waitFor(commit, "订单金额:￥ 199");
            EditText code = commit.findViewById(R.id.et_prom_code);
            // A code one character short of the right one has to be refused before the right one
            // is tried.
            code.setText("XSYH3");
            commit.findViewById(R.id.ll_verify_prom).performClick();
            toast("优惠码错误");
            code.setText("XSYH30");
            commit.findViewById(R.id.ll_verify_prom).performClick();
            toast("优惠码正确并已使用");
            // 199 less the code's 30.
            waitFor(commit, "￥169");

            OnStandIn.tap(commit.getWindow().getDecorView(), "选择学习券");
            View coupons = shadowOf(commit.getApplication()).getLatestPopupWindow().getContentView();
            // Lets the popup's content settle before its coupon is tapped.
            settle(200);
            OnStandIn.tap(coupons, "50元学习券");
            OnStandIn.tap(coupons, "确定");
            // 169 less the 50 yuan coupon.
            waitFor(commit, "￥119");
            Activity pay = open(commit, "提交订单");
            waitFor(pay, "￥119");
            pay.findViewById(R.id.view_pay).performClick();
            // The payment is expected to fail, which leaves the order unpaid.
            toast("支付失败，请重新支付");
            // 返回, touched on its word, asks first; 确定 leaves the order's screens.
            OnStandIn.touchWord(pay.getWindow().getDecorView(), "返回");
            OnStandIn.touchWord(shadowOf(pay.getApplication()).getLatestPopupWindow().getContentView(), "确定");
            // 返回 followed by 确定 has to finish the pay, commit and select screens together, not
            // just the top one.
            assertTrue(pay.isFinishing() && commit.isFinishing() && select.isFinishing());

            XSMainActivity main = openMeTab();
            main.findViewById(R.id.me_study_ticket_layout).performClick();
            Activity list = OnStandIn.next(main, OrdinaryStudyTicketActivity.class);
            Dialog busy = ShadowDialog.getLatestDialog();
            // Waits for the list's loading dialog to close, so the check below sees the loaded
            // coupons.
            OnStandIn.await(() -> !busy.isShowing());
            // The 50 yuan coupon, spent on the unpaid order, no longer shows.
            assertFalse(texts(list.getWindow().getDecorView()).contains("￥50"));
        } finally {
            server.stop();
        }
    }
}

package com.garravex.components.ui.activity.user;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Coupons from the Me tab: a new account's learning coupon is listed; an SVIP user (made so by this test) gets the tickets to give. */
@RunWith(RobolectricTestRunner.class)
public class StudyTicketTest {

    @Test
    public void aNewAccountsCouponIsListedAndAnSvipUserSeesTheTicketsToGive() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            signUp("ann");
            XSMainActivity main = Robolectric.buildActivity(XSMainActivity.class).setup().get();
            main.findViewById(R.id.content_rb_mine).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View coupons = main.findViewById(R.id.me_study_ticket_layout);
            assertEquals(View.VISIBLE, coupons.getVisibility());

            coupons.performClick();
            Intent ordinary = shadowOf(main).getNextStartedActivity();
            assertEquals(OrdinaryStudyTicketActivity.class.getName(), ordinary.getComponent().getClassName());
            final Activity list = Robolectric.buildActivity(OrdinaryStudyTicketActivity.class, ordinary).setup().get();
            await(() -> texts(list.getWindow().getDecorView()).contains("￥50"));

            XSApplication.getInstance().getAccount().getUserModel().setSVip(true);
            coupons.performClick();
            Intent svip = shadowOf(main).getNextStartedActivity();
            assertEquals(MyStudyTicketActivity.class.getName(), svip.getComponent().getClassName());
            Activity tickets = Robolectric.buildActivity(MyStudyTicketActivity.class, svip).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(texts(tickets.getWindow().getDecorView()).contains("未赠送"));
        } finally {
            server.stop();
        }
    }
}

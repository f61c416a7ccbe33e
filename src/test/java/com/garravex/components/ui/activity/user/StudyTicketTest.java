/*
 * Drives the Me tab's coupon entry end to end against a server started inside the JVM. Two
 * accounts are signed up, and the second one (ann) stays signed in, so the entry first opens the
 * ordinary coupon list. The test then makes ann SVIP in both the app's model and the server's
 * store, so that the same entry opens the ticket list. A ticket is given first to an id that fails
 * the check and then to bob; once bob logs in, that ticket's code shows among his own coupons. The
 * server is stopped in the finally block whatever the outcome.
 */
package com.garravex.components.ui.activity.user;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.find;
import static com.garravex.components.ui.OnStandIn.next;
import static com.garravex.components.ui.OnStandIn.openMeTab;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.tap;
import static com.garravex.components.ui.OnStandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.bean.UserModel;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.service.impl.AccountServiceImpl;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Coupons from the Me tab: a new account's learning coupon is listed; an SVIP user (made so by this test) gives a study ticket. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StudyTicketTest {

    @Test
    public void aNewAccountsCouponIsListedAndAnSvipUserGivesATicket() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            signUp("bob");
            // bob's id is read right after his sign-up, while he is still the signed-in account;
            // ann's sign-up replaces him, and the id is needed later as the ticket's recipient.
            int bob = XSApplication.getInstance().getAccount().getUserModel().getId();
            signUp("ann");
            XSMainActivity main = Robolectric.buildActivity(XSMainActivity.class).setup().get();
            main.findViewById(R.id.content_rb_mine).performClick();
            // Runs the work the tab click posted to the main looper, so the Me page is in place
            // before the entry's visibility is read.
            shadowOf(Looper.getMainLooper()).idle();
            View coupons = main.findViewById(R.id.me_study_ticket_layout);
            assertEquals(View.VISIBLE, coupons.getVisibility());

            coupons.performClick();
            // As a plain account, ann lands on the ordinary coupon list, where a new account's
            // "￥50" coupon is expected.
            final Activity list = next(main, OrdinaryStudyTicketActivity.class);
            await(() -> texts(list.getWindow().getDecorView()).contains("￥50"));

            UserModel ann = XSApplication.getInstance().getAccount().getUserModel();
            // Both copies are set, the app's user model and the server's stored user, so the app
            // and the server agree that ann is SVIP before the entry is clicked again.
            ann.setSVip(true);
            server.store().users.get(ann.getId()).put("isSVip", true);
            coupons.performClick();
            Activity tickets = next(main, MyStudyTicketActivity.class);
            await(() -> find(tickets.getWindow().getDecorView(), "赠送") != null);
            tap(tickets.getWindow().getDecorView(), "赠送");
            GiveStudyTicketActivity give = next(tickets, GiveStudyTicketActivity.class);
            // substring(3) drops the first three characters of the shown code text, leaving the
            // bare code that bob's list must contain at the end.
            String code = ((TextView) give.findViewById(R.id.tvTicketCode)).getText().toString().substring(3);
            EditText uid = give.findViewById(R.id.etUid);
            // An id that no signed-up user has, so the give is refused with the failure toast
            // awaited next.
            uid.setText("99999");
            give.findViewById(R.id.btnGive).performClick();
            await(() -> "用户id验证失败".equals(ShadowToast.getTextOfLatestToast()));
            uid.setText(String.valueOf(bob));
            give.findViewById(R.id.btnGive).performClick();
            // A valid id brings a confirm dialog; the wait holds until that dialog and its yes
            // button exist, since both appear only after the check returns.
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnYes) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
            await(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));

            coupons.performClick();
            Activity given = next(main, MyStudyTicketActivity.class);
            // Reopened from the same main activity, the ticket list now names bob as the holder of
            // the given ticket.
            await(() -> texts(given.getWindow().getDecorView()).contains("已赠送给 bob"));

            // A one-element array lets the lambda record the login result; a null result counts as
            // success.
            final boolean[] in = new boolean[1];
            new AccountServiceImpl().loginForServer(main, r -> in[0] = r == null, "bob", "secret1");
            await(() -> in[0]);
            // The main activity is built after the login, so its Me tab belongs to bob rather than
            // ann.
            XSMainActivity bobs = openMeTab();
            bobs.findViewById(R.id.me_study_ticket_layout).performClick();
            Activity held = next(bobs, OrdinaryStudyTicketActivity.class);
            await(() -> texts(held.getWindow().getDecorView()).contains(code));
        } finally {
            server.stop();
        }
    }
}

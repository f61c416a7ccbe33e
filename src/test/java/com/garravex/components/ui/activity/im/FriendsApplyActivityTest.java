/*
 * One end-to-end test of a friend request. A second IM client, bob, emits applyAddFriend to amy;
 * amy then logs in again and the IM side is run, until IMDaoServiceImpl's request data for "A" and
 * amy is non-empty. The test walks from the 私信 message centre through the 新朋友 row to
 * NewFriendsActivity and then FriendsApplyActivity, and refuses the request. It checks the toast,
 * bob's inbox and the stored action. Last, it returns to the friends list and opens the request
 * again to see it read as refused.
 */
package com.garravex.components.ui.activity.im;

import static com.garravex.components.ui.OnStandIn.touchWord;
import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.beside;
import static com.garravex.components.ui.OnStandIn.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garravex.app.core.XSApplication;
import com.garravex.app.im.IMDaoServiceImpl;
import com.garravex.appedu.R;
import com.garravex.service.impl.AccountServiceImpl;
import com.garravex.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** A friend request made while the user was away reaches them at their next log-in; refusing it (拒绝 beside 同意) tells the applicant, and it then reads as refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FriendsApplyActivityTest {

    @Test
    public void aRequestMadeWhileAwayArrivesAtLogInAndIsRefused() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            Application app = RuntimeEnvironment.getApplication();
            signUp("amy");
            int amy = XSApplication.getInstance().getAccount().getUserModel().getId();
            OnIM.Other bob = new OnIM.Other("bob");
            // amy's numeric id, read from the account after signUp, addresses the request.
            bob.emit("applyAddFriend", new JSONObject().put("toUser", amy).put("remark", "我是bob"));
            final boolean[] back = new boolean[1];
            new AccountServiceImpl().loginForServer(app, r -> back[0] = r == null, "amy", "secret1");
            await(() -> back[0]);
            // The order matters: login, then runIM, then the await on the stored request data,
            // which must be non-empty before the message centre is opened.
            OnIM.runIM();
            await(() -> !new IMDaoServiceImpl().getFrideRequestData("A", amy).isEmpty());

            Activity centre = OnIM.messages("私信");
            // The notice (新朋友) comes with the unread messages, an answer that can come after the request's.
            await(() -> OnIM.withText(centre.getWindow().getDecorView(), "bob请求添加你为好友") != null);
            View row = OnIM.withText(centre.getWindow().getDecorView(), "bob请求添加你为好友");
            // Walks up the parents from the matched text to the row with id rowFG, and clicks that
            // row to open NewFriendsActivity.
            while (row.getId() != R.id.rowFG) {
                row = (View) row.getParent();
            }
            row.performClick();
            Activity friends = OnIM.next(centre, NewFriendsActivity.class);
            shadowOf(Looper.getMainLooper()).idle();
            View request = OnIM.withText(friends.getWindow().getDecorView(), "我是bob");
            // Climbs to the direct child of the RecyclerView, which is the list item, so the click
            // lands on the whole item rather than the text inside it.
            while (!(request.getParent() instanceof RecyclerView)) {
                request = (View) request.getParent();
            }
            request.performClick();
            Activity apply = OnIM.next(friends, FriendsApplyActivity.class);
            // beside checks the placement of the two buttons before 拒绝 is touched.
            assertTrue(beside(apply.findViewById(R.id.btnConsent), apply.findViewById(R.id.btnReject)));
            touchWord(apply.getWindow().getDecorView(), "拒绝");
            await(() -> "已拒绝该好友的申请".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(apply.isFinishing());
            // bob's inbox holds the reply as the event name, a space, then its JSON. poll waits up
            // to 10 s and returns null on timeout, which fails the equality.
            assertEquals("responseAddFriend {\"uid\":" + amy + ",\"response\":\"Deny\"}", bob.inbox.poll(10, TimeUnit.SECONDS));
            // The stored action "Deny" is what the refused reading checked below relies on.
            assertEquals("Deny", new IMDaoServiceImpl().getFrideRequestData("A", amy).get(0).getAction());

            // Opened again, the request reads as refused and offers neither 同意 nor 拒绝.
            OnIM.giveBack(friends, apply);
            request = OnIM.withText(friends.getWindow().getDecorView(), "我是bob");
            while (!(request.getParent() instanceof RecyclerView)) {
                request = (View) request.getParent();
            }
            request.performClick();
            Activity again = OnIM.next(friends, FriendsApplyActivity.class);
            assertTrue(OnIM.withText(again.getWindow().getDecorView(), "已拒绝该申请") != null);
            // withText returns null for each of the two words, meaning neither button is shown.
            assertTrue(OnIM.withText(again.getWindow().getDecorView(), "同意") == null && OnIM.withText(again.getWindow().getDecorView(), "拒绝") == null);
        } finally {
            server.stop();
        }
    }
}

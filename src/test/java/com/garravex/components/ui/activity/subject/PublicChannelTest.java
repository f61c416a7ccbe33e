package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.find;
import static com.garravex.components.ui.OnStandIn.scrollAndTap;
import static com.garravex.components.ui.OnStandIn.tap;
import static com.garravex.components.ui.activity.subject.LiveSteps.grantPermissions;
import static com.garravex.components.ui.activity.subject.LiveSteps.open;
import static com.garravex.components.ui.activity.subject.LiveSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.live.LiveActivity;
import com.garravex.components.ui.activity.login.LoginActivity;
import com.garravex.live.AVRootViewLobbyPlayer;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A public channel from the home tab's banner (link type 6): a wrong password is refused, the right one enters; the
 * room of one whose teacher is on air from 我的讲座 shows the stream with no hint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w400dp-h3000dp")
public class PublicChannelTest {

    @Test
    public void enterAChannelWithItsPassword() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            // Permissions are granted before any live room opens, so the rooms can reach their
            // camera and audio paths instead of stopping at a request.
            grantPermissions();
            // The teacher goes on air in 素描公共频道 from 我的讲座 → 公开频道.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.etUser)).setText("王明");
            ((EditText) login.findViewById(R.id.etPwd)).setText("teacher1");
            login.findViewById(R.id.btnLogin).performClick();
            // A finishing login screen is the sign that the server accepted the teacher's
            // credentials; the main screen built next depends on that session.
            await(login::isFinishing);
            XSMainActivity teacherMain = Robolectric.buildActivity(XSMainActivity.class).setup().get();
            teacherMain.findViewById(R.id.content_rb_mine).performClick();
            // settle(0) lets the Me tab's pending main-thread work run so its lecture row exists
            // before it is scrolled to.
            settle(0);
            scrollAndTap(teacherMain.findViewById(R.id.me_lecture_layout));
            // Each screen is opened from the intent its parent started, so extras such as the
            // lecture id reach it exactly as in the app.
            Activity lectures = open(shadowOf(teacherMain).getNextStartedActivity());
            tap(lectures.getWindow().getDecorView(), "公开频道");
            await(() -> find(lectures.getWindow().getDecorView(), "素描公共频道") != null);
            tap(lectures.getWindow().getDecorView(), "素描公共频道");
            Activity teacherRoom = open(shadowOf(lectures).getNextStartedActivity());
            // The shade over the teacher's preview is gone once the room is on air. Waiting here
            // ensures the stream exists before the student checks for it at the end.
            await(() -> teacherRoom.findViewById(R.id.img_shade).getVisibility() == View.GONE);

            // signUp replaces the teacher's session, so every request from here on is made as
            // channelfan.
            signUp("channelfan");
            XSMainActivity main = Robolectric.buildActivity(XSMainActivity.class).setup().get();
            ViewPager banners = main.findViewById(R.id.headViewpager);
            // The check waits until the pager has created one child per banner, so the loop below
            // can reach every banner by child index.
            await(() -> banners.getAdapter() != null && banners.getChildCount() == banners.getAdapter().getCount());
            // The banners are tapped one by one until the public channel's opens.
            Intent channels = null;
            // The loop stops at the first banner whose started intent names PublicChannelActivity.
            // Any other intent, or none, is read and dropped so it does not mask the next click's.
            for (int k = 0; k < banners.getChildCount() && channels == null; k++) {
                banners.getChildAt(k).findViewById(R.id.ivRecommend).performClick();
                Intent next = shadowOf(main).getNextStartedActivity();
                // A banner that starts nothing gives a null intent, and an implicit intent may
                // have no component; both count as no match.
                channels = next != null && next.getComponent() != null && PublicChannelActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            Activity list = open(channels);
            View root = list.getWindow().getDecorView();
            await(() -> find(root, "王老师的答疑频道") != null && find(root, "素描公共频道") != null);
            View row = find(root, "王老师的答疑频道");
            // The climb goes from the title's TextView up to the direct child of the RecyclerView,
            // because the list's click listener sits on the row's item view.
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            row.performClick();
            // The password prompt is a PopupWindow, so its views are looked up through the
            // application's latest popup rather than the activity's window.
            View popup = shadowOf(XSApplication.getInstance()).getLatestPopupWindow().getContentView();

            ((EditText) popup.findViewById(R.id.etPwd)).setText("1234");
            popup.findViewById(R.id.tvIntoLive).performClick();
            // A wrong password leaves the prompt open and only shows a toast, so the same popup's
            // field can be refilled for the second try.
            await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(list).getNextStartedActivity());

            ((EditText) popup.findViewById(R.id.etPwd)).setText("8888");
            popup.findViewById(R.id.tvIntoLive).performClick();
            // The peek waits without consuming the intent; the get that follows takes it so the
            // later tap is not confused with it.
            await(() -> shadowOf(list).peekNextStartedActivity() != null);
            Intent room = shadowOf(list).getNextStartedActivity();
            assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());
            assertEquals(502, room.getIntExtra("id", 0));
            assertTrue(room.getBooleanExtra("is_show_share", false));
            // In the channel's room (its teacher is not on air): the user is counted in its chat.
            TextView members = open(room).findViewById(R.id.member_counts);
            // The teacher of this channel is not on air, so the only chat member is the student,
            // which makes the expected count exactly 1.
            await(() -> "1".equals(members.getText().toString()));

            // 素描公共频道 (no password) opens its room, where the teacher's stream is there: no hint comes.
            tap(root, "素描公共频道");
            Activity studio = open(shadowOf(list).getNextStartedActivity());
            assertEquals(LiveStudioActivity.class, studio.getClass());
            AVRootViewLobbyPlayer player = studio.findViewById(R.id.liveAvRootView);
            // The wait image hides once the player has a stream. settle(3000) then gives the hint
            // time to appear if the stream were judged missing, so GONE afterwards is a real
            // absence.
            await(() -> player.getIvWait().getVisibility() == View.GONE);
            settle(3000);
            assertEquals(View.GONE, player.getTvLiveHint().getVisibility());
        } finally {
            server.stop();
        }
    }
}

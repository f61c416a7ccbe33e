/*
 * Two Robolectric tests on a 360×640 dp screen drive real activities against a StandInServer that
 * each test starts and stops in finally. They check that chosen views get a visible rectangle of
 * non-zero height. The first walks 我的课程 through three stages: logged out (login tip), then
 * registered and logged in through LoginActivity (empty-course tip), then after adding a
 * collection (collected row). The second signs up and enters two live rooms from the home screen.
 * Views are found with shown, which idles the main looper before each search, and judged with
 * hasRoom.
 */
package com.garravex.components.ui;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.activity.subject.LiveSteps.enter;
import static com.garravex.components.ui.activity.subject.LiveSteps.fromHome;
import static com.garravex.components.ui.activity.subject.LiveSteps.settle;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.login.LoginActivity;
import com.garravex.service.impl.AccountServiceImpl;
import com.garravex.service.impl.SubjectMainServiceImpl;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Views that the code shows or fills get room on the screen: 我的课程's login tip, its empty-course
 * tip and the rows of its collections (a wrap_content placeholder above them took all the room
 * before, and they had 0 px); the live rooms' chat, counts and video (stacked one under another
 * before, they were pushed off the screen or squeezed to 0 px); on a phone-sized screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ViewsHaveRoomTest {

    @Test
    public void myCoursesShowItsTipsAndCollectedRows() throws Exception {
        // The finally block stops the server even when an assertion or an await fails, so a later
        // test does not find it still running.
        StandInServer server = StandInServer.startForThisJvm();
        try {
            XSMainActivity main = Robolectric.buildActivity(XSMainActivity.class).setup().get();
            main.findViewById(R.id.content_rb_mecourse).performClick();
            // The tip's text, with its line break and padding spaces, must match in full, because
            // shown compares the whole text with contentEquals.
            await(() -> shown(main.getWindow().getDecorView(), "登录后，您就可以在里学习\n  跟自己相关的课程  ") != null);
            View tip = shown(main.getWindow().getDecorView(), "登录后，您就可以在里学习\n  跟自己相关的课程  ");
            assertTrue(hasRoom(tip));

            // A one-element array lets the lambda callback set a flag that the test reads. done
            // turns true only when the callback receives null.
            boolean[] done = new boolean[1];
            new AccountServiceImpl().registerForServer(RuntimeEnvironment.getApplication(), r -> done[0] = r == null,
                    "roomy", "secret1", "", "", "");
            await(() -> done[0]);

            ((View) tip.getParent()).performClick();
            Intent login = shadowOf(main).getNextStartedActivity();
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
            ((EditText) activity.findViewById(R.id.etUser)).setText("roomy");
            ((EditText) activity.findViewById(R.id.etPwd)).setText("secret1");
            activity.findViewById(R.id.btnLogin).performClick();
            // Waiting for LoginActivity to finish makes the login complete before the main screen
            // is searched for the empty-course tip.
            await(activity::isFinishing);
            await(() -> shown(main.getWindow().getDecorView(), "暂无课程") != null);
            assertTrue(hasRoom(shown(main.getWindow().getDecorView(), "暂无课程")));

            // The same flag array is reset and reused for the collection call.
            done[0] = false;
            // Course 101 must be the course that shows as 素描系统课 in the collection list awaited
            // below.
            new SubjectMainServiceImpl().addCollection(main, 101, r -> done[0] = r == null);
            await(() -> done[0]);
            main.findViewById(R.id.rl_collect).performClick();
            await(() -> shown(main.getWindow().getDecorView(), "素描系统课") != null);
            assertTrue(hasRoom(shown(main.getWindow().getDecorView(), "素描系统课")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void liveRoomsShowTheirChatCountsAndVideo() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            signUp("roomfan");
            // The activity returned by enter is the root for every lookup in this room. The typed
            // message must come back as shown text after the send click.
            Activity room = enter(fromHome("素描公开课直播"));
            ((EditText) room.findViewById(R.id.et_sendmessage)).setText("老师好");
            room.findViewById(R.id.btn_send).performClick();
            await(() -> shown(room.getWindow().getDecorView(), "老师好") != null);
            assertTrue(hasRoom(shown(room.getWindow().getDecorView(), "老师好")));
            // The flower count is awaited until it is non-empty, so the room check runs on a
            // filled TextView.
            await(() -> ((TextView) room.findViewById(R.id.tvFlowerNum)).length() > 0);
            assertTrue(hasRoom(room.findViewById(R.id.tvFlowerNum)));
            assertTrue(hasRoom(room.findViewById(R.id.waveImage)));

            Activity lobby = enter(fromHome("色彩趣味直播间"));
            TextView people = lobby.findViewById(R.id.tvPeopleNum);
            await(() -> people.length() > 0);
            settle(0);
            assertTrue(hasRoom(lobby.findViewById(R.id.liveAvRootView)));
            assertTrue(hasRoom(lobby.findViewById(R.id.recyclerView)));
            assertTrue(hasRoom(people));
        } finally {
            server.stop();
        }
    }

    /** Whether some of the view can be seen on the screen: its parents clip it to nothing otherwise. */
    private static boolean hasRoom(View view) {
        // getGlobalVisibleRect returns false when the view is clipped away entirely or lies off
        // the screen. The height check also rejects a rectangle that is visible but 0 px tall.
        Rect seen = new Rect();
        return view.getGlobalVisibleRect(seen) && seen.height() > 0;
    }

    /** The text view showing text, on the screen and laid out, or null. */
    private static View shown(View view, String text) {
        // Idling the main looper runs pending layout and posted work, so the tree searched is
        // current. This happens on every recursive call, not just once per search.
        shadowOf(Looper.getMainLooper()).idle();
        // isShown requires the view and every ancestor to be VISIBLE, so matching text inside a
        // hidden container is not returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first with children in order, and the first match wins. With
            // duplicate texts, the earliest view in tree order is returned.
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                View found = shown(((ViewGroup) view).getChildAt(k), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

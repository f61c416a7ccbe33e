/*
 * Checks, as a signed-out visitor on a small w360dp-h640dp screen, a VIP course's lessons. The
 * first lesson asks before playing on mobile data, plays on Wi-Fi, and goes full screen and back.
 * The second lesson sends the visitor to log in. The network type is set with onNetwork. turn
 * reconfigures the activity after each requested orientation is asserted. touch sends a raw tap to
 * the video's middle.
 */
package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.OnStandIn.find;
import static com.garravex.components.ui.OnStandIn.texts;
import static com.garravex.components.ui.OnStandIn.touchWord;
import static com.garravex.components.ui.activity.subject.CourseScreens.next;
import static com.garravex.components.ui.activity.subject.CourseScreens.onNetwork;
import static com.garravex.components.ui.activity.subject.CourseScreens.openCourse;
import static com.garravex.components.ui.activity.subject.CourseScreens.passGuide;
import static com.garravex.components.ui.activity.subject.CourseScreens.root;
import static com.garravex.components.ui.activity.subject.CourseScreens.settle;
import static com.garravex.components.ui.activity.subject.CourseScreens.tap;
import static com.garravex.components.ui.activity.subject.CourseScreens.turn;
import static com.garravex.components.ui.activity.subject.CourseScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.login.LoginActivity;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Who may watch which lesson of a VIP course, and on which network it plays without asking. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LessonAccessTest {

    @Test
    public void aVisitorPreviewsTheTrialLessonOnlyAndMobileDataAsksFirst() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            onNetwork(ConnectivityManager.TYPE_MOBILE);
            Activity detail = openCourse("色彩", "VIP", "色彩系统课");
            passGuide(detail, true);
            PolyvVideoView video = detail.findViewById(R.id.polyv_video_view);
            tap(detail, "第1节：第1课 色彩");
            // The dialog comes up after the tap; a second of app time lets it show before the
            // latest dialog is read.
            settle(1000);
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否允许在移动网络下播放视频"));
            assertFalse(video.isPlaying());

            // With the dialog gone and the device on Wi-Fi, the same tap now plays without asking.
            ShadowDialog.getLatestDialog().dismiss();
            onNetwork(ConnectivityManager.TYPE_WIFI);
            tap(detail, "第1节：第1课 色彩");
            assertTrue(until(video::isPlaying));

            // Once its bar has gone, a tap on the video shows it; 全屏 turns the page, and there the
            // player's bar lies over the buy bar: 播放/暂停, where the buy bar stands, pauses.
            View screen = root(detail);
            // The player's bar, which holds 全屏, must first hide by itself, so that bringing it
            // back is shown to come from the touch below.
            assertTrue(until(() -> find(screen, "全屏") == null));
            touch(video);
            assertTrue(until(() -> find(screen, "全屏") != null));
            touchWord(screen, "全屏");
            // 全屏 only requests landscape. turn then applies +land so the layout changes as a real
            // rotation would.
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
            turn(detail, "+land");
            assertEquals(View.VISIBLE, detail.findViewById(R.id.linear_buy).getVisibility());
            touchWord(screen, "播放/暂停");
            assertFalse(video.isPlaying());
            touchWord(screen, "返回");
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
            turn(detail, "+port");
            // Back in portrait the video takes less than half the window's height, so the page is
            // no longer full screen.
            assertTrue(video.getHeight() < screen.getHeight() / 2);
            tap(detail, "第2节：第2课 色彩");
            // A visitor's tap on a lesson other than the trial one starts LoginActivity.
            assertEquals(LoginActivity.class, next().getClass());
        } finally {
            server.stop();
        }
    }

    /** A finger's tap on the middle of the view. */
    private static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // The point is the view's window location plus half its width and height, with no meta
        // keys.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
        // Dispatching from the root view sends the event down the window's view tree in window
        // coordinates, as a real touch would travel.
        view.getRootView().dispatchTouchEvent(down);
        // The same event is reused as UP at the same point and time, which makes a tap with no
        // movement.
        down.setAction(MotionEvent.ACTION_UP);
        view.getRootView().dispatchTouchEvent(down);
    }
}

/*
 * Checks a course shortcut on the main screen and a lesson played from it, against a StandInServer
 * on Wi-Fi with a signed-up user. The 色彩 list must show its tags, then switch to 精品公开课 and to VIP,
 * and open 色彩系统课. A lesson there must play, and its position must follow the looper clock. After
 * leaving, reopening the course must offer that lesson again through the play-record bar and play
 * it.
 */
package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.texts;
import static com.garravex.components.ui.activity.subject.CourseScreens.leave;
import static com.garravex.components.ui.activity.subject.CourseScreens.main;
import static com.garravex.components.ui.activity.subject.CourseScreens.onWifi;
import static com.garravex.components.ui.activity.subject.CourseScreens.open;
import static com.garravex.components.ui.activity.subject.CourseScreens.passGuide;
import static com.garravex.components.ui.activity.subject.CourseScreens.root;
import static com.garravex.components.ui.activity.subject.CourseScreens.shown;
import static com.garravex.components.ui.activity.subject.CourseScreens.tap;
import static com.garravex.components.ui.activity.subject.CourseScreens.until;
import static com.garravex.components.ui.activity.subject.CourseScreens.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.garravex.appedu.R;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Unlike the other tests here, the config names no application class, so Robolectric uses the one
 * from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CourseListAndLessonTest {

    @Test
    public void aShortcutListsItsCoursesByTagAndALessonPlaysAndIsOfferedAgain() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            onWifi();
            signUp("painter");
            Activity list = open(main(), "色彩");
            waitFor(list, "色彩系统课");
            // The screen's texts are the assertion message, so a failure lists what the list
            // actually showed.
            assertTrue(texts(root(list)), shown(list, "色彩入门") && shown(list, "色彩进阶") && shown(list, "技能套餐"));
            tap(list, "精品公开课");
            waitFor(list, "色彩公开课");
            tap(list, "VIP");
            Activity detail = open(list, "色彩系统课");
            waitFor(detail, "共3课时");
            passGuide(detail, true);

            tap(detail, "第1节：第1课 色彩");
            PolyvVideoView video = detail.findViewById(R.id.polyv_video_view);
            // Playback starts asynchronously after the tap, so isPlaying is polled rather than
            // read once.
            assertTrue(until(video::isPlaying));
            waitFor(detail, "45:00");
            // idleFor moves the main looper's clock 30 seconds forward, so a position of at least
            // 30000 ms shows playback kept pace with that clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            assertTrue(video.getCurrentPosition() >= 30000);
            leave(detail);

            Activity again = open(list, "色彩系统课");
            waitFor(again, "第1节");
            // The reopened course must show the lesson just played by name, before the play-record
            // bar is clicked.
            assertTrue(shown(again, "第1课 色彩"));
            again.findViewById(R.id.rl_play_record).performClick();
            // Clicking the play-record bar must start the new screen's video, resuming the lesson.
            assertTrue(until(((PolyvVideoView) again.findViewById(R.id.polyv_video_view))::isPlaying));
        } finally {
            server.stop();
        }
    }
}

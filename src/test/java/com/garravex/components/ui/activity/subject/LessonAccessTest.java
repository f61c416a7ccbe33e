package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.OnStandIn.texts;
import static com.garravex.components.ui.activity.subject.CourseScreens.next;
import static com.garravex.components.ui.activity.subject.CourseScreens.onNetwork;
import static com.garravex.components.ui.activity.subject.CourseScreens.openCourse;
import static com.garravex.components.ui.activity.subject.CourseScreens.passGuide;
import static com.garravex.components.ui.activity.subject.CourseScreens.settle;
import static com.garravex.components.ui.activity.subject.CourseScreens.tap;
import static com.garravex.components.ui.activity.subject.CourseScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.ConnectivityManager;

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
@Config(qualifiers = "w400dp-h2000dp")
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
            settle(1000);
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否允许在移动网络下播放视频"));
            assertFalse(video.isPlaying());

            ShadowDialog.getLatestDialog().dismiss();
            onNetwork(ConnectivityManager.TYPE_WIFI);
            tap(detail, "第1节：第1课 色彩");
            assertTrue(until(video::isPlaying));
            tap(detail, "第2节：第2课 色彩");
            assertEquals(LoginActivity.class, next().getClass());
        } finally {
            server.stop();
        }
    }
}

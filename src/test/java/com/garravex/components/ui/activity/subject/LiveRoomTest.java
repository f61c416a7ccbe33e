package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.texts;
import static com.garravex.components.ui.OnStandIn.touchWord;
import static com.garravex.components.ui.activity.subject.LiveSteps.enter;
import static com.garravex.components.ui.activity.subject.LiveSteps.fromHome;
import static com.garravex.components.ui.activity.subject.LiveSteps.settle;
import static com.garravex.components.ui.activity.subject.LiveSteps.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.live.AVRootViewLobbyPlayer;
import com.garravex.standin.StandInServer;
import com.garravex.widget.share.ShareModel;
import com.garravex.widget.share.ShareView;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** A live course from the home tab's free lives: its intro, its lessons, signing up, its room. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w400dp-h3000dp")
// The logged-in test runs first: one after another test in this JVM finds the first's statics.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LiveRoomTest {

    @Test
    public void registerForALiveCourseAndEnterItsRoom() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            signUp("livefan");
            LiveInfoActivity info = fromHome("素描公开课直播");
            View root = info.getWindow().getDecorView();
            // The lessons tab lists the course's lesson, on air; the related tab the courses beside it.
            await(() -> texts(root).contains("直播中") && texts(root).contains("素描系统课"));
            assertEquals("立即报名", ((TextView) info.findViewById(R.id.register)).getText().toString());

            Activity room = enter(info);
            assertEquals(LiveStudioActivity.class, room.getClass());
            TextView teacher = room.findViewById(R.id.tvName);
            await(() -> "主讲老师:王明".equals(teacher.getText().toString()));
            // On air, the teacher's stream is there: the wait ends and no hint comes after it.
            AVRootViewLobbyPlayer player = room.findViewById(R.id.liveAvRootView);
            await(() -> player.getIvWait().getVisibility() == View.GONE);
            settle(3000);
            assertEquals(View.GONE, player.getTvLiveHint().getVisibility());

            // 全屏 turns the phone: the same room's player fills the screen, and a second 全屏 turns it back.
            View screen = room.getWindow().getDecorView();
            touchWord(screen, "全屏");
            turn("+land", room, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            assertTrue(player.isFull);
            assertEquals(screen.getWidth() + "x" + screen.getHeight(), player.getWidth() + "x" + player.getHeight());
            touchWord(screen, "全屏");
            turn("+port", room, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            assertFalse(player.isFull);
            assertTrue(player.getHeight() < screen.getHeight() / 2);
        } finally {
            server.stop();
        }
    }

    /** 分享 in a room made by BaseLiveActivity shares the room's own link. */
    @Test
    public void shareInARoomSendsItsOwnLink() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseLiveActivity.class)
                    .putExtra("LiveId", 401).putExtra("LiveName", "素描公开课直播");
            Activity room = Robolectric.buildActivity(BaseLiveActivity.class, intent).setup().get();
            View share = ((AVRootViewLobbyPlayer) room.findViewById(R.id.av_root_view)).getIvShare();
            Field model = ShareView.class.getDeclaredField("mShareModel");
            model.setAccessible(true);
            await(() -> {
                share.performClick();
                try {
                    return !((ShareModel) model.get(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow())).getUrl().isEmpty();
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
            ShareModel shared = (ShareModel) model.get(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
            assertEquals("http://www.edu-site.example/share/live-room?id=401", shared.getUrl());
        } finally {
            server.stop();
        }
    }
}

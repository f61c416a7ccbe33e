package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.OnStandIn.find;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.texts;
import static com.garravex.components.ui.activity.subject.CourseScreens.next;
import static com.garravex.components.ui.activity.subject.CourseScreens.openCourse;
import static com.garravex.components.ui.activity.subject.CourseScreens.passGuide;
import static com.garravex.components.ui.activity.subject.CourseScreens.root;
import static com.garravex.components.ui.activity.subject.CourseScreens.tap;
import static com.garravex.components.ui.activity.subject.CourseScreens.tapInDialog;
import static com.garravex.components.ui.activity.subject.CourseScreens.toast;
import static com.garravex.components.ui.activity.subject.CourseScreens.until;
import static com.garravex.components.ui.activity.subject.CourseScreens.waitFor;
import static com.garravex.components.ui.activity.subject.LiveSteps.grantPermissions;
import static com.garravex.components.ui.activity.subject.LiveSteps.offline;
import static com.garravex.components.ui.activity.subject.LiveSteps.onWifi;
import static com.garravex.components.ui.activity.subject.LiveSteps.startServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * A bought course's live replays: listed under 直播课表 and one played; two chosen under the cache
 * icon's 直播回放, downloaded, listed among the finished downloads and one played offline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w400dp-h3000dp")
public class LiveReplaysTest {

    @Test
    public void aBoughtCoursesReplaysPlayAndAreCachedAndPlayedOffline() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            grantPermissions();
            onWifi();
            signUp("replayer");
            // The user bought 素描系统课 (only a test pays).
            Map<String, Object> order = new HashMap<>();
            // Reads the id of the account that signUp made, so sign-up has to come before this
            // order.
            order.put("user_id", XSApplication.getInstance().getAccount().getUserModel().getId());
            order.put("course_id", 101);
            order.put("status", 1);
            server.store().orders.put("paid-by-test", order);

            Activity detail = openCourse("素描", "VIP", "素描系统课");
            // Robolectric only records the services the app starts; this creates and starts each
            // one recorded while the course screen opened.
            startServices();
            passGuide(detail, true);
            tapTab(detail, "直播课表");
            PolyvVideoView video = detail.findViewById(R.id.polyv_video_view);
            tap(detail, "明暗素描直播");
            assertTrue(until(video::isPlaying));

            detail.findViewById(R.id.ivCache).performClick();
            tapInDialog("直播回放");
            Activity choose = next();
            tap(choose, "1. 结构素描直播");
            tap(choose, "2. 明暗素描直播");
            // Each tap on a lesson marks it as chosen, so two taps make the counter read 2.
            assertEquals("缓存(2/50)", ((TextView) choose.findViewById(R.id.tvDownloadNum)).getText().toString());
            choose.findViewById(R.id.lltoolBottom).performClick();
            // The bottom bar queues both chosen replays, and this toast confirms they were added.
            toast("已加入缓存队列，请在我的缓存中查看");

            Activity main = CourseScreens.main();
            main.findViewById(R.id.content_rb_mecourse).performClick();
            // The me tab's cache row appears only once its page is built, hence the wait before
            // the click.
            assertTrue(until(() -> main.findViewById(R.id.rl_cache) != null));
            main.findViewById(R.id.rl_cache).performClick();
            // Both queued replays have to be downloaded before the network is cut, or the offline
            // step finds fewer than two.
            waitFor(main, "已缓存2个视频");
            // The phone goes offline: the replays play from the download folder.
            offline();
            tap(main, "素描系统课");
            Activity cached = next();
            tapTab(cached, "直播回放");
            // The cached list writes its titles as 1.结构素描直播, with no space after the number, so
            // these strings differ from the chooser's.
            waitFor(cached, "1.结构素描直播");
            tap(cached, "2.明暗素描直播");
            Activity player = next();
            assertTrue(texts(root(player)).contains("明暗素描直播"));
            // With no active network, playing here shows the replay comes from the cache.
            assertTrue(until(((PolyvVideoView) player.findViewById(R.id.polyv_video_view))::isPlaying));
        } finally {
            server.stop();
        }
    }

    /** A tab of the screen's tab bar (the tab takes the tap, not its title). */
    private static void tapTab(Activity a, String title) throws InterruptedException {
        // Waits for the tab bar and the titled tab to be laid out; find gives the title's view,
        // and its parent is the tab that takes the click.
        assertTrue(until(() -> a.findViewById(R.id.tabLayout) != null && find(a.findViewById(R.id.tabLayout), title) != null));
        ((View) find(a.findViewById(R.id.tabLayout), title).getParent()).performClick();
    }
}

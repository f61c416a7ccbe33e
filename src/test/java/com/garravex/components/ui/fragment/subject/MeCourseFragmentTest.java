package com.garravex.components.ui.fragment.subject;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.find;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.tabView;
import static com.garravex.components.ui.OnStandIn.texts;
import static com.garravex.components.ui.OnStandIn.touchWord;
import static com.garravex.components.ui.activity.subject.LiveSteps.fromHome;
import static com.garravex.components.ui.activity.subject.LiveSteps.grantPermissions;
import static com.garravex.components.ui.activity.subject.LiveSteps.onWifi;
import static com.garravex.components.ui.activity.subject.LiveSteps.settle;
import static com.garravex.components.ui.activity.subject.LiveSteps.startServices;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.services.DownloadService;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.subject.LiveInfoActivity;
import com.garravex.components.ui.fragment.user.MyCacheFragment;
import com.garravex.service.impl.AccountServiceImpl;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的课程 while logged out: the server refuses the course list (401) and the tab shows its login tip.
 * Logged in, 直播's open lives are those the user signed up for: none for a new user, then the
 * one signed up for from 首页, whose row takes a tap beside its name and opens the live on air.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MeCourseFragmentTest {

    @Test
    public void myCoursesLoggedOutShowsTheLoginTip() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            XSMainActivity activity = Robolectric.buildActivity(XSMainActivity.class).setup().get();
            activity.findViewById(R.id.content_rb_mecourse).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View content = activity.findViewById(R.id.fl_content);
            // The course list's refusal reaches MyNewCourseFragment, which shows its empty tip.
            await(() -> texts(content).contains("暂无课程"));
            String shown = texts((View) content.getParent());
            assertTrue(shown, shown.contains("登录后，您就可以在里学习"));
            assertTrue(shown.contains("登录"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aLiveRowTakesATap() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            signUp("livefan");
            boolean[] in = new boolean[1];
            new AccountServiceImpl().loginForServer(RuntimeEnvironment.getApplication(), r -> in[0] = r == null, "livefan", "secret1");
            await(() -> in[0]);
            XSMainActivity main = Robolectric.buildActivity(XSMainActivity.class).setup().get();
            main.findViewById(R.id.content_rb_mecourse).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(R.id.rl_live).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // 直播's own tabs are in its page, under 我的课程's tabs: 课程 lists the open lives.
            View lives = tabView(main, MeCourseFragment.class).findViewById(R.id.fl_content);
            lives.findViewById(R.id.content_rb_course).performClick();
            // A new user signed up for no live: 课程 shows its empty hint.
            await(() -> find(lives, "暂无直播列表") != null);
            // 首页 → the free live → 立即报名 → 确定: 课程 then lists that live.
            LiveInfoActivity info = fromHome("素描公开课直播");
            await(info.findViewById(R.id.register)::isEnabled);
            touchWord(info.getWindow().getDecorView(), "立即报名");
            touchWord(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            await(() -> find(lives, "素描公开课直播") != null);
            while (shadowOf(main).getNextStartedActivity() != null) {
            }

            // The row around the name (the name itself opens the course) takes the tap.
            View row = (View) find(lives, "素描公开课直播").getParent();
            while (!row.isClickable()) {
                row = (View) row.getParent();
            }
            row.performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertTrue(ShadowToast.getTextOfLatestToast(), opened != null);
        } finally {
            server.stop();
        }
    }

    /** 缓存 opened before the download service exists keeps the service when it comes: back on screen, it hears of finished downloads. */
    @Test
    public void theCacheTabKeepsALateService() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            grantPermissions();
            onWifi();
            ActivityController<XSMainActivity> controller = Robolectric.buildActivity(XSMainActivity.class).setup();
            XSMainActivity main = controller.get();
            main.findViewById(R.id.content_rb_mecourse).performClick();
            settle(0);
            main.findViewById(R.id.rl_cache).performClick();
            settle(1000);
            startServices();
            settle(0);
            controller.pause().resume();
            DownloadService service = XSApplication.getInstance().getDownloadCacheService();
            assertTrue(service.downFinishListenerList.stream().anyMatch(l -> l instanceof MyCacheFragment));
        } finally {
            server.stop();
        }
    }
}

/*
 * Robolectric tests of the main screen's Me tab that share one StandInServer, started before the
 * class and stopped after it, while each test builds its own XSMainActivity. They check that the
 * signed-up name shows, that 邀请好友 in the header is absent or zero-sized, that the coupon tile
 * opens LoginActivity once the user's cookies are deleted, and that a check-in shows its toast,
 * stays checked in on a new main screen and gives the points the mall page reports. meTab opens a
 * fresh main activity on its Me tab and runs the main looper so the tab is drawn.
 */
package com.garravex.components.ui.fragment.user;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.find;
import static com.garravex.components.ui.OnStandIn.next;
import static com.garravex.components.ui.OnStandIn.scrollAndTap;
import static com.garravex.components.ui.OnStandIn.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.login.LoginActivity;
import com.garravex.components.ui.fragment.forum.WebViewActivity;
import com.garravex.service.impl.AccountServiceImpl;
import com.garravex.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The Me tab shows the user who logged in against the stand-in server, and checks in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class)
public class MeFragmentTest {
    /**
     * Shared by all tests of the class, so accounts they sign up stay in the same server store.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.startForThisJvm();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The main screen opened on its Me tab. */
    private static XSMainActivity meTab() {
        XSMainActivity main = Robolectric.buildActivity(XSMainActivity.class).setup().get();
        main.findViewById(R.id.content_rb_mine).performClick();
        // Runs the main looper's queued work, so the tab's views are drawn before being read.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void showsTheLoggedInUser() throws Exception {
        signUp("may");
        assertEquals("may", ((TextView) meTab().findViewById(R.id.tvUser)).getText().toString());
    }

    @Test
    public void loggedOutTheInviteWordGoesWithItsControl() {
        TextView word = find(meTab().findViewById(R.id.rl_header_info), "邀请好友");
        // A word that is absent, or laid out with zero width or height, counts as hidden.
        assertTrue(word == null || word.getWidth() == 0 || word.getHeight() == 0);
    }

    @Test
    public void theCouponTileAfterLoggingOutAsksToLogIn() throws Exception {
        signUp("ivy");
        ActivityController<XSMainActivity> controller = Robolectric.buildActivity(XSMainActivity.class).setup();
        final XSMainActivity main = controller.get();
        main.findViewById(R.id.content_rb_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for the coupon tile to show while logged in, before the logout.
        await(() -> main.findViewById(R.id.me_study_ticket_layout).getVisibility() == View.VISIBLE);
        // Logged out in the settings, as their logout button does, and back on the Me tab.
        controller.pause().stop();
        new AccountServiceImpl().deleteUserCookies(main);
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.me_study_ticket_layout).performClick();
        // next is handed LoginActivity as the screen this tap is expected to start.
        next(main, LoginActivity.class);
    }

    @Test
    public void checkingInCountsTheDayOnceAndStaysCheckedIn() throws Exception {
        signUp("kim");
        final XSMainActivity main = meTab();
        // The sign-in control is tapped only once it is enabled.
        await(() -> main.findViewById(R.id.llytSign).isEnabled());
        main.findViewById(R.id.llytSign).performClick();
        await(() -> main.findViewById(R.id.llytSignSecc).getVisibility() == View.VISIBLE);
        assertEquals("签到成功，已连续签到1天", ShadowToast.getTextOfLatestToast());
        assertEquals("已连续签到1天", ((TextView) main.findViewById(R.id.tvSignHintSecc)).getText().toString());

        // A new main screen, so the checked-in state shown must come from the server and not from
        // the first screen's views.
        final XSMainActivity again = meTab();
        await(() -> again.findViewById(R.id.llytSignSecc).getVisibility() == View.VISIBLE);
        // Once checked in, the sign control is gone and only the success view shows.
        assertEquals(View.GONE, again.findViewById(R.id.llytSign).getVisibility());
        assertEquals("已连续签到1天", ((TextView) again.findViewById(R.id.tvSignHintSecc)).getText().toString());

        // 积分商城 opens the mall's page for the session's user, with the day's points.
        scrollAndTap(again.findViewById(R.id.me_integral_mall));
        WebView web = next(again, WebViewActivity.class).findViewById(R.id.webView);
        // Robolectric's WebView records the URL and headers instead of fetching, so the same
        // request is sent here with OkHttp.
        Request.Builder get = new Request.Builder().url(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getLastAdditionalHttpHeaders().forEach(get::header);
        String html = new OkHttpClient().newCall(get.build()).execute().body().string();
        // The page's HTML is the failure message, and it must name kim and the 10 points of the
        // day.
        assertTrue(html, html.contains("kim") && html.contains("我的积分：10"));
    }
}

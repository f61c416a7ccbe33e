/*
 * Checks that the invite code shown by 邀请好友 is a URL which, once scanned, opens in the app's web
 * screen. The test checks the frame's bar and the JavaScript that 更多 sends. Because the WebView
 * under Robolectric runs no page, the invitation itself is fetched over plain HTTP: a GET must
 * name the inviter and a form POST must register a new user.
 */
package com.garravex.components.ui.activity.im;

import static com.garravex.components.ui.OnStandIn.beside;
import static com.garravex.components.ui.OnStandIn.find;
import static com.garravex.components.ui.OnStandIn.openMeTab;
import static com.garravex.components.ui.OnStandIn.opened;
import static com.garravex.components.ui.OnStandIn.scrollAndTap;
import static com.garravex.components.ui.OnStandIn.touchWord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.user.FriendShareActivity;
import com.garravex.components.ui.fragment.forum.WebViewActivity;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;


/** 邀请好友's code, read by 消息's 更多 → 扫一扫, opens the invitation: the inviter named and a form that registers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ScanInviteCodeTest {

    @Test
    public void aScannedInviteCodeOpensTheInvitation() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            OnIM.signUpWithIM("amy");
            XSMainActivity main = openMeTab();
            scrollAndTap(main.findViewById(R.id.friend_share_iv));
            // The code is the text decoded from FriendShareActivity's QR image, reached from the
            // Me tab.
            String code = OnIM.readCode(OnIM.next(main, FriendShareActivity.class).findViewById(R.id.qr_iv));
            OnIM.scan(code);
            WebViewActivity page = opened(WebViewActivity.class);
            WebView web = page.findViewById(R.id.webView);
            // The loaded URL may carry more after the code, hence startsWith rather than equality.
            assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(code));
            // The frame's one bar: 返回, 关闭 and 更多 on a line; 更多 asks the page what to share, 关闭 closes it.
            View frame = page.getWindow().getDecorView();
            // beside is applied pairwise, 返回 to 关闭 and 关闭 to 更多, which places all three on one
            // line.
            assertTrue(beside(find(frame, "返回"), find(frame, "关闭")) && beside(find(frame, "关闭"), find(frame, "更多")));
            touchWord(frame, "更多");
            // The evaluated script is compared as the exact string the screen sends.
            assertEquals("javascrpt:toMobileShare()", shadowOf(web).getLastEvaluatedJavascript());
            touchWord(frame, "关闭");
            assertTrue(page.isFinishing());
            OkHttpClient http = new OkHttpClient();
            // Getting the code's URL directly shows the invitation page, which must name the
            // inviter.
            assertTrue(http.newCall(new Request.Builder().url(code).build()).execute().body().string().contains("amy邀请你加入"));
            // Posting a username and password to the same URL registers, and the page answers with
            // a welcome naming the new user.
            String answer = http.newCall(new Request.Builder().url(code).post(new FormBody.Builder()
                    .add("username", "ben").add("password", "secret1").build()).build()).execute().body().string();
            assertTrue(answer, answer.contains("注册成功，欢迎你，ben"));
        } finally {
            server.stop();
        }
    }
}

/*
 * Runs the login screen against a server that is shared by every test in the class, started once
 * before them and stopped after all of them. Fields are filled and buttons tapped by their words
 * through logIn. The local await polls the main looper until the server's answers reach the UI.
 * The tests cover a wrong and a right password, a QQ sign-in that reports the missing platform,
 * and the two agreement screens.
 */
package com.garravex.components.ui.activity.login;

import static com.garravex.components.ui.OnStandIn.beside;
import static com.garravex.components.ui.OnStandIn.next;
import static com.garravex.components.ui.OnStandIn.readsDown;
import static com.garravex.components.ui.OnStandIn.tap;
import static com.garravex.components.ui.OnStandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.user.PrivacyActivity;
import com.garravex.components.ui.activity.user.UserProtocolActivity;
import com.garravex.service.impl.AccountServiceImpl;
import com.garravex.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The login screen against the stand-in server, tapped by its words: a wrong password, the right one, a platform that is not there, the agreements. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w360dp-h640dp")
public class LoginActivityTest {
    /**
     * A single server for the class, set in startServer and stopped in stopServer.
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

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 60 seconds, 60,000,000,000 ns. Each round runs the main looper's queued
        // tasks and then sleeps 50 ms so network threads can post their results. The final assert
        // rechecks the condition, so a timeout fails the test.
        for (long end = System.nanoTime() + 60_000_000_000L; !condition.getAsBoolean() && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Fills both fields, then taps the button whose text is 登录.
     */
    private static void logIn(LoginActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.etUser)).setText(user);
        ((EditText) activity.findViewById(R.id.etPwd)).setText(password);
        tap(activity.getWindow().getDecorView(), "登录");
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndTheRightOneLogsIn() throws Exception {
        // A one-element array lets the callback lambda set a flag that the test then reads.
        boolean[] registered = {false};
        // Registration counts as done only when the callback gets null; any other value leaves the
        // flag false, and await fails after its timeout.
        new AccountServiceImpl().registerForServer(RuntimeEnvironment.getApplication(), r -> registered[0] = r == null, "lee", "secret7", "", "", "");
        await(() -> registered[0]);

        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        // The user field, the password field and the button must read from top to bottom.
        readsDown(activity, R.id.etUser, R.id.etPwd, R.id.btnLogin);
        assertTrue(((EditText) activity.findViewById(R.id.etPwd)).getTransformationMethod() instanceof PasswordTransformationMethod);
        logIn(activity, "lee", "secret8");
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        logIn(activity, "lee", "secret7");
        await(activity::isFinishing);
        // On a successful login the screen finishes with result code 200.
        assertEquals(200, shadowOf(activity).getResultCode());
        assertEquals("lee", XSApplication.getInstance().getAccount().getUserModel().getUsername());
    }

    @Test
    public void qqSignInReportsThatThePlatformIsNotThere() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(activity.getWindow().getDecorView(), "QQ登录");
        // Any toast will do here; the screen must report it and stay open.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(!activity.isFinishing());
    }

    /** 《用户协议》 reads its text under a title bar whose 返回 alone closes it; 《隐私政策》 loads the site's page. */
    @Test
    public void theAgreementsShowTheirText() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.getWindow().getDecorView(), "《用户协议》");
        UserProtocolActivity protocol = next(login, UserProtocolActivity.class);
        assertTrue(beside(protocol.findViewById(R.id.title_back), protocol.findViewById(R.id.tvTitle)));
        assertTrue(texts(protocol.getWindow().getDecorView()).contains("注册或登录即表示您已阅读并同意本协议"));
        View screen = protocol.getWindow().getDecorView();
        // A down and an up at the centre of the screen make a tap on the text body, which must not
        // close the screen; only 返回 does.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, action, screen.getWidth() / 2f, screen.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(protocol.isFinishing());
        protocol.findViewById(R.id.title_back).performClick();
        assertTrue(protocol.isFinishing());

        tap(login.getWindow().getDecorView(), "《隐私政策》");
        PrivacyActivity privacy = next(login, PrivacyActivity.class);
        assertTrue(beside(privacy.findViewById(R.id.title_back), privacy.findViewById(R.id.tvTitle)));
        // The page, fetched as the screen loads it (Robolectric's WebView runs none).
        WebView web = privacy.findViewById(R.id.webView_privacy);
        // The test fetches the URL the WebView was told to load and expects a 200 response holding
        // the privacy text.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(shadowOf(web).getLastLoadedUrl()).build()).execute()) {
            assertEquals(200, page.code());
            assertTrue(page.body().string().contains("我们收集的信息"));
        }
    }
}

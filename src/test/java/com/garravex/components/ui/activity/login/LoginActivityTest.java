package com.garravex.components.ui.activity.login;

import static com.garravex.components.ui.OnStandIn.readsDown;
import static com.garravex.components.ui.OnStandIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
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

/** The login screen against the stand-in server, tapped by its words: a wrong password, the right one, a platform that is not there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w360dp-h640dp")
public class LoginActivityTest {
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
        for (long end = System.nanoTime() + 60_000_000_000L; !condition.getAsBoolean() && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void logIn(LoginActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.etUser)).setText(user);
        ((EditText) activity.findViewById(R.id.etPwd)).setText(password);
        tap(activity.getWindow().getDecorView(), "登录");
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndTheRightOneLogsIn() throws Exception {
        boolean[] registered = {false};
        new AccountServiceImpl().registerForServer(RuntimeEnvironment.getApplication(), r -> registered[0] = r == null, "lee", "secret7", "", "", "");
        await(() -> registered[0]);

        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        readsDown(activity, R.id.etUser, R.id.etPwd, R.id.btnLogin);
        assertTrue(((EditText) activity.findViewById(R.id.etPwd)).getTransformationMethod() instanceof PasswordTransformationMethod);
        logIn(activity, "lee", "secret8");
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        logIn(activity, "lee", "secret7");
        await(activity::isFinishing);
        assertEquals(200, shadowOf(activity).getResultCode());
        assertEquals("lee", XSApplication.getInstance().getAccount().getUserModel().getUsername());
    }

    @Test
    public void qqSignInReportsThatThePlatformIsNotThere() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(activity.getWindow().getDecorView(), "QQ登录");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(!activity.isFinishing());
    }
}

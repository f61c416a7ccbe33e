/*
 * Registers a user through AccountServiceImpl, then logs in with a wrong and then a right
 * password. One StandInServer is started before the first test and stopped after the last. The
 * call helper turns each callback-based request into a returned Result by running the main looper
 * until the callback has fired.
 */
package com.garravex.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSCallBack;
import com.garravex.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** Sign-up and log-in through the app's account service, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class)
public class AccountServiceImplTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.startForThisJvm();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs a call and waits for its callback on the main looper; null means success. */
    private static Result call(java.util.function.Consumer<XSCallBack> request) throws InterruptedException {
        // The callback may pass null for success, so a separate flag is needed to tell "not called
        // yet" from "called with null".
        AtomicReference<Result> result = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        request.accept(r -> {
            result.set(r);
            done.set(true);
        });
        // Waits at most 60 seconds (60_000_000_000 ns). Each round runs the pending main-looper
        // tasks, where the callback is delivered, then sleeps 50 ms so that work on other threads
        // can move on.
        for (long end = System.nanoTime() + 60_000_000_000L; !done.get() && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Fails the test if the deadline passed without the callback having run.
        assertEquals("callback called", true, done.get());
        return result.get();
    }

    @Test
    public void registeredUserLogsInAndAWrongPasswordIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AccountServiceImpl account = new AccountServiceImpl();
        // A null Result means the registration succeeded; the three empty strings fill the
        // remaining parameters of registerForServer.
        assertNull(call(cb -> account.registerForServer(context, cb, "lin", "secret7", "", "", "")));

        // A wrong password must come back as a Result with status 422 and the server's message
        // text, not as null.
        Result wrong = call(cb -> new AccountServiceImpl().loginForServer(context, cb, "lin", "secret8"));
        assertNotNull(wrong);
        assertEquals(422, wrong.getStatusCode());
        assertEquals("用户名或密码错误", wrong.getContent());

        AccountServiceImpl login = new AccountServiceImpl();
        assertNull(call(cb -> login.loginForServer(context, cb, "lin", "secret7")));
        // After a successful login, the account held by XSApplication carries the user name, and
        // checkUserCookieExists finds a stored cookie.
        assertEquals("lin", XSApplication.getInstance().getAccount().getUserModel().getUsername());
        assertNotNull(login.checkUserCookieExists(context));
    }
}

package com.garravex.components.ui.activity.user;

import static com.garravex.components.ui.OnStandIn.signUp;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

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
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowDialog;

/** Logging out from the settings: the user and the session cookie are gone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class)
public class SetActivityTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.startForThisJvm();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void logoutForgetsTheUserAndTheSession() throws Exception {
        signUp("ann");

        SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
        activity.findViewById(R.id.logout_user_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnYes).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertNull(XSApplication.getInstance().getAccount().getUserModel());
        assertNull(new AccountServiceImpl().checkUserCookieExists(activity));
    }
}

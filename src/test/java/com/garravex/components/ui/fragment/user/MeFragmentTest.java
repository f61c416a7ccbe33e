package com.garravex.components.ui.fragment.user;

import static com.garravex.components.ui.OnStandIn.signUp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Me tab shows the user who logged in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class)
public class MeFragmentTest {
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
    public void showsTheLoggedInUser() throws Exception {
        signUp("may");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeFragment me = new MeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("may", ((TextView) me.getView().findViewById(R.id.tvUser)).getText().toString());
    }
}

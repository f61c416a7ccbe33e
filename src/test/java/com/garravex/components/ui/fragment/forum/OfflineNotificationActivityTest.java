/*
 * Opens the offline notice with a server running, presses its yes button, and checks that the next
 * activity it started is the login screen; the server is stopped in finally even when the
 * assertion fails.
 */
package com.garravex.components.ui.fragment.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.login.LoginActivity;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The notice that the user is offline: its button leads to the login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class)
public class OfflineNotificationActivityTest {

    @Test
    public void confirmOpensTheLogin() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            OfflineNotificationActivity notice = Robolectric.buildActivity(OfflineNotificationActivity.class).setup().get();
            notice.findViewById(R.id.btnYes).performClick();
            // getNextStartedActivity returns the intent Robolectric captured from startActivity;
            // no login screen is actually created.
            assertEquals(LoginActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}

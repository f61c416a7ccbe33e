/*
 * Builds the post-register web page screen from the intent made by its own getThisActivityIntent
 * and checks that its WebView loads exactly the URL it was given. A user is signed up and a
 * StandInServer is running while the screen is built.
 */
package com.garravex.components.ui.activity.register;

import static com.garravex.components.ui.OnStandIn.signUp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class)
public class WebViewRegisgerActivityTest {

    @Test
    public void thePageAfterRegisteringLoadsAtItsOwnAddress() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            // A user is signed up before the screen is built, so it opens for a logged-in account.
            signUp("joe");
            String url = "http://www.edu-site.example/site/registration-polite-view";
            WebView web = Robolectric.buildActivity(WebViewRegisgerActivity.class,
                    WebViewRegisgerActivity.getThisActivityIntent(RuntimeEnvironment.getApplication(), url)).setup().get().findViewById(R.id.webView);
            // The URL last passed to the WebView must be the given URL unchanged.
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }
}

package com.garravex.components.ui.fragment.forum;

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
public class WebViewActivityTest {

    @Test
    public void aLoggedInPageLoadsAtItsOwnAddress() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            signUp("lee");
            String url = "http://m.mall.example/product/index";
            WebView web = Robolectric.buildActivity(WebViewActivity.class,
                    WebViewActivity.getThisActivityIntent(RuntimeEnvironment.getApplication(), url, "积分商城")).setup().get().findViewById(R.id.webView);
            // The WebView shadow records the last URL handed to it without fetching anything, so
            // this compares the activity's own load call with the address put in the intent.
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }
}

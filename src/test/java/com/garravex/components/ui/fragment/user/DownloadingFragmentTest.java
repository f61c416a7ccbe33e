package com.garravex.components.ui.fragment.user;

import static com.garravex.components.ui.activity.subject.LiveSteps.grantPermissions;
import static com.garravex.components.ui.activity.subject.LiveSteps.onWifi;
import static com.garravex.components.ui.activity.subject.LiveSteps.open;
import static com.garravex.components.ui.activity.subject.LiveSteps.settle;
import static com.garravex.components.ui.activity.subject.LiveSteps.startServices;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.fragment.me.DownloadingFragment;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Downloads in progress opened before the app holds its download service: it is taken when it comes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w400dp-h3000dp")
public class DownloadingFragmentTest {

    @Test
    public void opensBeforeTheDownloadServiceIsHeld() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            grantPermissions();
            onWifi();
            XSMainActivity main = Robolectric.buildActivity(XSMainActivity.class).setup().get();
            main.gotoFragmentForResult(DownloadingFragment.class, new ActivityResultCallback() {
                @Override
                public void onActivityResultCall(int resultCode, Intent data) {
                }
            }, null);
            Activity downloading = open(shadowOf(main).getNextStartedActivity());
            startServices();
            downloading.findViewById(R.id.tvAllStop).performClick();
            settle(0);
        } finally {
            server.stop();
        }
    }
}

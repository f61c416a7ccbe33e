/*
 * Two Robolectric tests of the downloading screen, each opened from the main activity through
 * gotoFragmentForResult with an empty result callback, against a StandInServer started for this
 * JVM and stopped in finally. The first opens the screen before startServices runs, so the app
 * does not yet hold its download service, then starts the services and taps 全部暂停's control. The
 * second starts the services first, puts one failed Downloader into the service's current tasks by
 * hand, goes offline and only then opens the screen, where a tap in edit mode must select the
 * lesson.
 */
package com.garravex.components.ui.fragment.user;

import static com.garravex.components.ui.OnStandIn.find;
import static com.garravex.components.ui.OnStandIn.texts;
import static com.garravex.components.ui.activity.subject.LiveSteps.grantPermissions;
import static com.garravex.components.ui.activity.subject.LiveSteps.offline;
import static com.garravex.components.ui.activity.subject.LiveSteps.onWifi;
import static com.garravex.components.ui.activity.subject.LiveSteps.open;
import static com.garravex.components.ui.activity.subject.LiveSteps.settle;
import static com.garravex.components.ui.activity.subject.LiveSteps.startServices;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.Downloader;
import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.services.DownloadService;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.fragment.me.DownloadingFragment;
import com.garravex.standin.StandInServer;
import com.garravex.store.entity.DownloadInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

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
            // The intent that gotoFragmentForResult started is built into the downloading activity
            // here, while no download service has been started.
            Activity downloading = open(shadowOf(main).getNextStartedActivity());
            // Started only after the screen is open: this order is what the test is about.
            startServices();
            downloading.findViewById(R.id.tvAllStop).performClick();
            // The test has no assertion; it passes when the tap and the settling after it throw
            // nothing.
            settle(0);
        } finally {
            server.stop();
        }
    }

    /** In edit mode with no network, a tap on a lesson selects it for deletion. */
    @Test
    public void tapsInEditModeSelectEvenOffline() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            grantPermissions();
            onWifi();
            XSMainActivity main = Robolectric.buildActivity(XSMainActivity.class).setup().get();
            startServices();
            DownloadService service = XSApplication.getInstance().getDownloadCacheService();
            // Future.get blocks until the empty task has run on the service's executor, before the
            // hand-made entry goes in.
            service.executorService.submit(() -> { }).get();
            DownloadInformation info = new DownloadInformation();
            info.setVid("v1");
            info.setCourse_id(7);
            info.setCourse_name("素描公开课");
            info.setPeriod_name("第1课 素描");
            // ERROR with current 0 of max 100 gives a lesson that failed before any progress.
            info.setStatus(DownloadService.ERROR);
            info.setFile_size(1000L);
            info.setCurrent(0);
            info.setMax(100);
            Downloader downloader = new Downloader();
            downloader.setDownloadInformation(info);
            // Keyed by the same vid, "v1", that the information carries.
            service.getCurrentDownloadTask().put("v1", downloader);
            // Offline after the entry is in place and before the screen opens, so the screen
            // starts without a network.
            offline();
            main.gotoFragmentForResult(DownloadingFragment.class, new ActivityResultCallback() {
                @Override
                public void onActivityResultCall(int resultCode, Intent data) {
                }
            }, null);
            Activity downloading = open(shadowOf(main).getNextStartedActivity());
            View list = downloading.getWindow().getDecorView();
            settle(0);
            // The dialog the screen shows on opening is closed, so that any dialog the tap later
            // opens would be the latest one.
            ShadowDialog.getLatestDialog().dismiss();

            downloading.findViewById(R.id.ivRight).performClick();
            ((View) find(list, "第1课 素描").getParent()).findViewById(R.id.rlDownloading).performClick();
            settle(0);
            // Either no new dialog came, leaving the dismissed one latest, or a new one is not
            // showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // The same Downloader instance put into the map, so its selection is read directly.
            assertTrue(downloader.isSelect());
            // One lesson selected gives the count 1 in the delete hint.
            assertTrue(texts(downloading.findViewById(R.id.deleteHint)).contains("删除(1)"));
        } finally {
            server.stop();
        }
    }
}

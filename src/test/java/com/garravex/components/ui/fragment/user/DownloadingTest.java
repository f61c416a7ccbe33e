/*
 * Two Robolectric tests of downloads in progress, each against a StandInServer started for this
 * JVM and stopped in finally. The first chooses two lessons through DownloadsTest.chooseTwoLessons
 * while online, goes offline before queuing them, follows them to 缓存失败 under 我的课程 → 缓存 and on the
 * downloading screen, sees 全部开始 answered by a dialog about the network, and after going back on
 * wifi waits for both lessons to leave that list. The second counts the application's receivers
 * that listen for CONNECTIVITY_ACTION while a DownloadService is created, destroyed and created
 * again.
 */
package com.garravex.components.ui.fragment.user;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.texts;
import static com.garravex.components.ui.activity.subject.LiveSteps.grantPermissions;
import static com.garravex.components.ui.activity.subject.LiveSteps.offline;
import static com.garravex.components.ui.activity.subject.LiveSteps.onWifi;
import static com.garravex.components.ui.activity.subject.LiveSteps.open;
import static com.garravex.components.ui.activity.subject.LiveSteps.settle;
import static com.garravex.components.ui.activity.subject.LiveSteps.startServices;
import static com.garravex.components.ui.activity.subject.LiveSteps.until;
import static com.garravex.components.ui.fragment.user.DownloadsTest.chooseTwoLessons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.view.View;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.services.DownloadService;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.ToIntFunction;

/**
 * Downloads in progress (我的课程 → 缓存 → the lesson downloading): lessons queued without a network
 * fail there; 全部开始 asks for a network until there is one, and then they download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w400dp-h3000dp")
public class DownloadingTest {

    @Test
    public void downloadsInProgressStartAgainOnceOnline() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            grantPermissions();
            onWifi();
            signUp("queuer");
            XSMainActivity main = Robolectric.buildActivity(XSMainActivity.class).setup().get();
            startServices();
            // Chosen online, so the course and its lesson list can load from the server.
            Activity choose = chooseTwoLessons(main);
            // Offline between choosing and queuing, so the queued downloads fail.
            offline();
            choose.findViewById(R.id.lltoolBottom).performClick();
            await(() -> ShadowToast.showedToast("已加入缓存队列，请在我的缓存中查看"));

            main.findViewById(R.id.content_rb_mecourse).performClick();
            settle(0);
            main.findViewById(R.id.rl_cache).performClick();
            View cache = main.findViewById(R.id.fl_content);
            until(() -> texts(cache).contains("缓存失败"));
            main.findViewById(R.id.rlCacheView).performClick();
            // The activity that the tap on rlCacheView started.
            Activity downloading = open(shadowOf(main).getNextStartedActivity());
            View list = downloading.getWindow().getDecorView();
            until(() -> texts(list).contains("第1课 素描") && texts(list).contains("第2课 素描"));
            assertTrue(texts(list).contains("缓存失败"));

            downloading.findViewById(R.id.tvAllStart).performClick();
            settle(0);
            // Only the word 网络 in the dialog's text is checked.
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("网络"));
            // Dismissed so the next 全部开始 runs with no dialog left open.
            ShadowDialog.getLatestDialog().dismiss();

            onWifi();
            downloading.findViewById(R.id.tvAllStart).performClick();
            // Done once neither lesson name shows in the in-progress list any more.
            until(() -> !texts(list).contains("第1课 素描") && !texts(list).contains("第2课 素描"));
        } finally {
            server.stop();
        }
    }

    /** A download service that Android destroys stops hearing of the network; one made again hears it. */
    @Test
    public void aDestroyedServiceStopsListeningToTheNetwork() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Counts only receivers whose filter has CONNECTIVITY_ACTION, so other receivers
            // registered on the application do not change the number.
            ToIntFunction<Application> listening = a -> (int) shadowOf(a).getRegisteredReceivers().stream()
                    .filter(r -> r.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)).count();
            // A baseline, so receivers left by earlier code in this JVM do not matter; the asserts
            // below only compare against it.
            int before = listening.applyAsInt(app);
            ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
            // Creating the service adds exactly one such receiver.
            assertEquals(before + 1, listening.applyAsInt(app));
            // Destroying it must take that receiver away again, back to the baseline.
            service.destroy();
            assertEquals(before, listening.applyAsInt(app));
            // A new controller's create registers anew, one above the baseline.
            Robolectric.buildService(DownloadService.class).create();
            assertEquals(before + 1, listening.applyAsInt(app));
        } finally {
            server.stop();
        }
    }
}

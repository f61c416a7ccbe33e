/*
 * Robolectric tests of lessons cached from a course, each against a StandInServer started for this
 * JVM and stopped in finally, plus helpers that DownloadingTest also uses. The first chooses two
 * lessons with chooseTwoLessons, queues them online, waits until the cache tab's course row counts
 * two videos, deletes one in DownloadSuccessActivity, hands the main screen that activity's result
 * by hand to see the count drop to one, then plays the other lesson in FullScreenActivity. The
 * second fills a directly built DownloadService with two finished downloads of course 7 and checks
 * that each tab of DownloadSuccessMenuActivity lists one of them. The helpers find a list row by
 * walking up from a view to the child of a RecyclerView.
 */
package com.garravex.components.ui.fragment.user;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.texts;
import static com.garravex.components.ui.OnStandIn.find;
import static com.garravex.components.ui.activity.subject.LiveSteps.grantPermissions;
import static com.garravex.components.ui.activity.subject.LiveSteps.onWifi;
import static com.garravex.components.ui.activity.subject.LiveSteps.open;
import static com.garravex.components.ui.activity.subject.LiveSteps.settle;
import static com.garravex.components.ui.activity.subject.LiveSteps.startServices;
import static com.garravex.components.ui.activity.subject.LiveSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.garravex.app.core.Downloader;
import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.services.DownloadService;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.subject.FullScreenActivity;
import com.garravex.components.ui.activity.user.DownloadSuccessActivity;
import com.garravex.components.ui.activity.user.DownloadSuccessMenuActivity;
import com.garravex.standin.StandInServer;
import com.garravex.store.entity.DownloadInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Two lessons chosen for caching in a course's detail and downloaded; listed under 我的课程 → 缓存;
 * one deleted, the other played offline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w400dp-h3000dp")
public class DownloadsTest {

    @Test
    public void cacheTwoLessonsDeleteOnePlayTheOther() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            grantPermissions();
            onWifi();
            signUp("cacher");
            XSMainActivity main = Robolectric.buildActivity(XSMainActivity.class).setup().get();
            startServices();
            Activity choose = chooseTwoLessons(main);
            choose.findViewById(R.id.lltoolBottom).performClick();
            // The latest toast must equal this text exactly.
            await(() -> "已加入缓存队列，请在我的缓存中查看".equals(ShadowToast.getTextOfLatestToast()));

            main.findViewById(R.id.content_rb_mecourse).performClick();
            settle(0);
            main.findViewById(R.id.rl_cache).performClick();
            View cache = main.findViewById(R.id.fl_content);
            // find gives null until the list has loaded, so the row is read only after that check.
            until(() -> find(cache, "素描公开课") != null && texts(row(find(cache, "素描公开课"))).contains("已缓存2个视频"));

            tapRow(find(cache, "素描公开课"));
            // Kept, so the same intent can be answered through receiveResult further down.
            Intent opened = shadowOf(main).getNextStartedActivity();
            DownloadSuccessActivity cached = (DownloadSuccessActivity) open(opened);
            View list = cached.getWindow().getDecorView();
            await(() -> find(list, "1.第1课 素描") != null && find(list, "2.第2课 素描") != null);
            cached.findViewById(R.id.ivRight).performClick();
            tapRow(find(list, "1.第1课 素描"));
            cached.findViewById(R.id.tvDelete).performClick();
            // btnYes confirms the deletion in the dialog the delete button opened.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
            // The number prefix follows the position in the list: the remaining lesson is now
            // numbered 1.
            await(() -> find(list, "1.第2课 素描") != null);
            assertFalse(texts(list).contains("第1课"));
            cached.findViewById(R.id.ivLeft).performClick();
            // Hands main the result code 200 for the intent it started, as if the cache screen had
            // returned it; the row must then read 已缓存1个视频.
            shadowOf(main).receiveResult(opened, 200, null);
            until(() -> find(cache, "素描公开课") != null && texts(row(find(cache, "素描公开课"))).contains("已缓存1个视频"));

            tapRow(find(cache, "素描公开课"));
            Activity again = open(shadowOf(main).getNextStartedActivity());
            await(() -> find(again.getWindow().getDecorView(), "1.第2课 素描") != null);
            tapRow(find(again.getWindow().getDecorView(), "1.第2课 素描"));
            Activity player = open(shadowOf(again).getNextStartedActivity());
            assertEquals(FullScreenActivity.class, player.getClass());
            settle(500);
            assertTrue(texts(player.getWindow().getDecorView()).contains("第2课 素描"));
            // Waits until the Polyv video view reports that it is playing.
            await(() -> ((PolyvVideoView) player.findViewById(R.id.polyv_video_view)).isPlaying());
        } finally {
            server.stop();
        }
    }

    /** The cache menu of a course of type 1: 目录 lists its cached lessons, 回放 its cached replays. */
    @Test
    public void theMenuSplitsLessonsFromReplays() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
            // Future.get blocks until the empty task has run on the service's executor, before the
            // entries go in.
            service.executorService.submit(() -> { }).get();
            String[] names = {"第1课 素描", "回放 第1节"};
            for (int k = 0; k < 2; k++) {
                DownloadInformation info = new DownloadInformation();
                info.setVid("v" + k);
                info.setCourse_id(7);
                info.setPeriod_name(names[k]);
                // k * 3 gives the lesson class_id 0 and the replay 3; besides vid and name, this
                // is the only field that differs between the two entries.
                info.setClass_id(k * 3);
                info.setStatus(DownloadService.SUCCESS);
                Downloader downloader = new Downloader();
                downloader.setDownloadInformation(info);
                // Finished entries go into getDownloadTask, keyed by their vid, "v0" and "v1".
                service.getDownloadTask().put("v" + k, downloader);
            }
            // Set on the application by hand, as this service is built directly and not through
            // startServices.
            XSApplication.getInstance().setDownloadCacheService(service);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadSuccessMenuActivity.class);
            intent.putExtra(DownloadSuccessMenuActivity.COURSEID, 7);
            intent.putExtra(DownloadSuccessMenuActivity.COURSETYPE, 1);
            // Course 7 matches both entries' course_id; type 1 is the course type the menu is
            // opened with.
            ViewPager pager = Robolectric.buildActivity(DownloadSuccessMenuActivity.class, intent).setup().get().findViewById(R.id.viewPager);
            settle(0);
            // Tab 0 must hold only names[0], the lesson, and tab 1 only names[1], the replay.
            for (int k = 0; k < 2; k++) {
                // getItem(k).getView() is only non-null once the fragment's view exists, which is
                // why settle(0) runs first.
                Adapter tab = ((ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(k).getView().findViewById(R.id.listview)).getAdapter();
                assertEquals(1, tab.getCount());
                assertEquals(names[k], ((Downloader) tab.getItem(0)).getDownloadInformation().getPeriod_name());
            }
        } finally {
            server.stop();
        }
    }

    /** Home → 素描公开课 → its cache icon → 视频课时: the first two lessons chosen; the screen that chose them. */
    static Activity chooseTwoLessons(XSMainActivity main) throws Exception {
        // The home screen's decor view, searched for the course's name.
        View home = main.getWindow().getDecorView();
        await(() -> find(home, "素描公开课") != null);
        tapRow(find(home, "素描公开课"));
        Activity detail = open(shadowOf(main).getNextStartedActivity());
        settle(1000);
        detail.findViewById(R.id.ivCache).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // The choose screen started by the first item of the dialog's list.
        Activity choose = open(shadowOf(detail).getNextStartedActivity());
        View lessons = choose.getWindow().getDecorView();
        // Here the number is followed by a space, "1. ", unlike the cached list's "1.".
        await(() -> find(lessons, "1. 第1课 素描") != null);
        tapRow(find(lessons, "1. 第1课 素描"));
        tapRow(find(lessons, "2. 第2课 素描"));
        // Two rows chosen give the count 2 against the limit 50 the counter shows.
        assertEquals("缓存(2/50)", ((TextView) choose.findViewById(R.id.tvDownloadNum)).getText().toString());
        return choose;
    }

    /**
     * Taps the whole list row, not the text view found inside it.
     */
    static void tapRow(View view) {
        row(view).performClick();
    }

    /** The list row that holds the view. */
    static View row(View view) {
        // Stops at the child of the nearest RecyclerView ancestor; with no such ancestor the walk
        // leaves the views and throws instead of returning.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}

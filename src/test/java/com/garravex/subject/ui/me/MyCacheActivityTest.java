/*
 * Drives the app's screens end to end against a StandInServer. A learner signs up and orders
 * "101", and the order's status is set in the server's store. MySubjectActivity then opens the
 * subject, ChooseCourseCacheActivity starts caching one lesson, and MyCacheActivity lists it and
 * opens VideoViewPlayingActivity. Network type, storage space and the DownloadCacheService binding
 * are set up before any screen opens. Each step waits for expected text before acting, because the
 * screens fill in from server answers.
 */
package com.garravex.subject.ui.me;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.texts;
import static com.garravex.components.ui.activity.user.MySubjectActivityTest.open;
import static com.garravex.components.ui.activity.user.MySubjectActivityTest.rowWith;
import static com.garravex.components.ui.OnStandIn.touchWord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.bvideoview.VideoViewPlayingActivity;
import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.user.MySubjectActivity;
import com.garravex.service.impl.PaySubjectServiceImpl;
import com.garravex.standin.StandInServer;
import com.garravex.subject.service.DownloadCacheService;
import com.garravex.subject.ui.ChooseCourseCacheActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * A lesson of a bought subject, cached from its older detail, is listed in the cache that my
 * subjects' 缓存 opens, and plays in the Baidu player's stand-in; 返回 leads back from its lessons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class)
public class MyCacheActivityTest {

    /** The text view within root that shows the text. */
    static TextView withText(View root, String text) {
        // Depth-first search: a TextView matches on a partial match of its text. Children are
        // searched in order, so the first match in that order wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++) {
                TextView found = withText(((ViewGroup) root).getChildAt(k), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no TextView under root contains the text.
        return null;
    }

    @Test
    public void aCachedLessonIsListedAndPlays() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            // On Wi-Fi, where the older cache downloads.
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // A device with room on its storage.
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
            // Android binds the older cache's service for the screens that ask; Robolectric needs it named.
            DownloadCacheService cache = Robolectric.buildService(DownloadCacheService.class).create().get();
            // Binds the component name to the binder from cache.onBind(null), so screens that bind
            // DownloadCacheService receive this instance.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), DownloadCacheService.class), cache.onBind(null));
            signUp("learner");
            PaySubjectServiceImpl pay = new PaySubjectServiceImpl();
            // A one-element array lets the callback lambda set a flag that the await condition
            // reads.
            final boolean[] made = new boolean[1];
            pay.createOrder(RuntimeEnvironment.getApplication(), r -> made[0] = true, "101");
            await(() -> made[0]);
            // Paid in test code only: no payment stand-in pays.
            server.store().orders.get(pay.getCourseOrderModel().getData().getOrder().getOrder_no()).put("status", 1);

            // My subjects, as a paid order's detail opens it (see MySubjectActivityTest).
            Activity mine = Robolectric.buildActivity(MySubjectActivity.class).setup().get();
            final View root = mine.getWindow().getDecorView();
            await(() -> texts(root).contains("素描系统课"));
            // The rows sit in the list inside PullToRefreshListView, so the click goes to
            // getRefreshableView.
            ListView list = ((PullToRefreshListView) root.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
            View row = rowWith(list, "素描系统课");
            // performItemClick needs the row's position, which is taken from the row view itself.
            list.performItemClick(row, list.getPositionForView(row), 0);
            // getNextStartedActivity returns the intent recorded by the click, and open turns it
            // into the next activity.
            Activity subject = open(shadowOf(mine).getNextStartedActivity());
            final View page = subject.getWindow().getDecorView();
            await(() -> texts(page).contains("第2课 素描"));

            // Clicking freeView must start ChooseCourseCacheActivity, as the next assertion
            // checks.
            subject.findViewById(R.id.freeView).performClick();
            Activity choose = open(shadowOf(subject).getNextStartedActivity());
            assertEquals(ChooseCourseCacheActivity.class, choose.getClass());
            final View chooser = choose.getWindow().getDecorView();
            // Waits until the lesson is shown and "无资源" is not, so the rows have loaded before one
            // is picked.
            await(() -> texts(chooser).contains("第2课 素描") && !texts(chooser).contains("无资源"));
            ListView lessons = ((PullToRefreshListView) chooser.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
            View lesson = rowWith(lessons, "第2课 素描");
            lessons.performItemClick(lesson, lessons.getPositionForView(lesson), 0);
            // Starting the cache must finish the chooser.
            choose.findViewById(R.id.btnStartCache).performClick();
            assertTrue(choose.isFinishing());

            // 缓存 is touched on the my-subjects root, so the next started activity is read from
            // mine.
            touchWord(root, "缓存");
            Activity cached = open(shadowOf(mine).getNextStartedActivity());
            assertEquals(MyCacheActivity.class, cached.getClass());
            final View shelf = cached.getWindow().getDecorView();
            // The count text appears once the lesson has been recorded in the cache.
            await(() -> texts(shelf).contains("已缓存1节"));
            // Switches to the 已完成 tab. Then the parent of the count text is clicked, so the click
            // reaches the row that holds it.
            withText(shelf, "已完成").performClick();
            ((View) withText(shelf, "已缓存1节").getParent()).performClick();
            final View periods = cached.findViewById(R.id.cachePeriodsView);
            // The periods view must be visible and list the lesson before it is clicked.
            await(() -> periods.isShown() && texts(periods).contains("第2课 素描"));
            ((View) withText(periods, "第2课 素描").getParent()).performClick();
            Activity player = open(shadowOf(cached).getNextStartedActivity());
            assertEquals(VideoViewPlayingActivity.class, player.getClass());
            final View screen = player.getWindow().getDecorView();
            await(() -> texts(screen).contains("第2课 素描"));
            // The latest toast must not be "播放失败". The check also passes when no toast was shown,
            // since null is not equal to it.
            assertNotEquals("播放失败", ShadowToast.getTextOfLatestToast());
            // 返回 leads from the course's lessons back to the tabs.
            touchWord(shelf, "返回");
            // Touching 返回 on the cache screen must hide the periods view again.
            assertFalse(periods.isShown());
        } finally {
            server.stop();
        }
    }
}

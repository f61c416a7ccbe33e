package com.garravex.components.ui.activity.user;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.scrollAndTap;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.tap;
import static com.garravex.components.ui.OnStandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.service.impl.PostsDetailServiceImpl;
import com.garravex.service.impl.WritePostForServiceImpl;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** My collected posts from the Me tab: two of three chosen in the edit mode are removed together. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MyCollectPostActivityTest {

    /** Writes a thread and collects it, as the forum's write screen and a thread's menu do. */
    private static void collected(String subject) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        final WritePostForServiceImpl writer = new WritePostForServiceImpl();
        final PostsDetailServiceImpl thread = new PostsDetailServiceImpl();
        final boolean[] done = new boolean[3];
        // The thread is posted to board 2 with its subject repeated in the body, so each of the
        // three is distinct.
        writer.lodWritrPost(app, r -> done[0] = r == null, 2, subject, subject + "的内容", false, null);
        await(() -> done[0]);
        // collect takes no thread id, so the service must hold the loaded thread first; loading
        // before collecting is required.
        thread.loadThreadItemModel(writer.getThreadItemModel().getId(), r -> done[1] = r == null, app);
        await(() -> done[1]);
        thread.collect(app, r -> done[2] = r == null);
        await(() -> done[2]);
    }

    /** The view showing text, or null. */
    private static View shown(View root, String text) {
        // contentEquals requires the whole text to match, so a title that only contains the
        // subject is not found.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // The search is depth-first in child order and returns the first match. It gives null when
        // no TextView in the tree has the exact text, and the removal check relies on that.
        for (int k = 0; root instanceof ViewGroup && k < ((ViewGroup) root).getChildCount(); k++) {
            View found = shown(((ViewGroup) root).getChildAt(k), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void twoChosenPostsAreRemovedTogether() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            signUp("eve");
            collected("水彩问题");
            collected("素描问题");
            collected("速写问题");
            XSMainActivity main = Robolectric.buildActivity(XSMainActivity.class).setup().get();
            main.findViewById(R.id.content_rb_mine).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            scrollAndTap(main.findViewById(R.id.me_collect_post_layout));
            // The activity is built from the intent the Me tab started, so it gets the same extras
            // as in the app.
            final Activity posts = Robolectric.buildActivity(MyCollectPostActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            await(() -> shown(posts.getWindow().getDecorView(), "水彩问题") != null);

            posts.findViewById(R.id.ivPlayRecord).performClick();
            // The edit bar appears after a short delay, so the looper is run 100 ms ahead before
            // its visibility is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(View.VISIBLE, posts.findViewById(R.id.optLayout).getVisibility());
            for (String subject : new String[]{"水彩问题", "速写问题"}) {
                View row = shown(posts.getWindow().getDecorView(), subject);
                // The tap has to land on the RecyclerView's direct child, the item view carrying
                // the click listener, not on the inner title.
                while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
                    row = (View) row.getParent();
                }
                scrollAndTap(row);
            }
            // The label counts the chosen rows: after two taps it reads 删除藏帖（2), with the brackets
            // as the app writes them.
            assertEquals("删除藏帖（2)", ((TextView) posts.findViewById(R.id.btnCancelAll)).getText().toString());
            posts.findViewById(R.id.btnCancelAll).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();

            // Once 水彩问题 is gone the list has reloaded, so the other checks read the new rows.
            await(() -> shown(posts.getWindow().getDecorView(), "水彩问题") == null);
            String left = texts(posts.getWindow().getDecorView());
            assertFalse(left.contains("速写问题"));
            assertTrue(left.contains("素描问题"));
            // After a removal the screen leaves the edit mode and hides its bar.
            assertEquals(View.GONE, posts.findViewById(R.id.optLayout).getVisibility());
            tap(posts.getWindow().getDecorView(), "返回");
            // isFinishing is true right after the back tap because finish() only marks the
            // activity; it does not wait for it to be destroyed.
            assertTrue(posts.isFinishing());
        } finally {
            server.stop();
        }
    }
}

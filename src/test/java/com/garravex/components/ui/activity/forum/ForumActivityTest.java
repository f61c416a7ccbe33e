/*
 * Forum tests that share one StandInServer, started before the first test and stopped after the
 * last, so users, follows and threads written by one test stay on the server for later ones. The
 * tests follow a forum and read the follow list back through CommunitServiceImpl, and write a
 * thread and find it on the forum page opened from the 社区 grid. They also tap 发帖 on a forum whose
 * tabs are not built, and fill the board boxes of SingleSelectCheckBoxs. The three screen tests
 * each sign up their own user first.
 */
package com.garravex.components.ui.activity.forum;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.mainTab;
import static com.garravex.components.ui.OnStandIn.opened;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.tabView;
import static com.garravex.components.ui.OnStandIn.tap;
import static com.garravex.components.ui.OnStandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.fragment.forum.CommunityFragment;
import com.garravex.service.impl.CommunitServiceImpl;
import com.garravex.service.impl.WritePostForServiceImpl;
import com.garravex.standin.StandInServer;
import com.garravex.widget.SingleSelectCheckBoxs;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w400dp-h3000dp")
public class ForumActivityTest {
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
    public void followingTheForumPutsItAloneInTheCommunityGrid() throws Exception {
        signUp("follower");
        // Forum id 3 is the forum whose page shows 校园生活, the name later checked in the followed
        // list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumActivity.class)
                .putExtra(ForumActivity.KEY_FORUM_ID, 3).putExtra("attention", "0");
        Activity activity = Robolectric.buildActivity(ForumActivity.class, intent).setup().get();
        final View root = activity.getWindow().getDecorView();
        await(() -> texts(root).contains("校园生活"));

        final TextView follow = (TextView) activity.findViewById(R.id.tv_guanzhu_button);
        follow.performClick();
        // The button's text changing to 已关注 is the sign that the follow request came back.
        await(() -> "已关注".contentEquals(follow.getText()));

        final CommunitServiceImpl community = new CommunitServiceImpl();
        final boolean[] loaded = new boolean[1];
        community.lodForumList(activity, r -> loaded[0] = r == null, "", false, true);
        await(() -> loaded[0]);
        // The list has exactly one entry: the freshly signed-up user followed nothing before the
        // click, so forum 3 must be alone.
        assertEquals(1, community.getForumLists().size());
        assertEquals("校园生活", community.getForumLists().get(0).getForum_name());
    }

    /** 社区 → a forum's tile: its pinned thread above, the threads written in it with their authors and times, the essence one marked. */
    @Test
    public void aForumTileShowsItsPinnedAndWrittenThreads() throws Exception {
        signUp("sketcher");
        final boolean[] written = new boolean[1];
        // The thread is written into forum 1 before the main screen opens. Forum 1's tile is 作品交流,
        // which is tapped below.
        new WritePostForServiceImpl().lodWritrPost(RuntimeEnvironment.getApplication(), r -> written[0] = r == null,
                1, "我的素描", "请大家指点", false, null);
        await(() -> written[0]);

        XSMainActivity main = mainTab(R.id.content_rb_bbs);
        final View grid = tabView(main, CommunityFragment.class).findViewById(R.id.recyclerView);
        await(() -> texts(grid).contains("作品交流"));
        tap(grid, "作品交流");
        final ForumActivity forum = opened(ForumActivity.class);
        await(() -> texts(forum.getWindow().getDecorView()).contains("我的素描"));
        String page = texts(forum.getWindow().getDecorView());
        // texts ends each view's text with a newline, so these checks fix the order of the lines:
        // author, then 刚刚 as the time of a thread just written, then its body.
        assertTrue(page, page.contains("sketcher\n刚刚\n请大家指点"));
        assertTrue(page, page.contains("作品交流\n今日\n3\n帖子\n3\n"));
        assertTrue(page, page.contains("精华\n优秀作品：静物素描\n教务处"));
        View pinned = forum.findViewById(R.id.top_post_rv);
        // The pinned list holds the forum's own notice but not the new thread, which appears only
        // among the written threads.
        assertTrue(texts(pinned).contains("论坛须知"));
        assertFalse(texts(pinned).contains("我的素描"));
    }

    /** A logged-in user taps 发帖 before the forum's tabs are built: told there is no permission yet, no crash. */
    @Test
    public void writingBeforeTheTabsAreBuiltIsRefused() throws Exception {
        signUp("eager");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumActivity.class)
                .putExtra(ForumActivity.KEY_FORUM_ID, 3).putExtra("attention", "0");
        Activity activity = Robolectric.buildActivity(ForumActivity.class, intent).setup().get();
        // No await separates setup from the click, and that is what keeps the tabs unbuilt at this
        // point.
        activity.findViewById(R.id.iv_write_form).performClick();
        assertEquals("暂无发贴权限", ShadowToast.getTextOfLatestToast());
        // The activity still running after the toast shows that the refusal did not close it.
        assertFalse(activity.isFinishing());
    }

    /** 选择版块's boxes made in code get their options. */
    @Test
    public void boardBoxesMadeInCodeShowTheirOptions() {
        // This test uses the one-argument constructor, while the next uses the two-argument one
        // with null as its second argument.
        SingleSelectCheckBoxs boxes = new SingleSelectCheckBoxs(Robolectric.setupActivity(Activity.class));
        boxes.setData(Collections.singletonMap(0, "作品交流"));
        assertEquals("作品交流\n", texts(boxes));
    }

    /** 选择版块's boxes given new boards show those boards alone. */
    @Test
    public void boardBoxesGivenNewBoardsShowThemAlone() {
        SingleSelectCheckBoxs boxes = new SingleSelectCheckBoxs(Robolectric.setupActivity(Activity.class), null);
        boxes.setData(Collections.singletonMap(0, "作品交流"));
        // The expected text has a single line, so nothing from the first setData call may remain.
        boxes.setData(Collections.singletonMap(0, "校园生活"));
        assertEquals("校园生活\n", texts(boxes));
    }
}

package com.garravex.components.ui.activity.forum;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.service.impl.CommunitServiceImpl;
import com.garravex.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class)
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumActivity.class)
                .putExtra(ForumActivity.KEY_FORUM_ID, 3).putExtra("attention", "0");
        Activity activity = Robolectric.buildActivity(ForumActivity.class, intent).setup().get();
        final View root = activity.getWindow().getDecorView();
        await(() -> texts(root).contains("校园生活"));

        final TextView follow = (TextView) activity.findViewById(R.id.tv_guanzhu_button);
        follow.performClick();
        await(() -> "已关注".contentEquals(follow.getText()));

        final CommunitServiceImpl community = new CommunitServiceImpl();
        final boolean[] loaded = new boolean[1];
        community.lodForumList(activity, r -> loaded[0] = r == null, "", false, true);
        await(() -> loaded[0]);
        assertEquals(1, community.getForumLists().size());
        assertEquals("校园生活", community.getForumLists().get(0).getForum_name());
    }
}

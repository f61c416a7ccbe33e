package com.garravex.components.ui.fragment.message;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garravex.app.common.CommonActivity;
import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.service.impl.AccountServiceImpl;
import com.garravex.service.impl.PostsDetailServiceImpl;
import com.garravex.service.impl.WritePostForServiceImpl;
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
@Config(application = XSApplication.class, qualifiers = "w400dp-h3000dp")
public class MessageListsTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.startForThisJvm();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Activity open(Class<?> fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra(FragmentFactoryUtil.FRAGMENT_NAME, fragment.getName());
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }

    @Test
    public void aReplyToMyThreadIsInMyReplyMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signUp("author");
        final WritePostForServiceImpl writer = new WritePostForServiceImpl();
        final boolean[] done = new boolean[3];
        writer.lodWritrPost(app, r -> done[0] = r == null, 2, "求助", "这题怎么做", false, null);
        await(() -> done[0]);
        signUp("helper");
        new PostsDetailServiceImpl().postForm(writer.getThreadItemModel().get_links().getCreate().getHref(), "看第三章",
                app, r -> done[1] = r == null);
        await(() -> done[1]);
        new AccountServiceImpl().loginForServer(app, r -> done[2] = r == null, "author", "secret1");
        await(() -> done[2]);

        final View root = open(ReplyMessageItemFragment.class).getWindow().getDecorView();
        await(() -> texts(root).contains("看第三章"));
    }

    @Test
    public void aSystemMessageShowsUnreadUntilOpened() throws Exception {
        signUp("newcomer");
        Activity list = open(SystemMessageItemFragment.class);
        final View root = list.getWindow().getDecorView();
        await(() -> texts(root).contains("欢迎加入"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvNewMsgFlag).getVisibility());

        View row = list.findViewById(R.id.tvNewMsgFlag);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final View detailRoot = Robolectric.buildActivity(CommonActivity.class, detail).setup().get()
                .getWindow().getDecorView();
        await(() -> texts(detailRoot).contains("注册成功"));

        final Activity again = open(SystemMessageItemFragment.class);
        await(() -> texts(again.getWindow().getDecorView()).contains("欢迎加入"));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.tvNewMsgFlag).getVisibility());
    }
}

package com.garravex.components.ui.fragment.message;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.currentPage;
import static com.garravex.components.ui.OnStandIn.mainTab;
import static com.garravex.components.ui.OnStandIn.opened;
import static com.garravex.components.ui.OnStandIn.scrollAndTap;
import static com.garravex.components.ui.OnStandIn.shown;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.tap;
import static com.garravex.components.ui.OnStandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garravex.app.common.CommonActivity;
import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.user.MyMassageActivity;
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
@Config(application = XSApplication.class, qualifiers = "w360dp-h640dp")
public class MessageListsTest {
    /**
     * Static because the class-level start and stop methods must reach it; both tests run against
     * this one instance.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.startForThisJvm();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Hosts any fragment in CommonActivity by putting its class name under FRAGMENT_NAME in the
     * intent; setup runs the activity to its resumed state before it is returned.
     */
    private static Activity open(Class<?> fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra(FragmentFactoryUtil.FRAGMENT_NAME, fragment.getName());
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }

    /**
     * 我的 → 消息 → 动态: a reply to my thread under 回复/@我, its like under 赞, the welcome under
     * 系统消息, which opens.
     */
    @Test
    public void eachMessageTabShowsItsRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signUp("author");
        final WritePostForServiceImpl writer = new WritePostForServiceImpl();
        // One slot per async call; each callback sets its slot to true only when its result is
        // null, so a non-null result leaves the slot false and its await never sees it finish.
        final boolean[] done = new boolean[4];
        // The reply and the like below read their URLs from the thread model this writer keeps, so
        // this post must complete first.
        writer.lodWritrPost(app, r -> done[0] = r == null, 2, "求助", "这题怎么做", false, null);
        await(() -> done[0]);
        // Replying and liking as a different account makes them show up as someone else's actions
        // in the author's message tabs.
        signUp("helper");
        new PostsDetailServiceImpl().postForm(writer.getThreadItemModel().get_links().getCreate().getHref(), "看第三章",
                app, r -> done[1] = r == null);
        await(() -> done[1]);
        new PostsDetailServiceImpl().support(writer.getThreadItemModel().get_links().getCreate_form().getSupportUp().getHref(),
                app, r -> done[2] = r == null);
        await(() -> done[2]);
        new AccountServiceImpl().loginForServer(app, r -> done[3] = r == null, "author", "secret1");
        await(() -> done[3]);

        XSMainActivity main = mainTab(R.id.content_rb_mine);
        scrollAndTap(main.findViewById(R.id.me_message_layout));
        final View messages = opened(MyMassageActivity.class).getWindow().getDecorView();
        final ViewPager tabs = messages.findViewById(R.id.viewPager);
        // The row's texts joined in order: reply body, sender, relative time, then the action line
        // that names the thread's title.
        await(() -> shown(messages).contains("看第三章\nhelper\n刚刚\n回复了你的帖子求助"));
        tap(messages, "赞");
        // After a tab tap, only the ViewPager's current page is searched, so a match on another
        // page cannot satisfy the check.
        await(() -> texts(currentPage(tabs)).contains("helper\n刚刚\n赞了你的帖子求助"));
        tap(messages, "系统消息");
        await(() -> texts(currentPage(tabs)).contains("欢迎加入"));
        tap(currentPage(tabs), "欢迎加入");
        final View notice = opened(CommonActivity.class).getWindow().getDecorView();
        await(() -> shown(notice).contains("注册成功，欢迎来到学校的课堂。"));
    }

    @Test
    public void aSystemMessageShowsUnreadUntilOpened() throws Exception {
        signUp("newcomer");
        Activity list = open(SystemMessageItemFragment.class);
        final View root = list.getWindow().getDecorView();
        await(() -> texts(root).contains("欢迎加入"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvNewMsgFlag).getVisibility());

        View row = list.findViewById(R.id.tvNewMsgFlag);
        // Climbs from the flag to the RecyclerView's direct child, the row view that carries the
        // click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Under Robolectric the click only records the started intent, so the detail activity is
        // built here from that intent.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final View detailRoot = Robolectric.buildActivity(CommonActivity.class, detail).setup().get()
                .getWindow().getDecorView();
        await(() -> texts(detailRoot).contains("注册成功"));

        // A second, fresh list instance: INVISIBLE here shows that the read state outlived the
        // first list.
        final Activity again = open(SystemMessageItemFragment.class);
        await(() -> texts(again.getWindow().getDecorView()).contains("欢迎加入"));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.tvNewMsgFlag).getVisibility());
    }
}

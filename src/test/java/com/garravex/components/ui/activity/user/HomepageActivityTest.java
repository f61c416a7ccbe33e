package com.garravex.components.ui.activity.user;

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
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garravex.app.core.XSApplication;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.service.impl.AccountServiceImpl;
import com.garravex.service.impl.CheckinServiceImpl;
import com.garravex.service.impl.HomePageServiceImpl;
import com.garravex.service.impl.MyReplyServiceImpl;
import com.garravex.service.impl.PostsDetailServiceImpl;
import com.garravex.service.impl.WritePostForServiceImpl;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.Headers;

@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w360dp-h640dp")
public class HomepageActivityTest {

    /** 我的 → 个人主页: my points total, the likes my thread got, my threads, my replies (with the thread they answer) and who visited the page. */
    @Test
    public void theHomepageTabsListMyThreadsRepliesAndVisitors() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            Application app = RuntimeEnvironment.getApplication();
            signUp("owner");
            final WritePostForServiceImpl writer = new WritePostForServiceImpl();
            // Slots are named by purpose, not by call order: 0 thread, 1 reply, 2 visit, 3
            // re-login, 4 check-in, 5 like. A null result counts as success.
            final boolean[] done = new boolean[6];
            // The check-in runs first, as owner, so that its points count toward the 总积分 the page
            // later shows.
            new CheckinServiceImpl().doCheckinModel(app, r -> done[4] = r == null);
            await(() -> done[4]);
            writer.lodWritrPost(app, r -> done[0] = r == null, 3, "周末写生", "有人一起吗", false, null);
            await(() -> done[0]);
            // Thread 9001 is expected to be the seeded thread titled 论坛须知, which the reply row
            // later names.
            new PostsDetailServiceImpl().postForm("http://api.demoschool.example/v2/thread/9001/post", "收到", app, r -> done[1] = r == null);
            await(() -> done[1]);
            // The like and the visit have to come from someone other than the owner, so a second
            // account replaces the session here.
            signUp("neighbour");
            // The like targets the thread just written; the writer keeps its model, so the id is
            // read from it.
            new PostsDetailServiceImpl().support("http://api.demoschool.example/v2/thread/" + writer.getThreadItemModel().getId() + "/support-up",
                    app, r -> done[5] = r == null);
            await(() -> done[5]);
            // Opening the owner's person detail as neighbour is what records the visit that 最近访问
            // lists.
            new HomePageServiceImpl().lodPersonDetailModel(app, r -> done[2] = r == null, String.valueOf(writer.getThreadItemModel().getUser().getId()));
            await(() -> done[2]);
            // Logging back in as owner makes the homepage below the owner's own, with the counts
            // and lists seen from that account.
            new AccountServiceImpl().loginForServer(app, r -> done[3] = r == null, "owner", "secret1");
            await(() -> done[3]);

            XSMainActivity main = mainTab(R.id.content_rb_mine);
            scrollAndTap(main.findViewById(R.id.me_home_page_rl));
            final View homepage = opened(HomepageActivity.class).getWindow().getDecorView();
            final ViewPager tabs = homepage.findViewById(R.id.mViewPager);
            // shown joins the texts on screen with newlines, so the row's title, author, time,
            // body and board must appear in that order.
            await(() -> shown(homepage).contains("周末写生\nowner\n刚刚\n有人一起吗\n校园生活"));
            // The counts come with the member's answer, which races the threads' list.
            await(() -> shown(homepage).contains("10\n总积分") && shown(homepage).contains("1\n获赞"));
            assertTrue(shown(homepage), shown(homepage).contains("10\n总积分") && shown(homepage).contains("1\n获赞"));
            tap(homepage, "我的回贴");
            // currentPage reads only the pager's visible page, so the reply row is matched inside
            // the 我的回贴 tab.
            await(() -> texts(currentPage(tabs)).contains("收到\nowner\n刚刚\n回复帖子：论坛须知\n作品交流"));
            tap(homepage, "最近访问");
            // Visitors are grouped by day, so the page starts with a 今天 header before neighbour's
            // entry.
            await(() -> texts(currentPage(tabs)).startsWith("今天\n") && texts(currentPage(tabs)).contains("neighbour"));
        } finally {
            server.stop();
        }
    }

    /** My only reply goes with the thread I deleted; a refresh of my replies then lists none. */
    @Test
    public void aRefreshAfterMyRepliesAreGoneListsNone() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            Application app = RuntimeEnvironment.getApplication();
            signUp("replier");
            final WritePostForServiceImpl writer = new WritePostForServiceImpl();
            // Slots 0 to 4 are set, in order, by the write, the reply, the first replies load, the
            // delete and the second load.
            final boolean[] done = new boolean[5];
            writer.lodWritrPost(app, r -> done[0] = r == null, 3, "问一下", "有人吗", false, null);
            await(() -> done[0]);
            String thread = "http://api.demoschool.example/v2/thread/" + writer.getThreadItemModel().getId();
            new PostsDetailServiceImpl().postForm(thread + "/post", "有", app, r -> done[1] = r == null);
            await(() -> done[1]);
            MyReplyServiceImpl replies = new MyReplyServiceImpl();
            String me = String.valueOf(writer.getThreadItemModel().getUser().getId());
            replies.lodMyReplyModel(app, r -> done[2] = r == null, true, me);
            await(() -> done[2]);
            assertEquals(1, replies.getMyReplyModels().size());
            // Both callbacks set the slot, so the wait ends whether the delete succeeds or fails.
            // The count of zero asserted below is what shows that it worked.
            OkHttpClient.getInstance(app).delete(thread, null, new GsonResponseHandler<Object>() {
                @Override
                public void onSuccess(int statusCode, Headers headers, Object bean) {
                    done[3] = true;
                }

                @Override
                public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable error) {
                    done[3] = true;
                }
            });
            await(() -> done[3]);
            // Reloading with the same service instance replaces the list it holds, so the size
            // read afterwards reflects only this answer.
            replies.lodMyReplyModel(app, r -> done[4] = r == null, true, me);
            await(() -> done[4]);
            assertEquals(0, replies.getMyReplyModels().size());
        } finally {
            server.stop();
        }
    }
}

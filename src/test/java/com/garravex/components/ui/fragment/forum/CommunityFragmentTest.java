/*
 * Runs CommunityFragment and the 社区 tab against a server started for each test. A 3000dp-tall
 * screen lets more rows lay out at once. write posts a thread through the same service the write
 * screen uses and waits for its callback. Tests then open the fragment, either hosted alone in
 * CommonActivity or through the main tab, and compare the rendered text. Threads and replies are
 * written before the screen is opened, so the data is on the server by the time the screen asks
 * for it.
 */
package com.garravex.components.ui.fragment.forum;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.mainTab;
import static com.garravex.components.ui.OnStandIn.opened;
import static com.garravex.components.ui.OnStandIn.shown;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.tap;
import static com.garravex.components.ui.OnStandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.garravex.app.common.CommonActivity;
import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.forum.SelectPostModuleActivity;
import com.garravex.service.impl.PostsDetailServiceImpl;
import com.garravex.service.impl.WritePostForServiceImpl;
import com.garravex.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w400dp-h3000dp")
public class CommunityFragmentTest {
    private StandInServer server;

    /** Started within each test, where the banner's https call reaches it. */
    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForThisJvm();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void write(String subject) throws Exception {
        final boolean[] written = new boolean[1];
        // Posts to forum 2. A null result is taken as success and stored in the array, which the
        // lambda can write to even though the array reference itself is final.
        new WritePostForServiceImpl().lodWritrPost(RuntimeEnvironment.getApplication(), r -> written[0] = r == null,
                2, subject, "大家好", false, null);
        await(() -> written[0]);
    }

    @Test
    public void homeShowsTheForumsAndTheThreadJustWritten() throws Exception {
        signUp("homereader");
        write("第一次发帖");

        // CommonActivity hosts the fragment class named in the FRAGMENT_NAME extra, here
        // CommunityFragment on its own.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra(FragmentFactoryUtil.FRAGMENT_NAME, CommunityFragment.class.getName());
        final View root = Robolectric.buildActivity(CommonActivity.class, intent).setup().get()
                .getWindow().getDecorView();
        // The list arrives after the screen is set up, so the thread's subject is awaited before
        // the other checks.
        await(() -> texts(root).contains("第一次发帖"));
        assertTrue(texts(root).contains("学习问答"));
        // The row's texts are compared joined, so the order of subject, author, time, content,
        // forum and counts is checked, not only that they are present; texts(root) doubles as the
        // failure message.
        assertTrue(texts(root), texts(root).contains("第一次发帖\nhomereader\n刚刚\n大家好\n\n论坛\n学习问答\n回复\n0\n赞\n0\n"));
        assertTrue(texts(root), texts(root).contains("精华\n优秀作品：静物素描\n教务处"));
    }

    /** The 社区 tab lists the threads by their last reply: one answered rises above a newer one. */
    @Test
    public void aThreadAnsweredRisesToTheTop() throws Exception {
        signUp("answerer");
        final WritePostForServiceImpl first = new WritePostForServiceImpl();
        // done[0] records the first thread's post and done[1] the reply to it.
        final boolean[] done = new boolean[2];
        first.lodWritrPost(RuntimeEnvironment.getApplication(), r -> done[0] = r == null, 2, "先写的帖", "大家好", false, null);
        await(() -> done[0]);
        // The sleeps of just over a second put each write in a later second than the one before,
        // so the two threads and the reply get distinct times.
        Thread.sleep(1100);
        write("后写的帖");
        Thread.sleep(1100);
        // The reply goes to the first thread's post URL, built from the id its writer kept, which
        // makes that older thread the one answered last.
        new PostsDetailServiceImpl().postForm("http://api.demoschool.example/v2/thread/" + first.getThreadItemModel().getId() + "/post",
                "回复一下", RuntimeEnvironment.getApplication(), r -> done[1] = r == null);
        await(() -> done[1]);

        Activity main = mainTab(R.id.content_rb_bbs);
        await(() -> texts(main.getWindow().getDecorView()).contains("后写的帖"));
        String shown = texts(main.getWindow().getDecorView());
        // A smaller indexOf means shown higher, so the answered older thread must come before the
        // newer one.
        assertTrue(shown, shown.indexOf("先写的帖") < shown.indexOf("后写的帖"));
    }

    /** The 社区 tab: the banner's caption from its first page, the pinned thread, which opens with its author and floor. */
    @Test
    public void theBannerHasItsCaptionAndThePinnedThreadOpens() throws Exception {
        Activity main = mainTab(R.id.content_rb_bbs);
        final ViewPager banner = main.findViewById(R.id.headViewpager);
        await(() -> banner.getAdapter() != null);
        // The banner starts on page 0, whose caption, trailing space included, is awaited next.
        assertEquals(0, banner.getCurrentItem());
        await(() -> "素描系统课 ".equals(((TextView) main.findViewById(R.id.tv_ad_content)).getText().toString()));
        await(() -> texts(main.findViewById(R.id.top_post_rv)).contains("论坛须知"));

        tap(main.findViewById(R.id.top_post_rv), "论坛须知");
        final View thread = opened(CommonActivity.class).getWindow().getDecorView();
        await(() -> shown(thread).contains("有问题请在学习问答版块提问。"));
        assertTrue(shown(thread).contains("教务处"));
    }

    /** With threads written, the forum picker of 发帖 still lists every forum, so another thread can be written. */
    @Test
    public void theForumPickerListsTheForumsOnceThreadsExist() throws Exception {
        signUp("secondposter");
        write("第一帖");
        Activity main = mainTab(R.id.content_rb_bbs);
        // The send-post button opens the forum picker, whose list is awaited on the screen it
        // starts.
        main.findViewById(R.id.send_post_iv).performClick();
        final View picker = opened(SelectPostModuleActivity.class).getWindow().getDecorView();
        await(() -> texts(picker).contains("校园生活"));
        assertTrue(texts(picker).contains("作品交流"));
    }
}

/*
 * Drives the thread detail screen end to end against a server started for each test. Threads are
 * written through the write service, opened from the 社区 tab, and then replied to, liked,
 * reordered, paged, unlocked, shared and given pictures. The helpers form one path: write signs up
 * and posts, open goes from the main tab to the thread and waits for its text, and floor reads the
 * k-th laid-out row of the thread list, row 0 being the thread's header. menu picks an entry from
 * the top-right popup. The seeded thread 论坛须知 serves tests that need a floor they did not write,
 * and picture tests feed a generated PNG back as a gallery result.
 */
package com.garravex.components.ui.fragment.forum;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.mainTab;
import static com.garravex.components.ui.OnStandIn.opened;
import static com.garravex.components.ui.OnStandIn.shown;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.tabView;
import static com.garravex.components.ui.OnStandIn.tap;
import static com.garravex.components.ui.OnStandIn.texts;
import static com.garravex.components.ui.OnStandIn.touchWord;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garravex.app.common.CommonActivity;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.net.CookieManger;
import com.garravex.app.core.net.PersistentCookieStores;
import com.garravex.appedu.R;
import com.garravex.bean.PlaceholderModel;
import com.garravex.bean.ThreadItemModel;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.forum.ForumActivity;
import com.garravex.components.ui.activity.user.HomepageActivity;
import com.garravex.components.ui.adapter.PostsDetailAdapter;
import com.garravex.service.impl.PostsDetailServiceImpl;
import com.garravex.service.impl.WritePostForServiceImpl;
import com.garravex.standin.StandInServer;
import com.garravex.utils.PostsDetailMenuWindow;
import com.garravex.widget.recycler.SuperRecyclerView;
import com.garravex.xsteachbbs.utils.UploadPictureUtil;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w400dp-h3000dp")
public class PostsDetailFragmentTest {
    private StandInServer server;

    /** Started for each test: the seed thread's floors are written at its start, and a test reads them as 刚刚 (within the minute). */
    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForThisJvm();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The app's cookie jar keeps its store in a static field, made with the first test's application; each test's is its own, as in a fresh process. */
    @Before
    public void freshCookieStore() throws Exception {
        // The field is private and static, so setAccessible(true) is needed, and set is passed
        // null as its target.
        Field store = CookieManger.class.getDeclaredField("cookieStore");
        store.setAccessible(true);
        store.set(null, new PersistentCookieStores(RuntimeEnvironment.getApplication()));
    }

    /** Signs up and writes a thread, as the write screen sends it. */
    private static ThreadItemModel write(String user, String subject, String content) throws Exception {
        signUp(user);
        final WritePostForServiceImpl writer = new WritePostForServiceImpl();
        final boolean[] written = new boolean[1];
        // Posts to forum 1; a null result counts as success. The writer is kept so that its
        // returned thread can be handed back.
        writer.lodWritrPost(RuntimeEnvironment.getApplication(), r -> written[0] = r == null, 1, subject, content, false, null);
        await(() -> written[0]);
        // The thread as the server answered it; its links are what later tests use to post
        // replies.
        return writer.getThreadItemModel();
    }

    /** 社区 → the thread titled subject, once its text has come. */
    private static Activity open(String subject, String text) throws Exception {
        XSMainActivity main = mainTab(R.id.content_rb_bbs);
        // tabView narrows the search to the community fragment's view, so a subject shown
        // elsewhere in main does not match.
        final View community = tabView(main, CommunityFragment.class);
        await(() -> shown(community).contains(subject));
        tap(community, subject);
        final Activity thread = opened(CommonActivity.class);
        // The thread's content loads after the activity opens, so its text is awaited as well as
        // the activity.
        await(() -> shown(thread.getWindow().getDecorView()).contains(text));
        return thread;
    }

    /** The thread's floors, top down (the list's first row is the thread's own header). */
    private static View floor(Activity thread, int k) {
        RecyclerView list = ((SuperRecyclerView) thread.findViewById(R.id.mRecyclerView)).getRecyclerView();
        // Counts laid-out children, not adapter positions. The tall screen lays out every floor
        // these tests make, so null means there is no k-th floor.
        return list.getChildCount() > k ? list.getChildAt(k) : null;
    }

    /** Taps the entry titled title in the menu of the button at the top right. */
    private static void menu(Activity thread, String title) {
        thread.findViewById(R.id.title_right).performClick();
        // The latest popup is the menu that the click just opened.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView entries = (ListView) window.getContentView();
        for (int k = 0; k < entries.getAdapter().getCount(); k++) {
            // Entries are matched by title, and performItemClick goes through the list's own item
            // listener, as a tap would.
            if (title.equals(((PostsDetailMenuWindow.Menu) entries.getAdapter().getItem(k)).getTitle())) {
                entries.performItemClick(entries.getAdapter().getView(k, null, entries), k, k);
            }
        }
        // Runs work the chosen entry posted to the main looper before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aReplyWrittenUnderTheThreadShowsAmongItsFloors() throws Exception {
        write("detailreader", "看图", "我的作品");
        final Activity thread = open("看图", "我的作品");
        // The emoticons opened and closed again leave the field to type in.
        thread.findViewById(R.id.emotionButton).performClick();
        thread.findViewById(R.id.emotionButton).performClick();
        assertTrue(thread.findViewById(R.id.commentEdit).isShown());
        ((EditText) thread.findViewById(R.id.commentEdit)).setText("画得真好");
        thread.findViewById(R.id.postButton).performClick();
        await(() -> floor(thread, 1) != null && shown(floor(thread, 1)).contains("画得真好"));
        // The first reply ranks as 沙发, followed by author and 刚刚; the space after the time is part
        // of the rendered text.
        assertTrue(shown(floor(thread, 1)).startsWith("沙发\ndetailreader\n刚刚 \n"));
    }

    /** A like counts one, and who liked it opens from the count's 更多. */
    @Test
    public void likingTheThreadCountsOneLikeAndListsTheLiker() throws Exception {
        write("liker", "求点赞", "画了一天");
        Activity thread = open("求点赞", "画了一天");
        final TextView score = (TextView) thread.findViewById(R.id.totalScoreView);
        // The total score starts empty or zero, and one like must make it exactly "1".
        thread.findViewById(R.id.priseUpButton).performClick();
        await(() -> "1".contentEquals(score.getText()));

        thread.findViewById(R.id.loadScoreMore).performClick();
        final View likers = opened(CommonActivity.class).getWindow().getDecorView();
        // The likers list opens in another CommonActivity and must name liker, liked just now.
        await(() -> shown(likers).contains("liker\n刚刚"));
    }

    /** 社区 → 校园生活 → 班委会议纪要, which has a password: a wrong one is refused and the thread stays hidden, the right one shows it. */
    @Test
    public void aPasswordThreadOpensOnlyWithItsPassword() throws Exception {
        signUp("classmate");
        XSMainActivity main = mainTab(R.id.content_rb_bbs);
        final View tiles = tabView(main, CommunityFragment.class).findViewById(R.id.recyclerView);
        // The forum tiles load after the tab opens, so the tile is awaited before it is tapped.
        await(() -> shown(tiles).contains("校园生活"));
        tap(tiles, "校园生活");
        final View forum = opened(ForumActivity.class).getWindow().getDecorView();
        await(() -> shown(forum).contains("班委会议纪要"));
        tap(forum, "班委会议纪要");
        final Activity thread = opened(CommonActivity.class);
        final View lock = thread.findViewById(R.id.encryptLayout);
        // For a locked thread the password panel is shown in place of the content.
        await(() -> lock.getVisibility() == View.VISIBLE);

        EditText password = thread.findViewById(R.id.etPwd);
        password.setText("1234");
        thread.findViewById(R.id.btnYes).performClick();
        // The server refuses the wrong password, its message comes back as the toast, and the
        // panel stays visible.
        await(() -> "403 密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, lock.getVisibility());

        password.setText("0902");
        thread.findViewById(R.id.btnYes).performClick();
        // The right password hides the panel (GONE) and shows the thread's content, whose author
        // is checked next.
        await(() -> texts(thread.getWindow().getDecorView()).contains("下周班会改到周五。") && lock.getVisibility() == View.GONE);
        assertTrue(texts(thread.getWindow().getDecorView()).contains("教务处"));
    }

    /** 倒序查看 puts the last floor first; 跳页 asks in a dialog of its own and refuses a page past the last. */
    @Test
    public void reverseOrderShowsTheLastFloorFirst() throws Exception {
        ThreadItemModel written = write("orderly", "排队", "按顺序回复");
        // Two replies are posted through the thread's create link before opening, so the thread
        // opens with two floors.
        for (String text : new String[]{"第一条", "第二条"}) {
            final boolean[] posted = new boolean[1];
            new PostsDetailServiceImpl().postForm(written.get_links().getCreate().getHref(), text,
                    RuntimeEnvironment.getApplication(), r -> posted[0] = r == null);
            await(() -> posted[0]);
        }
        final Activity thread = open("排队", "第二条");
        // The header row carries the reply count, 评2, and floor 1 is the first reply.
        assertTrue(shown(floor(thread, 0)).contains("刚刚发   1阅  评2"));
        assertTrue(shown(floor(thread, 1)).startsWith("沙发\norderly\n刚刚 \n第一条"));

        menu(thread, "倒序查看");
        // Reversed, the second reply takes floor 1 and the first moves to floor 2, and each keeps
        // its rank word, 板凳 or 沙发.
        await(() -> shown(floor(thread, 1)).startsWith("板凳\norderly\n刚刚 \n第二条"));
        assertTrue(shown(floor(thread, 2)).startsWith("沙发\norderly\n刚刚 \n第一条"));

        menu(thread, "跳页");
        Dialog jump = ShadowDialog.getLatestDialog();
        // The jump dialog shows page 1 of 1; the missing password field shows it is not the
        // password panel reused.
        assertEquals("当前页 \n1/1\n\n取消\n确定\n", texts(jump.getWindow().getDecorView()));
        assertNull(jump.findViewById(R.id.etPwd));
        ((EditText) jump.findViewById(R.id.etJumpPage)).setText("2");
        jump.findViewById(R.id.btnYes).performClick();
        // Page 2 is past the last page, 1, so it is refused with a toast.
        assertEquals("无效页", ShadowToast.getTextOfLatestToast());
    }

    /** A first page has no 查看之前的楼层; a reply that starts a second page shows it, and the word brings the first page back, each floor once, in order. */
    @Test
    public void earlierFloorsComeBackOnceEach() throws Exception {
        ThreadItemModel written = write("builder", "盖楼", "一层一层来");
        // Twelve replies leave the thread on one page, as the first check after opening shows; the
        // thirteenth, typed in the screen, starts a second page.
        for (int k = 1; k <= 12; k++) {
            final boolean[] posted = new boolean[1];
            new PostsDetailServiceImpl().postForm(written.get_links().getCreate().getHref(), "第" + k + "条",
                    RuntimeEnvironment.getApplication(), r -> posted[0] = r == null);
            await(() -> posted[0]);
        }
        final Activity thread = open("盖楼", "第12条");
        final View root = thread.getWindow().getDecorView();
        assertFalse(shown(root).contains("查看之前的楼层"));
        ((EditText) thread.findViewById(R.id.commentEdit)).setText("第13条");
        thread.findViewById(R.id.postButton).performClick();
        // After that reply the list shows only the new page: floor 1 is 第13条 and there is no floor
        // 2.
        await(() -> shown(root).contains("查看之前的楼层") && floor(thread, 2) == null && shown(floor(thread, 1)).contains("第13条"));
        touchWord(root, "查看之前的楼层");
        // Touching the word brings back the first page ahead of the second; 13 floors plus the
        // header fill children 0 to 13.
        await(() -> floor(thread, 13) != null);
        assertFalse(shown(root).contains("查看之前的楼层"));
        // Floor k must hold exactly the k-th reply. The newlines stop a partial match: "\n第1条\n"
        // does not occur inside "\n第11条\n".
        for (int k = 1; k <= 13; k++) {
            assertTrue(shown(floor(thread, k)).contains("\n第" + k + "条\n"));
        }
        // No 15th child means no floor came back twice.
        assertNull(floor(thread, 14));
    }

    /** A floor's 评论 opens the floor with its comments; a comment written there shows under it. */
    @Test
    public void aCommentUnderAFloorShowsWithTheFloor() throws Exception {
        signUp("commenter");
        Activity thread = open("论坛须知", "有问题请在学习问答版块提问。");
        // ivMore opens the floor's actions, and tvComment in them opens the floor with its
        // comments.
        floor(thread, 1).findViewById(R.id.ivMore).performClick();
        thread.findViewById(R.id.tvComment).performClick();
        // Advances the main looper by 150 ms so delayed work posted by the action runs before the
        // new activity is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Activity comments = opened(CommonActivity.class);
        final View root = comments.getWindow().getDecorView();
        await(() -> shown(root).contains("沙发\n教务处\n刚刚 \n有问题请在学习问答版块提问。"));

        // With the field still empty, the send button starts disabled.
        assertFalse(comments.findViewById(R.id.postButton).isEnabled());
        ((EditText) comments.findViewById(R.id.commentEdit)).setText("好的收到");
        comments.findViewById(R.id.postButton).performClick();
        // A new comment shows under the floor as author, full-width colon, text.
        await(() -> shown(root).contains("commenter：好的收到"));
    }

    /** A floor's 更多 shows its counts with their words, neither mark lit on a floor not voted on; 顶 likes the floor, which its author's 获赞 counts, and 顶 again takes the like back. */
    @Test
    public void upOnAFloorLikesIt() throws Exception {
        signUp("floorfan");
        Activity thread = open("论坛须知", "有问题请在学习问答版块提问。");
        touchWord(floor(thread, 1), "更多");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        TextView up = thread.findViewById(R.id.tvUp);
        TextView down = thread.findViewById(R.id.tvDown);
        // Checked by the resource each drawable was created from: ic_up and ic_down are the unlit
        // marks of a floor with no vote.
        assertEquals(R.drawable.ic_up, shadowOf(up.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals(R.drawable.ic_down, shadowOf(down.getCompoundDrawables()[0]).getCreatedFromResId());
        // The up action reads 顶 with its count. After the like it reads "顶 1", and touching it
        // again takes the like back with its own toast, while the down mark stays unlit.
        touchWord(thread.getWindow().getDecorView(), "顶 0");
        await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        touchWord(floor(thread, 1), "更多");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        touchWord(thread.getWindow().getDecorView(), "顶 1");
        await(() -> "已取消赞".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_down, shadowOf(down.getCompoundDrawables()[0]).getCreatedFromResId());
        touchWord(floor(thread, 1), "更多");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // Liked once more so the author's homepage, reached from the floor's avatar, counts it: 1
        // above 获赞.
        touchWord(thread.getWindow().getDecorView(), "顶 0");
        await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        floor(thread, 1).findViewById(R.id.ivAvtar).performClick();
        final View author = opened(HomepageActivity.class).getWindow().getDecorView();
        await(() -> shown(author).contains("1\n获赞"));
    }

    /** A floor liked before shows its like lit where its comments open, and 顶 there takes the like back. */
    @Test
    public void aLikedFloorShowsLikedWithItsComments() throws Exception {
        signUp("likedfan");
        Activity thread = open("论坛须知", "有问题请在学习问答版块提问。");
        touchWord(floor(thread, 1), "更多");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        touchWord(thread.getWindow().getDecorView(), "顶 0");
        await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // Opening the thread again builds a fresh activity, so the liked state must come from the
        // server, not from the earlier screen.
        Activity again = open("论坛须知", "有问题请在学习问答版块提问。");
        floor(again, 1).findViewById(R.id.ivMore).performClick();
        again.findViewById(R.id.tvComment).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Activity comments = opened(CommonActivity.class);
        final View root = comments.getWindow().getDecorView();
        await(() -> shown(root).contains("有问题请在学习问答版块提问。"));
        ImageView support = comments.findViewById(R.id.supportView);
        // post_input_up_p is the lit mark, which shows the floor loaded as liked; clicking it
        // takes the like back.
        assertEquals(R.drawable.post_input_up_p, shadowOf(support.getDrawable()).getCreatedFromResId());
        support.performClick();
        await(() -> "取消点赞成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the picture panel's add tile and hands back a small picture as the gallery would. */
    private static void attachPicture(Activity thread) throws Exception {
        thread.findViewById(R.id.picButton).performClick();
        ViewGroup pictures = thread.findViewById(R.id.picListLayout);
        // The last tile of the picture panel is the add tile, which starts the gallery request.
        pictures.getChildAt(pictures.getChildCount() - 1).findViewById(R.id.picView).performClick();
        // The gallery intent is only captured; the result is delivered back to that request with a
        // PNG written to the cache dir.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File png = new File(thread.getCacheDir(), "sketch.png");
        // A 40x30 bitmap filled with one colour; PNG is lossless, so the quality value of 100 has
        // no effect.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult matches the captured intent to the request the activity made, so
        // onActivityResult receives the file's Uri.
        shadowOf(thread).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /** A picture sent with a reply shows in its floor, opens full screen and is saved to the pictures. */
    @Test
    public void aPictureInAFloorOpensFullScreenAndIsSaved() throws Exception {
        // Mounted external storage is needed for the save step to write into the public pictures
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        write("painter", "新作", "看我的画");
        final Activity thread = open("新作", "看我的画");
        attachPicture(thread);
        ((EditText) thread.findViewById(R.id.commentEdit)).setText("这是我昨天在公园里画的一张写生，光线不太好，请大家多多指点，谢谢");
        thread.findViewById(R.id.postButton).performClick();
        // Floor 1's content frame must hold two children, the text and the picture, before the
        // layout is checked.
        await(() -> floor(thread, 1) != null && ((ViewGroup) floor(thread, 1).findViewById(R.id.contentFrame)).getChildCount() == 2);
        ViewGroup content = floor(thread, 1).findViewById(R.id.contentFrame);
        View picture = content.getChildAt(1);
        // The picture follows the text: it is an ImageView with some width, and its top is at or
        // below the text's bottom.
        assertTrue(picture instanceof ImageView && picture.getWidth() > 0 && picture.getTop() >= content.getChildAt(0).getBottom());

        picture.performClick();
        Activity viewer = opened(ImageViewerActivity.class);
        // The URL handed to the viewer gives the file name the saved picture should have.
        String url = viewer.getIntent().getStringArrayExtra(ImageViewerActivity.KEY_IMAGE_URL_ARRARY)[0];
        // The viewer's only text is its position counter, picture 1 of 1.
        assertEquals("1/1\n", shown(viewer.getWindow().getDecorView()));
        viewer.findViewById(R.id.ivTouchImageView).performLongClick();
        Dialog save = ShadowDialog.getLatestDialog();
        assertTrue(texts(save.getWindow().getDecorView()).contains("保存到手机"));
        save.findViewById(R.id.btnYes).performClick();
        await(() -> "已保存至相册".equals(ShadowToast.getTextOfLatestToast()));
        final String name = url.substring(url.lastIndexOf('/') + 1);
        // Files.walk also searches subfolders, and try-with-resources closes the stream because it
        // holds open directory handles.
        try (Stream<java.nio.file.Path> saved = Files.walk(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toPath())) {
            assertTrue(saved.anyMatch(p -> p.getFileName().toString().equals(name)));
        }
    }

    /** A picture goes out alone: text typed and cleared again leaves the send button on while the picture stays. */
    @Test
    public void aPictureStaysSendableWhenItsTextIsCleared() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        write("sketcher", "速写", "今天的速写");
        final Activity thread = open("速写", "今天的速写");
        attachPicture(thread);
        EditText text = thread.findViewById(R.id.commentEdit);
        // Typing and then clearing the text is what might turn the send button off; the attached
        // picture must keep it enabled.
        text.setText("草稿");
        text.setText("");
        assertTrue(thread.findViewById(R.id.postButton).isEnabled());
        thread.findViewById(R.id.postButton).performClick();
        // Only the picture goes out, so any child in floor 1's content frame shows the reply
        // arrived.
        await(() -> floor(thread, 1) != null && ((ViewGroup) floor(thread, 1).findViewById(R.id.contentFrame)).getChildCount() > 0);
    }

    /** 分享 shows the share sheet; with no WeChat here, a share through it is reported failed, and why. */
    @Test
    public void shareFromTheMenuShowsTheShareSheet() throws Exception {
        write("sharer", "分享一下", "好东西");
        Activity thread = open("分享一下", "好东西");
        // The share sheet is the latest popup. The messaging app is not installed here, so the
        // share is expected to fail with a toast that gives the reason.
        menu(thread, "分享");
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        assertTrue(shown(sheet.getContentView()).contains("微信好友\n朋友圈\nQQ\n微博\n"));
        tap(sheet.getContentView(), "微信好友");
        await(() -> "分享失败未安装微信".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A thread written in paragraphs, a price before its picture, opens with the price as written. */
    @Test
    public void aPriceBeforeAPictureShowsAsWritten() throws Exception {
        // The content is HTML paragraphs with a dollar sign in the price, followed by a picture
        // placeholder; open waiting for "每本$5" is the whole check.
        write("bookseller", "二手书", "<p>每本$5</p><p>[/图片]</p>");
        open("二手书", "每本$5");
    }

    /** The older reply screens' uploader reports a second batch of pictures as its own. */
    @Test
    public void aSecondBatchOfPicturesReportsItsOwn() throws Exception {
        signUp("uploader");
        // Each onFinish adds a copy of its success list, so anything the uploader later does to
        // its own list cannot alter an earlier report.
        final List<List<HashMap<String, String>>> reports = new ArrayList<>();
        UploadPictureUtil uploader = new UploadPictureUtil(RuntimeEnvironment.getApplication()) {
            @Override
            public void onFinish(List<HashMap<String, String>> successPaths, List<String> failurePaths, int failureLength) {
                reports.add(new ArrayList<>(successPaths));
            }
        };
        File first = new File(RuntimeEnvironment.getApplication().getCacheDir(), "first.png");
        File second = new File(RuntimeEnvironment.getApplication().getCacheDir(), "second.png");
        // Two small files with different contents, one for each batch.
        Files.write(first.toPath(), "1".getBytes());
        Files.write(second.toPath(), "2".getBytes());
        uploader.upload(Collections.singletonList(first.getPath()));
        await(() -> reports.size() == 1);
        uploader.upload(Collections.singletonList(second.getPath()));
        await(() -> reports.size() == 2);
        // The second report must hold one entry, the second file's path in the bracketed picture
        // form, and nothing carried over from the first batch.
        assertEquals(1, reports.get(1).size());
        assertEquals("[/图片|file://" + second.getPath() + "]", reports.get(1).get(0).get("path"));
    }

    /** A picture of one floor opens in the viewer among its own floor's pictures only. */
    @Test
    public void aPictureOpensAmongItsOwnFloorsPicturesOnly() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The content processor is used directly on two bare layouts, without the thread screen.
        PostsDetailAdapter.PostsDataProcessUtil util = new PostsDetailAdapter.PostsDataProcessUtil(activity);
        final LinearLayout first = new LinearLayout(activity);
        final LinearLayout second = new LinearLayout(activity);
        util.processContentData(first, "[/图片]", new Gson().fromJson("{\"image\":[\"http://img.example/a.png\"]}", PlaceholderModel.class));
        util.processContentData(second, "[/图片]", new Gson().fromJson("{\"image\":[\"http://img.example/b.png\"]}", PlaceholderModel.class));
        // Pictures are added asynchronously; each layout gets one child for its one placeholder.
        await(() -> first.getChildCount() == 1 && second.getChildCount() == 1);
        second.getChildAt(0).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        // The viewer receives only b.png, at position 0, not the pictures of both floors.
        assertArrayEquals(new String[]{"http://img.example/b.png"}, viewer.getStringArrayExtra(ImageViewerActivity.KEY_IMAGE_URL_ARRARY));
        assertEquals(0, viewer.getIntExtra(ImageViewerActivity.KEY_IMAGE_POSITION, -1));
    }
}

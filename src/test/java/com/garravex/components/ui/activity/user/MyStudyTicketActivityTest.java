package com.garravex.components.ui.activity.user;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.shown;
import static com.garravex.components.ui.OnStandIn.find;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.tap;
import static com.garravex.components.ui.OnStandIn.texts;
import static com.garravex.components.ui.OnStandIn.touchWord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.bean.PostItemModel;
import com.garravex.standin.StandInServer;
import com.garravex.xsteachbbs.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The study tickets' "详细了解" opens the coupon guide thread, as the stand-in holds it, in the older thread screen (its 更多 and a reply), and its author's older homepage with its visitors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w360dp-h640dp")
public class MyStudyTicketActivityTest {

    @Test
    public void theGuideOpensTheCouponThread() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            signUp("giver");
            // Only an SVIP user reaches this screen from the Me tab; the test opens it itself.
            Activity tickets = Robolectric.buildActivity(MyStudyTicketActivity.class).setup().get();
            tickets.findViewById(R.id.tvRightMenu).performClick();
            assertTrue(tickets.findViewById(R.id.llytUserHint).isShown());
            tickets.findViewById(R.id.tvDetailMethod).performClick();
            Activity thread = MySubjectActivityTest.open(shadowOf(tickets).getNextStartedActivity());
            assertEquals(CommonActivity.class, thread.getClass());
            final View root = thread.getWindow().getDecorView();
            await(() -> texts(root).contains("简单四步，赠送学习券") && texts(root).contains("学习券助手"));
            // The thread's text is laid out piece by piece, half a second apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(texts(root).contains("输入同学的UID"));

            // 更多's rows read their words; 分享 says why nothing is shared.
            touchWord(root, "更多");
            touchWord(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "分享");
            await(() -> "分享失败：没有可分享的平台".equals(ShadowToast.getTextOfLatestToast()));

            // 回复 opens the input bar under the thread, above the list; the reply sent is its first floor.
            touchWord(root, "回复");
            assertTrue(thread.findViewById(R.id.commentEdit).isShown());
            ((EditText) thread.findViewById(R.id.commentEdit)).setText("谢谢分享");
            touchWord(root, "发送");
            // Its tip is a small box in the middle of the screen.
            await(() -> find(root, "跟贴成功") != null);
            View tip = find(root, "跟贴成功");
            int[] at = new int[2];
            tip.getLocationInWindow(at);
            assertTrue(Math.abs(at[0] + tip.getWidth() / 2 - root.getWidth() / 2) < 8
                    && Math.abs(at[1] + tip.getHeight() / 2 - root.getHeight() / 2) < root.getHeight() / 4);
            await(() -> texts(root).contains("沙发\ngiver \n刚刚 \n谢谢分享"));
            // A second reply, once the tip is gone: the thread shows both floors, the new one last.
            await(() -> find(root, "跟贴成功") == null);
            ((EditText) thread.findViewById(R.id.commentEdit)).setText("收到");
            touchWord(root, "发送");
            await(() -> texts(root).contains("沙发\ngiver \n刚刚 \n谢谢分享") && texts(root).contains("板凳\ngiver \n刚刚 \n收到"));
            assertTrue(texts(root).indexOf("谢谢分享") < texts(root).indexOf("收到"));
            // A first page has no 查看之前的楼层; the 13th reply starts a second page, which the thread jumps to, and the word brings the first page back, each floor once, in order.
            assertFalse(shown(root).contains("查看之前的楼层"));
            StringBuilder sent = new StringBuilder("谢谢分享\n收到\n");
            for (int k = 3; k <= 13; k++) {
                await(() -> find(root, "跟贴成功") == null);
                ((EditText) thread.findViewById(R.id.commentEdit)).setText("第" + k + "条");
                touchWord(root, "发送");
                await(() -> find(root, "跟贴成功") != null);
                sent.append("第" + k + "条\n");
            }
            await(() -> shown(root).contains("第13条") && shown(root).contains("查看之前的楼层") && !shown(root).contains("第12条") && find(root, "跟贴成功") == null);
            View list = find(root, "第13条");
            while (!(list instanceof ListView)) {
                list = (View) list.getParent();
            }
            final ListView floors = (ListView) list;
            touchWord(root, "查看之前的楼层");
            await(() -> sent.toString().equals(floors(floors)));
            // Scrolled back to the top, the first floor shows under the thread, and no 查看之前的楼层 is left.
            floors.setSelection(0);
            await(() -> shown(root).contains("谢谢分享"));
            assertFalse(shown(root).contains("查看之前的楼层"));

            // The author's avatar opens the older homepage: its title and back, the author's threads, and 关注 that follows and unfollows.
            thread.findViewById(R.id.userAvatarView).performClick();
            Activity home = MySubjectActivityTest.open(shadowOf(thread).getNextStartedActivity());
            assertEquals(com.garravex.subject.ui.me.HomepageActivity.class, home.getClass());
            final TextView follow = home.findViewById(R.id.tvAttention);
            await(() -> "关注".contentEquals(follow.getText()));
            assertTrue(texts(home.getWindow().getDecorView()).startsWith("返回\n个人主页\n学习券助手\n"));
            // 总积分, the current homepage's count, has no number here and takes no room.
            assertFalse(shown(home.getWindow().getDecorView()).contains("总积分"));
            await(() -> home.findViewById(R.id.rlPostList).isShown() && texts(home.findViewById(R.id.vpPostFrame)).contains("简单四步"));
            // Opening the page visited it: 最近访客 lists the user.
            tap(home.getWindow().getDecorView(), "最近访客");
            await(() -> texts(home.findViewById(R.id.vpPostFrame)).contains("giver\n访问了TA的主页"));
            home.findViewById(R.id.llytAttention).performClick();
            await(() -> "已关注".contentEquals(follow.getText()));
            home.findViewById(R.id.llytAttention).performClick();
            await(() -> "关注".contentEquals(follow.getText()));
            home.findViewById(R.id.ivLeftMenu).performClick();
            assertTrue(home.isFinishing());
            touchWord(tickets.getWindow().getDecorView(), "返回");
            assertTrue(tickets.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** The floors that the list holds, one content a line. */
    private static String floors(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int k = 0; k < list.getCount(); k++) {
            Object floor = list.getItemAtPosition(k);
            out.append(floor instanceof PostItemModel ? ((PostItemModel) floor).getContent() + "\n" : "");
        }
        return out.toString();
    }
}

/*
 * Signs up a user and checks in through CheckinServiceImpl, so the day has points, then opens the
 * points tasks from the Me tab. It checks the task count, the text drawn in the day ring, the
 * share sheet, a group's detail with the screens its rows open, and a group further down the list.
 * Rows are found with the recursive row helper and tapped with scrollAndTap. Each resulting intent
 * is read with getNextStartedActivity, and only the task detail is actually built from its intent.
 */
package com.garravex.components.ui.activity.user;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.find;
import static com.garravex.components.ui.OnStandIn.scrollAndTap;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.tap;
import static com.garravex.components.ui.OnStandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.subject.OpenSubjectMoreActivity;
import com.garravex.service.impl.CheckinServiceImpl;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

/** The points tasks from the Me tab: the task groups, a task's detail with today's progress, and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ScoreTaskActivityTest {

    /** The row (the item of its list) that shows text. */
    private static View row(View root, String text) {
        // The match is on the whole text, so a label that merely contains the text, such as a
        // longer task name, is not taken.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            // From the matched TextView the loop climbs to the ancestor whose parent is a
            // RecyclerView, which is the item view, so the tap lands on the row and not on the
            // label alone.
            while (!(root.getParent() instanceof android.support.v7.widget.RecyclerView)) {
                root = (View) root.getParent();
            }
            return root;
        }
        // The search is depth-first in child order, so the first matching view wins; for a view
        // that is not a ViewGroup the loop does not run.
        for (int k = 0; root instanceof ViewGroup && k < ((ViewGroup) root).getChildCount(); k++) {
            View found = row(((ViewGroup) root).getChildAt(k), text);
            if (found != null) {
                return found;
            }
        }
        // Returning null when nothing matches lets the awaits poll until the list has loaded its
        // rows.
        return null;
    }

    @Test
    public void theTasksAndADetailOpenWhereEachIsDone() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            signUp("zoe");
            final boolean[] checked = new boolean[1];
            // Checking in first gives the day its points, which the ring below must read as 10.
            new CheckinServiceImpl().doCheckinModel(RuntimeEnvironment.getApplication(), r -> checked[0] = r == null);
            await(() -> checked[0]);
            XSMainActivity main = Robolectric.buildActivity(XSMainActivity.class).setup().get();
            main.findViewById(R.id.content_rb_mine).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            scrollAndTap(main.findViewById(R.id.me_integral));
            // The activity is built from the intent the Me tab recorded, so it receives whatever
            // extras the tab put in.
            final Activity tasks = Robolectric.buildActivity(ScoreTaskActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            await(() -> row(tasks.getWindow().getDecorView(), "学习之星") != null);
            // getText returns a CharSequence, so it is turned into a String before comparing with
            // "4".
            assertEquals("4", ((TextView) tasks.findViewById(R.id.tv_task_num)).getText().toString());

            // The day ring reads 今日积分 and the check-in's 10 inside its bounds, over its own colour;
            // the day's answer, which sets the rank too, races the list's.
            await(() -> ((TextView) tasks.findViewById(R.id.tv_rank)).length() > 0);
            View ring = tasks.findViewById(R.id.pro);
            // A Canvas with no bitmap is enough, since Robolectric's ShadowCanvas keeps a history
            // of drawText calls that is read back below.
            Canvas canvas = new Canvas();
            ring.draw(canvas);
            String drawn = "";
            for (int k = 0; k < shadowOf(canvas).getTextHistoryCount(); k++) {
                ShadowCanvas.TextHistoryEvent word = shadowOf(canvas).getDrawnTextEvent(k);
                drawn += word.text;
                // word.y is the baseline, so y at least the text size keeps the glyph tops inside
                // the view, and y at most the height keeps the baseline inside it; with a 30px
                // text size the baseline must lie between 30 and the ring's height. The paint
                // colour must also differ from the background's default colour, so the text is not
                // drawn invisibly.
                assertTrue(word.text, word.y >= word.paint.getTextSize() && word.y <= ring.getHeight() && ring.getBackground() instanceof GradientDrawable
                        && ((GradientDrawable) ring.getBackground()).getColor().getDefaultColor() != word.paint.getColor());
            }
            // The pieces are joined in draw order, so this also fixes that the label is drawn
            // before the points.
            assertEquals("今日积分10", drawn);

            // 分享 makes the card and offers the platforms by name; the sharing stand-in has none of them, as the toast tells.
            tap(tasks.getWindow().getDecorView(), "分享");
            // The sheet appears only after the share card is made, so the popup is awaited instead
            // of read at once.
            await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
            PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // Matching with the newlines fixes the platforms' order, and the message argument
            // prints the whole sheet text if the check fails.
            assertTrue(texts(sheet.getContentView()), texts(sheet.getContentView()).startsWith("分享至\nQQ好友\nQQ空间\n微信好友\n朋友圈\n新浪微博\n"));
            tap(sheet.getContentView(), "QQ好友");
            // String.valueOf turns a missing toast text into "null", which keeps the await polling
            // instead of throwing.
            await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享失败"));

            scrollAndTap(row(tasks.getWindow().getDecorView(), "学习之星"));
            final Activity detail = Robolectric.buildActivity(ScoreTaskDetailActivity.class, shadowOf(tasks).getNextStartedActivity()).setup().get();
            await(() -> row(detail.getWindow().getDecorView(), "观看一节公开课") != null);
            // (0/1) is the progress of a task not yet done today.
            assertTrue(texts(detail.getWindow().getDecorView()).contains("(0/1)"));
            scrollAndTap(row(detail.getWindow().getDecorView(), "观看一节公开课"));
            // getNextStartedActivity takes the recorded intent off the queue, so each assertion
            // sees only the intent from the tap just before it.
            assertEquals(OpenSubjectMoreActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
            scrollAndTap(row(detail.getWindow().getDecorView(), "学习我的课程"));
            assertEquals(MySubjectActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

            // The user scrolls the task list down to the second group.
            View list = tasks.findViewById(R.id.swipe_target);
            // The list scrolls half its height at a time until 成长任务 shows or it can scroll no
            // further, and idling between steps lets the RecyclerView bind the new rows.
            while (find(list, "成长任务") == null && list.canScrollVertically(1)) {
                list.scrollBy(0, list.getHeight() / 2);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The row is searched under the list only.
            scrollAndTap(row(list, "直播达人"));
            assertEquals(ScoreTaskDetailActivity.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}

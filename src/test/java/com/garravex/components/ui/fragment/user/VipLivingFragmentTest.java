package com.garravex.components.ui.fragment.user;

import static com.garravex.components.ui.OnStandIn.touchWord;
import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.find;
import static com.garravex.components.ui.OnStandIn.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.subject.LiveStudioActivity;
import com.garravex.components.ui.activity.subject.LiveSteps;
import com.garravex.service.impl.CheckinServiceImpl;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的课程 → 直播: the user's lives with their dates and times, the one on air marked, a later one not yet
 * open; the room of the one on air names its teacher, whom a flower reaches and who keeps it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w360dp-h640dp")
public class VipLivingFragmentTest {

    @Test
    public void myLivesShowTheirDatesTimesAndStates() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            signUp("livestudent");
            // The user holds 素描系统课 (its live on air) and 色彩公开课 (its live in three days); only a test pays.
            for (int course : new int[]{101, 104}) {
                Map<String, Object> order = new HashMap<>();
                order.put("user_id", XSApplication.getInstance().getAccount().getUserModel().getId());
                order.put("course_id", course);
                order.put("status", 1);
                server.store().orders.put("paid-by-test-" + course, order);
            }
            XSMainActivity activity = Robolectric.buildActivity(XSMainActivity.class).setup().get();
            activity.findViewById(R.id.content_rb_mecourse).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(R.id.rl_live).performClick();
            View content = activity.getWindow().getDecorView();
            // The live on air: its date and times, and its sign.
            await(() -> find(content, "素描系统课直播") != null);
            View onAir = row(content, "素描系统课直播");
            String date = ((TextView) onAir.findViewById(R.id.tvDate)).getText().toString();
            assertTrue(date, date.matches("\\d\\d月\\d\\d日 \\d\\d:\\d\\d-\\d\\d:\\d\\d"));
            assertEquals(View.VISIBLE, onAir.findViewById(R.id.playStatusContent).getVisibility());
            // A buyer of the VIP course is a VIP student: a tap opens the live's room. The main screen's
            // answer of the user's info, which tells it, races the list's.
            await(() -> XSApplication.getInstance().getAccount().getUserModel().isVip());
            onAir.findViewById(R.id.linearLayout).performClick();
            Intent room = shadowOf(activity).getNextStartedActivity();
            assertEquals(LiveStudioActivity.class.getName(), room.getComponent().getClassName());
            assertEquals(402, room.getIntExtra("LiveId", 0));
            // Further down, the later one: its date, no sign, and a tap tells that it has not begun.
            ((RecyclerView) onAir.getParent()).scrollBy(0, onAir.getHeight());
            await(() -> find(content, "色彩趣味直播间") != null);
            View later = row(content, "色彩趣味直播间");
            assertTrue(((TextView) later.findViewById(R.id.tvDate)).getText().toString().matches("\\d\\d月\\d\\d日 .*"));
            assertEquals(View.GONE, later.findViewById(R.id.playStatusContent).getVisibility());
            later.findViewById(R.id.linearLayout).performClick();
            assertEquals("直播尚未开始", ShadowToast.getTextOfLatestToast());

            // The room on air: its teacher, the course's, in the header; a flower (a check-in's points) reaches him.
            final boolean[] checkedIn = new boolean[1];
            new CheckinServiceImpl().doCheckinModel(RuntimeEnvironment.getApplication(), r -> checkedIn[0] = r == null);
            await(() -> checkedIn[0]);
            Activity studio = LiveSteps.open(room);
            TextView teacher = studio.findViewById(R.id.tvName);
            await(() -> "主讲老师:张华".equals(teacher.getText().toString()));
            Dialog before = ShadowDialog.getLatestDialog();
            touchWord(studio.getWindow().getDecorView(), "送花");
            await(() -> ShadowDialog.getLatestDialog() != before);
            Dialog gift = ShadowDialog.getLatestDialog();
            ((EditText) gift.findViewById(R.id.et_integral_total)).setText("1");
            gift.findViewById(R.id.tv_give).performClick();
            await(() -> "1".equals(((TextView) studio.findViewById(R.id.tvFlowerNum)).getText().toString()));
            // The gift is kept: leaving the room and entering again, it still counts.
            touchWord(studio.getWindow().getDecorView(), "返回");
            assertTrue(studio.isFinishing());
            Activity again = LiveSteps.open(room);
            await(() -> "1".equals(((TextView) again.findViewById(R.id.tvFlowerNum)).getText().toString()));
        } finally {
            server.stop();
        }
    }

    /** The row of the list that shows the text. */
    private static View row(View content, String text) {
        View row = find(content, text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}

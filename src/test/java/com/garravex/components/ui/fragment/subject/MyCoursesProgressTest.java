package com.garravex.components.ui.fragment.subject;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.texts;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.service.impl.PaySubjectServiceImpl;
import com.garravex.service.impl.PlayRecordServiceImpl;
import com.garravex.service.impl.StuRelateOperServiceImpl;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * 我的课程 logged in: each course bought with its progress. A class of its own: a second logged-in
 * test in one JVM finds the app's statics of the first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MyCoursesProgressTest {

    /** 我的课程 → 课程: a course bought, with the count of its lessons played in the play log or records. */
    @Test
    public void myCoursesShowEachCoursesProgress() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            signUp("learner");
            PaySubjectServiceImpl pay = new PaySubjectServiceImpl();
            final boolean[] done = new boolean[2];
            pay.createOrder(RuntimeEnvironment.getApplication(), r -> done[0] = true, "101");
            await(() -> done[0]);
            // Paid in test code only: no payment stand-in pays.
            server.store().orders.get(pay.getCourseOrderModel().getData().getOrder().getOrder_no()).put("status", 1);
            new PlayRecordServiceImpl().postVideoRecord(RuntimeEnvironment.getApplication(), 101, 1011,
                    XSApplication.getInstance().getAccount().getUserModel().getId(), 600, 1, r -> done[1] = r == null);
            await(() -> done[1]);

            XSMainActivity activity = Robolectric.buildActivity(XSMainActivity.class).setup().get();
            // Leaving lessons 1 and 2 reports each through the play records: two lessons played.
            StuRelateOperServiceImpl records = new StuRelateOperServiceImpl();
            final int[] saved = {0};
            records.saveVideoPlayRecord(activity, r -> saved[0]++, 101, 1, 1011, 2, 30);
            records.saveVideoPlayRecord(activity, r -> saved[0]++, 101, 1, 1012, 2, 30);
            await(() -> saved[0] == 2);
            activity.findViewById(R.id.content_rb_mecourse).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View content = activity.findViewById(R.id.fl_content);
            await(() -> texts(content).contains("素描系统课") && texts(content).contains("已缓存2课时"));
        } finally {
            server.stop();
        }
    }
}

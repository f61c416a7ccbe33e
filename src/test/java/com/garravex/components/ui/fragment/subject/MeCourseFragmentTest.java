package com.garravex.components.ui.fragment.subject;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 我的课程 while logged out: the server refuses the course list (401) and the tab shows its login tip. */
@RunWith(RobolectricTestRunner.class)
public class MeCourseFragmentTest {

    @Test
    public void myCoursesLoggedOutShowsTheLoginTip() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            XSMainActivity activity = Robolectric.buildActivity(XSMainActivity.class).setup().get();
            activity.findViewById(R.id.content_rb_mecourse).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View content = activity.findViewById(R.id.fl_content);
            // The course list's refusal reaches MyNewCourseFragment, which shows its empty tip.
            await(() -> texts(content).contains("暂无课程"));
            String shown = texts((View) content.getParent());
            assertTrue(shown, shown.contains("登录后，您就可以在里学习"));
            assertTrue(shown.contains("登录"));
        } finally {
            server.stop();
        }
    }
}

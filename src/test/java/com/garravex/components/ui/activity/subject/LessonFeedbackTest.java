/*
 * Tests a public sketch course's lesson controls. A signed-up user sends feedback on a lesson
 * through the feedback panel, picking its type from a dialog list. On a small screen, a visitor's
 * 收藏 and 返回 are touched by their words. Each test starts the StandInServer first and stops it in
 * finally.
 */
package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.OnStandIn.touchWord;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.activity.subject.CourseScreens.next;
import static com.garravex.components.ui.activity.subject.CourseScreens.onWifi;
import static com.garravex.components.ui.activity.subject.CourseScreens.openCourse;
import static com.garravex.components.ui.activity.subject.CourseScreens.tap;
import static com.garravex.components.ui.activity.subject.CourseScreens.tapInDialog;
import static com.garravex.components.ui.activity.subject.CourseScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.garravex.appedu.R;
import com.garravex.components.ui.activity.login.LoginActivity;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class LessonFeedbackTest {

    @Test
    public void feedbackOnALessonIsSent() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            onWifi();
            signUp("viewer");
            Activity detail = openCourse("素描", "精品公开课", "素描公开课");
            tap(detail, "第2课 素描");
            // The lesson is picked first, then 意见反馈 brings up the feedback panel read below.
            tap(detail, "意见反馈");
            View panel = detail.findViewById(R.id.feedback);
            // rlShowFeedbackType opens the dialog whose list row 视频卡顿 is then tapped by
            // tapInDialog.
            panel.findViewById(R.id.rlShowFeedbackType).performClick();
            tapInDialog("视频卡顿");
            ((EditText) panel.findViewById(R.id.etInput)).setText("第2课播放到一半会卡住");
            panel.findViewById(R.id.tvCommit).performClick();
            // The success toast confirms the feedback was accepted.
            toast("提交成功，感谢您的建议");
        } finally {
            server.stop();
        }
    }

    /** The course's controls take a touch on their words: a visitor's 收藏 asks to log in, 返回 leaves the course. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theControlsTakeATouchOnTheirWords() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            onWifi();
            Activity detail = openCourse("素描", "精品公开课", "素描公开课");
            // This test signs no one up, so 收藏 from a visitor starts LoginActivity.
            touchWord(detail.getWindow().getDecorView(), "收藏");
            assertEquals(LoginActivity.class, next().getClass());
            touchWord(detail.getWindow().getDecorView(), "返回");
            // 返回 finishes the detail activity.
            assertTrue(detail.isFinishing());
        } finally {
            server.stop();
        }
    }
}

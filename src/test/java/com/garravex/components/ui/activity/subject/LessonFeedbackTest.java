package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.activity.subject.CourseScreens.onWifi;
import static com.garravex.components.ui.activity.subject.CourseScreens.openCourse;
import static com.garravex.components.ui.activity.subject.CourseScreens.tap;
import static com.garravex.components.ui.activity.subject.CourseScreens.tapInDialog;
import static com.garravex.components.ui.activity.subject.CourseScreens.toast;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.garravex.appedu.R;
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
            tap(detail, "意见反馈");
            View panel = detail.findViewById(R.id.feedback);
            panel.findViewById(R.id.rlShowFeedbackType).performClick();
            tapInDialog("视频卡顿");
            ((EditText) panel.findViewById(R.id.etInput)).setText("第2课播放到一半会卡住");
            panel.findViewById(R.id.tvCommit).performClick();
            toast("提交成功，感谢您的建议");
        } finally {
            server.stop();
        }
    }
}

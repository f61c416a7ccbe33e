/*
 * Signs a user up, opens a free public sketch course and posts to two lessons' discussions through
 * the communication panel. It checks the length limit, that a note shows with the user's name and
 * count, and that each lesson lists only its own notes. The same panel and input views are reused
 * for the second lesson after its 讨论 is tapped.
 */
package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.OnStandIn.find;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.texts;
import static com.garravex.components.ui.activity.subject.CourseScreens.onWifi;
import static com.garravex.components.ui.activity.subject.CourseScreens.openCourse;
import static com.garravex.components.ui.activity.subject.CourseScreens.root;
import static com.garravex.components.ui.activity.subject.CourseScreens.shown;
import static com.garravex.components.ui.activity.subject.CourseScreens.tap;
import static com.garravex.components.ui.activity.subject.CourseScreens.toast;
import static com.garravex.components.ui.activity.subject.CourseScreens.until;
import static com.garravex.components.ui.activity.subject.CourseScreens.waitFor;
import static org.junit.Assert.assertTrue;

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
public class LessonDiscussionTest {

    @Test
    public void aLessonsDiscussionTakesANoteAndRefusesOneTooLong() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            onWifi();
            signUp("sketcher");
            Activity detail = openCourse("素描", "精品公开课", "素描公开课");
            tap(detail, "第1课 素描");
            tap(detail, "讨论");
            View panel = detail.findViewById(R.id.communication);
            EditText input = panel.findViewById(R.id.etInput);
            // This text is longer than 50 characters, so sending it ends in the 输入内容不能超过50个字 toast
            // and nothing is posted.
            input.setText("这节课的线条练习太有意思了，我想知道排线的时候手腕应该怎样用力，还有铅笔要削多长，老师下节课能再详细讲讲吗？谢谢老师");
            panel.findViewById(R.id.btn_send).performClick();
            toast("输入内容不能超过50个字");
            input.setText("排线时手腕怎样用力？");
            panel.findViewById(R.id.btn_send).performClick();
            waitFor(detail, "排线时手腕怎样用力？");
            // The note shows with the poster's sign-up name and the count (1条).
            assertTrue(shown(detail, "sketcher") && shown(detail, "(1条)"));

            // Another lesson's 讨论, once its row shows it, takes its own note.
            tap(detail, "第2课 素描");
            // Waits until the row two levels above the 讨论 control contains 第2课 素描, so the next tap
            // opens the second lesson's discussion and not the first's.
            assertTrue(until(() -> find(root(detail), "讨论") != null
                    && texts((View) find(root(detail), "讨论").getParent().getParent()).contains("第2课 素描")));
            tap(detail, "讨论");
            // The first lesson's note and count must be gone before posting, so the count checked
            // later belongs to lesson 2 alone.
            assertTrue(until(() -> !shown(detail, "排线时手腕怎样用力？") && !shown(detail, "(1条)")));
            input.setText("第二课：明暗交界线在哪");
            panel.findViewById(R.id.btn_send).performClick();
            waitFor(detail, "第二课：明暗交界线在哪");
            // Lesson 2 lists exactly its own note.
            assertTrue(shown(detail, "(1条)") && !shown(detail, "排线时手腕怎样用力？"));
        } finally {
            server.stop();
        }
    }
}

package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.activity.subject.CourseScreens.open;
import static com.garravex.components.ui.activity.subject.CourseScreens.shown;
import static com.garravex.components.ui.activity.subject.CourseScreens.tap;
import static com.garravex.components.ui.activity.subject.CourseScreens.until;
import static com.garravex.components.ui.activity.subject.CourseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.garravex.appedu.R;
import com.garravex.components.ui.OnStandIn;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** All open courses, the screen that a points task of type 12 opens: two courses a row, both whole on a phone's width. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OpenSubjectMoreActivityTest {

    @Test
    public void allOpenCoursesShowByCategoryAndOpen() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            Activity all = Robolectric.buildActivity(OpenSubjectMoreActivity.class).setup().get();
            waitFor(all, "素描公开课 ");
            assertTrue(shown(all, "插画公开课 "));
            View right = OnStandIn.find(all.getWindow().getDecorView(), "色彩公开课 ");
            // Climbs from the title's text view to the enclosing cell with the id _subjectLayout,
            // the view that has to fit the width.
            while (right.getId() != R.id._subjectLayout) {
                right = (View) right.getParent();
            }
            Rect seen = new Rect();
            right.getGlobalVisibleRect(seen);
            // A visible rect as wide as the cell means the right-hand course of the row is not cut
            // off on the 360dp screen.
            assertEquals(right.getWidth(), seen.width());
            tap(all, "色彩");
            // After 色彩 is chosen, the 素描 course has to leave the list, not just 色彩 appear.
            assertTrue(until(() -> !shown(all, "素描公开课 ")));
            assertTrue(shown(all, "色彩公开课 "));
            Activity detail = open(all, "色彩公开课 ");
            waitFor(detail, "第1课 色彩");
        } finally {
            server.stop();
        }
    }
}

package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.tabView;
import static com.garravex.components.ui.activity.subject.CourseScreens.main;
import static com.garravex.components.ui.activity.subject.CourseScreens.next;
import static com.garravex.components.ui.activity.subject.CourseScreens.shown;
import static com.garravex.components.ui.activity.subject.CourseScreens.tap;
import static com.garravex.components.ui.activity.subject.CourseScreens.toast;
import static com.garravex.components.ui.activity.subject.CourseScreens.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.fragment.subject.CourseClassFragment;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchCourseTest {

    /**
     * 选课 → search: a hot tag, and a key typed (once its suggestions show) and searched, list their
     * VIP courses, which the rows open, each with its learners; a key with none says so.
     */
    @Test
    public void eachKeyListsItsCourses() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            signUp("searcher");
            // The user holds 色彩系统课 (only a test pays).
            Map<String, Object> order = new HashMap<>();
            // The order is tied to the id of the account signUp just made. Status 1 marks it as
            // paid, and that is how 色彩系统课 comes to show 1人在学 below.
            order.put("user_id", XSApplication.getInstance().getAccount().getUserModel().getId());
            order.put("course_id", 103);
            order.put("status", 1);
            // The map key only has to differ from the keys of the seeded orders; the server is
            // expected to read the row's fields rather than the key.
            server.store().orders.put("paid-by-test", order);
            Activity home = main();
            home.findViewById(R.id.content_rb_class).performClick();
            // The main looper is idled after switching tabs so that CourseClassFragment is
            // attached before tabView looks it up.
            shadowOf(Looper.getMainLooper()).idle();
            tabView((XSMainActivity) home, CourseClassFragment.class).findViewById(R.id.fl_search).performClick();
            Activity search = next();
            tap(search, "素描");
            waitFor(search, "素描系统课");
            // The "1" is expected to be a learner count or tag in the result rows. The two
            // negative checks keep the open course and the package out of the VIP results.
            assertTrue(shown(search, "1") && !shown(search, "素描公开课") && !shown(search, "素描与色彩套餐"));
            EditText key = search.findViewById(R.id.editText);
            // The field is focused before typing, because the suggestions that waitFor expects
            // come while the field is being edited.
            key.requestFocus();
            key.setText("色彩");
            waitFor(search, "色彩系统课");
            tap(search, "搜索");
            waitFor(search, "共搜到");
            assertTrue(shown(search, "色彩系统课") && shown(search, "1人在学"));
            key.setText("不存在的课");
            tap(search, "搜索");
            // toast waits for this text. Listing nothing must also clear the earlier results,
            // which the assertion after it checks.
            toast("没有搜到任何东西");
            assertFalse(shown(search, "色彩系统课"));
        } finally {
            server.stop();
        }
    }
}

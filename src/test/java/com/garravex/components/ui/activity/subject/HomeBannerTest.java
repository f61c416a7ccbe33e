/*
 * Clicks every banner page on the main screen, labels each screen the clicks start, and compares
 * the sorted labels with a fixed list. opening turns an Intent into its label from the extras that
 * kind of screen takes. For a web page it fetches the URL with OkHttp and reads the HTML title.
 * The StandInServer is started before the main screen and stopped in finally, so both the banners
 * and the fetched pages come from it.
 */
package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.activity.subject.CourseScreens.main;
import static com.garravex.components.ui.activity.subject.CourseScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.appedu.R;
import com.garravex.standin.StandInServer;
import com.garravex.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Each banner of the home page opens what its link type names; a web page's link, a page that the stand-in serves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class HomeBannerTest {

    @Test
    public void eachBannerOpensWhatItsLinkNames() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            Activity main = main();
            ViewPager banners = main.findViewById(R.id.headViewpager);
            // Waits until the adapter exists and every page has a child view, so the loop below
            // reaches each banner.
            assertTrue(until(() -> banners.getAdapter() != null && banners.getChildCount() == banners.getAdapter().getCount()));
            List<String> opened = new ArrayList<>();
            for (int k = 0; k < banners.getChildCount(); k++) {
                banners.getChildAt(k).findViewById(R.id.ivRecommend).performClick();
                Intent next;
                // Drains the queue until null because one click may start more than one screen.
                // The PermissionsActivity that the main screen requests is skipped.
                while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    if (!next.getComponent().getClassName().endsWith("PermissionsActivity")) {
                        opened.add(opening(next));
                    }
                }
            }
            // Sorting removes any dependence on banner order. sort(null) uses natural String
            // order, so labels sort by screen name first, for example CommonActivity before
            // ForumActivity.
            opened.sort(null);
            // Nine labels: web pages carry their URL and page title, detail screens their course
            // id and type, and CommonActivity its thread id.
            assertEquals("[CommonActivity thread 9001, ForumActivity forum 1, LiveInfoActivity, LoginActivity, NewSubjectDetailActivity 101 type 1, "
                    + "NewSubjectDetailActivity 103 type 1, NewSubjectDetailActivity 104 type 2, WebViewActivity http://www.edu-site.example/about 学校简介, "
                    + "WebViewActivity http://www.edu-site.example/enrol 招生简章]", opened.toString());
            // The clicks also leave content_rb_bbs checked in the main screen's tab group.
            assertEquals(R.id.content_rb_bbs, ((RadioGroup) main.findViewById(R.id.content_rg)).getCheckedRadioButtonId());
        } finally {
            server.stop();
        }
    }

    /**
     * Builds a label from the class name after its last dot, plus the extras that screen takes.
     * For example, a NewSubjectDetailActivity with course id 101 and type 1 gives
     * "NewSubjectDetailActivity 101 type 1". Any other screen gets its bare name.
     */
    private static String opening(Intent intent) throws Exception {
        String screen = intent.getComponent().getShortClassName();
        // getShortClassName may start with a dot or be fully qualified; cutting after the last dot
        // handles both.
        screen = screen.substring(screen.lastIndexOf('.') + 1);
        // Read up front but used only by the detail and CommonActivity cases, so it may be null
        // for other screens.
        android.os.Bundle course = intent.getBundleExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE);
        switch (screen) {
            case "WebViewActivity":
                // The page that the web view loads: the stand-in's HTML page, its title.
                try (Response page = new OkHttpClient().newCall(new Request.Builder().url(intent.getStringExtra("url")).build()).execute()) {
                    // The URL must answer 200 with an HTML Content-Type, so a banner link the
                    // server cannot serve fails here.
                    assertTrue(page.code() == 200 && page.header("Content-Type").startsWith("text/html"));
                    Matcher title = Pattern.compile("<title>(.*)</title>").matcher(page.body().string());
                    // When no <title> is found, the label ends at the URL.
                    return screen + " " + intent.getStringExtra("url") + (title.find() ? " " + title.group(1) : "");
                }
            case "ForumActivity":
                // forumId defaults to 0 when absent, which gives "forum 0".
                return screen + " forum " + intent.getIntExtra("forumId", 0);
            case "NewSubjectDetailActivity":
                return screen + " " + course.getInt(AppUtils.COURSE_ID) + " type " + course.getInt(AppUtils.COURSE_TYPE);
            case "CommonActivity":
                return screen + " thread " + course.getInt("threadId");
            default:
                return screen;
        }
    }
}

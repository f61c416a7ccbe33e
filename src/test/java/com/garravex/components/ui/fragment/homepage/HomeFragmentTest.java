package com.garravex.components.ui.fragment.homepage;

import static com.garravex.components.ui.OnStandIn.find;
import static com.garravex.components.ui.OnStandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garravex.appedu.R;

import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The home tab lists what the stand-in server holds: its categories and its free live lessons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeFragmentTest {

    @Test
    public void homeListsTheServersCategoriesAndFreeLiveLessons() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            View root = Robolectric.buildActivity(XSMainActivity.class).setup().get().getWindow().getDecorView();
            // The home page refreshes itself 1.5 s after it is made; the lists lay out on later frames.
            for (long end = System.nanoTime() + 60_000_000_000L; !texts(root).contains("素描公开课直播") && System.nanoTime() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            assertTrue(texts(root), texts(root).contains("素描公开课直播"));
            assertTrue(texts(root).contains("色彩"));
            // Each free live's cell shows its state and its times: on air now, or later.
            for (String[] live : new String[][]{{"素描公开课直播", "正在直播"}, {"色彩趣味直播间", "直播时间"}}) {
                View cell = find(root, live[0]);
                while (!(cell.getParent() instanceof RecyclerView)) {
                    cell = (View) cell.getParent();
                }
                assertEquals(live[1], ((TextView) cell.findViewById(R.id.tv_living)).getText().toString());
                String times = ((TextView) cell.findViewById(R.id.tvInfo)).getText().toString();
                assertTrue(times, times.matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d"));
            }
        } finally {
            server.stop();
        }
    }
}

package com.garravex.components.ui.activity.user;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.shown;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garravex.appedu.R;
import com.garravex.service.impl.VipSubjectMoreServiceImpl;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** My collected courses: listed, then all chosen in the edit mode and removed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MyCollectActivityTest {

    @Test
    public void collectedCoursesAreListedAndRemoved() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            signUp("fay");
            Application app = RuntimeEnvironment.getApplication();
            final boolean[] done = new boolean[1];
            // Collecting through the service puts the course into the user's list on the server,
            // and the screen below reads it from there.
            new VipSubjectMoreServiceImpl().addCollection(app, 102, r -> done[0] = r == null);
            await(() -> done[0]);
            // Opened as MeFragment's R.id.me_collect branch does; no view of the Me tab carries that id.
            final MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
            await(() -> shown(collect.getWindow().getDecorView()).contains("素描公开课"));

            // The title's right button enters the edit mode. Select-all and the remove button only
            // act on rows while that mode is on, so this order matters.
            collect.findViewById(R.id.title_right).performClick();
            collect.findViewById(R.id.btnSelectAll).performClick();
            collect.findViewById(R.id.btnCancelAll).performClick();
            // Removal waits for the confirm dialog, and btnYes is its accepting button.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
            await(() -> !shown(collect.getWindow().getDecorView()).contains("素描公开课"));
            // The empty-state text appears only after the list reloads with no rows.
            assertTrue(shown(collect.getWindow().getDecorView()).contains("暂无收藏"));
        } finally {
            server.stop();
        }
    }
}

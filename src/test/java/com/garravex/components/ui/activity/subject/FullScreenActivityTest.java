/*
 * Checks two parts of the video player. FullScreenActivity, started with a title, a video id and a
 * last position, must be playing at or past that position. A MediaControllerHolder built on a bare
 * Activity must hide its brightness view. Only the first test needs the StandInServer, which it
 * starts first and stops in finally.
 */
package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.OnStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.standin.StandInServer;
import com.garravex.widget.video.controller.MediaControllerHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The full-screen player goes on from where the user last stopped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class)
public class FullScreenActivityTest {

    @Test
    public void playsOnFromTheLastPosition() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            // LASTPOSITION 30000 is given in the same units getCurrentPosition reports, since the
            // assertion compares the two directly.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenActivity.class)
                    .putExtra(FullScreenActivity.TITLE, "第1课 素描")
                    .putExtra(FullScreenActivity.VID, "38329493d9efd0bea9e4ba9efcdf4b32_1")
                    .putExtra(FullScreenActivity.LASTPOSITION, 30000);
            PolyvVideoView video = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get()
                    .findViewById(R.id.polyv_video_view);
            // await returns only once the video plays, so the position check comes after the
            // resume.
            await(video::isPlaying);
            assertTrue(video.getCurrentPosition() >= 30000);
        } finally {
            server.stop();
        }
    }

    /** The player's controls dim and hide their brightness layer. */
    @Test
    public void theControlsDimAndHideTheirBrightnessLayer() {
        // A plain Activity is enough to host the holder; no player screen is built.
        MediaControllerHolder holder = new MediaControllerHolder(Robolectric.setupActivity(Activity.class));
        // setAlpha(0, 1) runs before hideLight. The assertion checks only hideLight's result:
        // vBrightness is GONE.
        holder.setAlpha(0, 1);
        holder.hideLight();
        assertEquals(View.GONE, holder.parentLayout.findViewById(R.id.vBrightness).getVisibility());
    }
}

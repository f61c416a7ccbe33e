/*
 * Checks that showPopupWindow toggles the popup, dimming the host activity's window alpha to 0.7
 * when it opens and setting it back to 1 on the next call.
 */
package com.garravex.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PopupRedPacketWindowTest {

    @Test
    public void closingThePacketByItsToggleLightsTheScreenAgain() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        PopupRedPacketWindow popup = new PopupRedPacketWindow(activity, anchor, 1, "王明", "http://www.edu-site.example/a.png");
        // The popup is dismissed before the toggling starts, so the first showPopupWindow below
        // starts from a closed popup.
        popup.dismiss();
        popup.showPopupWindow(anchor);
        // A delta of 0 requires exactly 0.7f and 1f.
        assertEquals(0.7f, activity.getWindow().getAttributes().alpha, 0f);
        // The second call on the same anchor closes the popup and restores full alpha.
        popup.showPopupWindow(anchor);
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
    }
}

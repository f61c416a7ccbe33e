/*
 * Lays a KeyboardLayout out at changing heights and records each state its listener reports,
 * checking which height changes produce which codes.
 */
package com.garravex.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyboardLayoutTest {

    @Test
    public void aShrinkingPageMeansTheKeyboardShowsAndItsFullHeightThatItHid() {
        KeyboardLayout page = new KeyboardLayout(RuntimeEnvironment.getApplication());
        final List<Integer> states = new ArrayList<>();
        page.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                states.add(state);
            }
        });
        // Trace of the four passes: the first pass at 500 reports -1, the drop to 300 reports -3,
        // the further drop to 280 reports nothing, and the return to 500 reports -2, which gives
        // the asserted list.
        page.layout(0, 0, 100, 500);
        page.layout(0, 0, 100, 300);
        page.layout(0, 0, 100, 280);
        page.layout(0, 0, 100, 500);
        assertEquals("[-1, -3, -2]", states.toString());
        // mHasInitWritePost is read directly, so this test must stay in KeyboardLayout's package.
        assertEquals(true, page.mHasInitWritePost);
    }
}

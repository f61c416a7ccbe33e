/*
 * Builds a DefaultTipsHelper attached to a content view inside a FrameLayout, set to hide the
 * content for the empty tip but not for the error tip. It checks what each show and hide call does
 * to the content and tip views, and which click handler a tap reaches.
 */
package com.garravex.widget.tips;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultTipsHelperTest {

    private View content;
    private DefaultTipsHelper helper;
    /**
     * Last status passed to onTipClick. It stays 0 when nothing was reported, since each test gets
     * a fresh instance.
     */
    private int clickedStatus;

    @Before
    public void setUp() {
        FrameLayout page = new FrameLayout(RuntimeEnvironment.getApplication());
        content = new View(RuntimeEnvironment.getApplication());
        page.addView(content);
        // setHideTargetEmpty(true) makes showEmpty hide the content. setHideTargetFailed(false)
        // lets showError keep it visible, as the two tests check.
        helper = new DefaultTipsHelper.Builder()
                .setAttachedView(content)
                .setOnClickTipListener(new DefaultTipsHelper.OnClickTipListener() {
                    @Override
                    public void onTipClick(View view, int status) {
                        clickedStatus = status;
                    }
                })
                .setHideTargetEmpty(true)
                .setHideTargetFailed(false)
                .create(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the message from child 0 of the tip view, which must therefore be a ViewGroup whose
     * first child is a TextView.
     */
    private TextView tipText() {
        return (TextView) ((android.view.ViewGroup) helper.getTipView()).getChildAt(0);
    }

    @Test
    public void anEmptyTipTakesThePlaceOfTheContentAndATapReportsIt() {
        helper.showEmpty("nothing yet");
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.VISIBLE, helper.getTipView().getVisibility());
        assertEquals("nothing yet", tipText().getText().toString());

        // With no per-call listener, the tap goes to the builder's listener with STATUS_EMPTY.
        helper.getTipView().performClick();
        assertEquals(DefaultTipsHelper.STATUS_EMPTY, clickedStatus);

        helper.hideEmpty();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, helper.getTipView().getVisibility());
    }

    @Test
    public void anErrorTipKeepsTheContentWhenAskedAndItsOwnListenerWins() {
        final boolean[] own = {false};
        // The listener given with showError takes the tap in place of the builder's.
        helper.showError("offline", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                own[0] = true;
            }
        });
        assertEquals(View.VISIBLE, content.getVisibility());
        helper.getTipView().performClick();
        assertEquals(true, own[0]);
        // 0 shows that onTipClick was never called.
        assertEquals(0, clickedStatus);

        // hideEmpty leaves an error tip showing. hideAllTipsHlper hides it.
        helper.hideEmpty();
        assertEquals("hideEmpty leaves an error", View.VISIBLE, helper.getTipView().getVisibility());
        helper.hideAllTipsHlper();
        assertEquals(View.GONE, helper.getTipView().getVisibility());
    }
}

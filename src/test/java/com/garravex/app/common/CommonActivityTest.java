/*
 * Starts the hosting screen with a fragment's class name under FragmentFactoryUtil.FRAGMENT_NAME.
 * It finds the fragment by that class name used as its tag. It then checks that the fragment
 * receives a started activity's result exactly once. Asker counts its onActivityResult calls, so a
 * count of 2 would show a double delivery.
 */
package com.garravex.app.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.garravex.app.core.FragmentFactoryUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screen that hosts one fragment by name. */
@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {

    public static class Asker extends Fragment {
        int results;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            results++;
        }
    }

    @Test
    public void aFragmentGetsItsResultOnce() {
        Intent intent = new Intent().putExtra(FragmentFactoryUtil.FRAGMENT_NAME, Asker.class.getName());
        // setup runs the screen through create, start and resume, so the fragment is attached
        // before it is looked up.
        CommonActivity screen = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        Asker asker = (Asker) screen.getSupportFragmentManager().findFragmentByTag(Asker.class.getName());

        // The fragment itself starts the request, so the result must be routed back to it.
        asker.startActivityForResult(new Intent(screen, CommonActivity.class), 5);
        // Robolectric's shadow feeds an OK result for the intent just started back into the
        // screen.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, null);

        assertEquals(1, asker.results);
    }
}

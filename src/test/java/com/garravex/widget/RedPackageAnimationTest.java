/*
 * Checks that startAnimation sets only the first of the three animators running and leaves the
 * second and third not yet running.
 */
package com.garravex.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RedPackageAnimationTest {

    @Test
    public void onlyTheFirstGroupFallsAtOnceTheOthersWaitTheirDelay() {
        RedPackageAnimation rain = new RedPackageAnimation(RuntimeEnvironment.getApplication());
        rain.startAnimation();
        // The animator fields are read directly, so this test shares the widget's package.
        // Animator.isRunning is false while a started animator is still in its start delay, so
        // delayed animators pass the last two asserts.
        assertTrue(rain.mAnimator1.isRunning());
        assertFalse(rain.mAnimator2.isRunning());
        assertFalse(rain.mAnimator3.isRunning());
    }
}

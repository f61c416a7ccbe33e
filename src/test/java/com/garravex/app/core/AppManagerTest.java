/*
 * Checks the order in which AppManager closes the screens it tracks. finishActivity with no
 * argument finishes the screen added last. finishAllActivity with a class spares that class. With
 * null it spares nothing. The screens are only created, so isFinishing shows whether finish was
 * called on each one.
 */
package com.garravex.app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    public static class MainScreen extends Activity {
    }

    public static class OtherScreen extends Activity {
    }

    @Test
    public void logoutClosesEveryScreenButTheMainOne() {
        Activity main = Robolectric.buildActivity(MainScreen.class).create().get();
        Activity first = Robolectric.buildActivity(OtherScreen.class).create().get();
        Activity second = Robolectric.buildActivity(OtherScreen.class).create().get();
        AppManager.getInstance().addActivity(main);
        AppManager.getInstance().addActivity(first);
        AppManager.getInstance().addActivity(second);

        // Only second, the last one added, is finished; first stays open.
        AppManager.getInstance().finishActivity();
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());

        // MainScreen is spared by class, so first closes while main remains.
        AppManager.getInstance().finishAllActivity(MainScreen.class);
        assertTrue(first.isFinishing());
        assertFalse(main.isFinishing());

        // A null class spares none, so main closes too.
        AppManager.getInstance().finishAllActivity(null);
        assertTrue(main.isFinishing());
    }
}

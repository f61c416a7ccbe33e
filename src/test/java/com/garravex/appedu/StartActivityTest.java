/*
 * Starts the splash activity under Robolectric and checks where it goes. With no flag stored for
 * the app's version name, it hands over to the guide, whose button leads to the main screen, and a
 * second start then goes straight to the main screen. With the flag stored as false, a view link's
 * type query reaches the main screen as an extra. With an advert file present and its key stored,
 * the splash stays and shows a countdown. Each test gets a fresh preferences helper in setUp, and
 * started activities are read back from the application's shadow in start order.
 */
package com.garravex.appedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.garravex.components.ui.OnStandIn;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.utils.AndroidUtils;
import com.garravex.utils.FileUtil;
import com.garravex.utils.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The splash screen: the guide on a version's first run, the main screen afterwards, and a stored
 * advert with its countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The preferences helper keeps the store of the first application it saw; each test has a new one.
        Field instance = PreferencesUtil.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * setup() takes the activity through creation to a resumed, visible state, so whatever it
     * starts in those steps is already recorded.
     */
    private ActivityController<StartActivity> start(Intent intent) {
        return Robolectric.buildActivity(StartActivity.class, intent).setup();
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * The version name is the preference key; false under it marks this version as already run.
     */
    private void notFirstRun() {
        PreferencesUtil.getInstance(app).setValue(AndroidUtils.getAppVersionName(app), false);
    }

    @Test
    public void firstRunGoesThroughTheGuideOnce() {
        StartActivity activity = start(launcher()).get();
        // On a first run the splash finishes at once, with the guide as the next started activity.
        assertTrue(activity.isFinishing());
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        // On its last page the guide's button says what it does.
        ((ViewPager) guideActivity.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        // The pager is put on item 1 without animation; tap then clicks the nearest clickable view
        // holding that text.
        OnStandIn.tap(guideActivity.getWindow().getDecorView(), "进入");
        assertTrue(guideActivity.isFinishing());
        assertEquals(XSMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A second launch in the same test sees what the guide left stored and opens the main
        // screen, not the guide.
        start(launcher());
        assertEquals(XSMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterRunOpensTheMainScreenWithTheLinksType() {
        notFirstRun();
        // The splash passes the link's type query on as a string extra, hence "3" rather than a
        // number.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.garravex.appedu://open?type=3"));

        StartActivity activity = start(link).get();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        assertEquals(XSMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("type"));
    }

    @Test
    public void storedAdvertCountsDownAndItsCountdownSkipsIt() throws Exception {
        notFirstRun();
        // The advert is read from external storage, so read permission and a mounted state must be
        // set before the default folder is made.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtil.initDefaultFolder();
        // The file's name is the same value stored under key_adv_url_md5 below; that match is what
        // makes the splash treat the advert as stored.
        File advert = new File(FileUtil.getTnstance().getAppSDFiles() + "/adv/0cc175b9c0f1b6a831c399e269772661.jpg");
        advert.getParentFile().mkdirs();
        // An empty file is enough; the assertion also requires that it did not exist before.
        assertTrue(advert.createNewFile());
        PreferencesUtil.getInstance(app).setValue("key_adv_url_md5", "0cc175b9c0f1b6a831c399e269772661");

        StartActivity activity = start(launcher()).get();
        // Nothing is started at once: the splash stays while the advert shows.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The countdown text checked below is the one after one second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView countdown = activity.findViewById(R.id.tv_time_count);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_front_cover).getVisibility());
        assertEquals("3 | 跳过", countdown.getText().toString());

        // Clicking the countdown ends the wait early and opens the main screen.
        countdown.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(XSMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

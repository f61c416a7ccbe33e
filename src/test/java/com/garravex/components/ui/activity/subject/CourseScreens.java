package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.OnStandIn.find;
import static com.garravex.components.ui.OnStandIn.texts;
import static com.garravex.components.ui.OnStandIn.touchWord;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the course tests share: the user's way through the screens, from the main screen on. */
final class CourseScreens {
    private static final Map<Activity, ActivityController<? extends Activity>> OPENED = new HashMap<>();

    private CourseScreens() {
    }

    /** The device is on Wi-Fi, where lessons play without asking. */
    static void onWifi() {
        onNetwork(ConnectivityManager.TYPE_WIFI);
    }

    static void onNetwork(int type) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The main screen, once its home page shows the categories. */
    static Activity main() throws InterruptedException {
        ActivityController<XSMainActivity> c = Robolectric.buildActivity(XSMainActivity.class).setup();
        OPENED.put(c.get(), c);
        waitFor(c.get(), "色彩");
        return c.get();
    }

    /** From the main screen: a category shortcut, a tab of course kinds, a course. */
    static Activity openCourse(String category, String kind, String course) throws Exception {
        Activity list = open(main(), category);
        tap(list, kind);
        Activity detail = open(list, course);
        waitFor(detail, course);
        return detail;
    }

    /** Taps the text and opens the screen that the tap starts (the main screen's permission request aside). */
    static Activity open(Activity from, String text) throws Exception {
        tap(from, text);
        return next();
    }

    /** The screen that is started next (once the stand-in answered, if need be), opened. */
    static Activity next() throws Exception {
        Intent[] next = new Intent[1];
        assertTrue("no screen was opened", until(() -> {
            do {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (next[0] != null && next[0].getComponent().getClassName().endsWith("PermissionsActivity"));
            return next[0] != null;
        }));
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup();
        OPENED.put(c.get(), c);
        return c.get();
    }

    /** Back, as the user leaves the screen. */
    static void leave(Activity a) throws InterruptedException {
        a.onBackPressed();
        OPENED.remove(a).pause().stop().destroy();
        settle(1000);
    }

    /** Turns the phone as Android does once the screen asked for it (qualifiers "+land" or "+port"). */
    static void turn(Activity a, String qualifiers) throws InterruptedException {
        RuntimeEnvironment.setQualifiers(qualifiers);
        OPENED.get(a).configurationChange();
        settle(500);
    }

    /** The first-time guide of a VIP course, touched by its words: on, on, (not again), got it. */
    static void passGuide(Activity detail, boolean notAgain) {
        touchWord(root(detail), "下一步");
        touchWord(root(detail), "下一步");
        if (notAgain) {
            detail.findViewById(R.id.checkbox).performClick();
        }
        touchWord(root(detail), "我知道了");
    }

    /** Taps the row of the open dialog's list that shows the text. */
    static void tapInDialog(String text) throws InterruptedException {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue("no " + text + " in\n" + texts(dialog), until(() -> find(dialog, text) != null));
        View row = find(dialog, text);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static boolean shown(Activity a, String text) {
        return find(root(a), text) != null;
    }

    /** A tap on the text, once it shows, reaches the innermost view around it that takes taps. */
    static void tap(Activity a, String text) throws InterruptedException {
        waitFor(a, text);
        View v = find(root(a), text);
        while (!v.hasOnClickListeners()) {
            ViewParent p = v.getParent();
            assertTrue("nothing takes a tap on " + text, p instanceof View);
            v = (View) p;
        }
        v.performClick();
    }

    static void waitFor(Activity a, String text) throws InterruptedException {
        assertTrue("no " + text + " in\n" + texts(root(a)), until(() -> shown(a, text)));
    }

    /** Waits for the toast with the text. */
    static void toast(String text) throws InterruptedException {
        assertTrue("toast: " + ShadowToast.getTextOfLatestToast(), until(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Runs the app's clock on while the stand-in answers, for at most a minute; whether done came. */
    static boolean until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.nanoTime() + 60_000_000_000L; System.nanoTime() < end; ) {
            if (done.getAsBoolean()) {
                return true;
            }
            settle(50);
        }
        return done.getAsBoolean();
    }

    static void settle(int millis) throws InterruptedException {
        for (int k = 0; k < millis / 50; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}

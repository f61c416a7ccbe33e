package com.garravex.appedu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README.md), not part of the test run: opens the launcher activity of the
 * manifest, with its Application, the way Android does, or the activity named by -Dactivity=NAME,
 * then follows the screens it opens until one stays (on a first run it turns the guide to its last
 * page and taps its button, as the user does). Each screen, once settled, has its texts printed
 * and its window drawn to a PNG under app/target/screens/. The stand-in for the app's server runs meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            open();
        } finally {
            server.stop();
        }
    }

    private void open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        }
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            settle(activity);
            show(activity, screen);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            if (!activity.isFinishing()) {
                enterFromGuide(activity);
            }
            intent = activity.isFinishing() ? shadowOf(app).getNextStartedActivity() : null;
        }
    }

    /**
     * Runs the main looper until the screen has settled: its views' texts and sizes unchanged for
     * two seconds of the looper's time and one of real time (the home page refreshes itself 1.5 s
     * after it opens, and the stand-in answers meanwhile), for at most twenty seconds, or until
     * the screen finishes.
     */
    private static void settle(Activity activity) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        String last = null;
        int still = 0;
        for (int k = 0; k < 200 && still < 20 && !activity.isFinishing(); k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            String now = state(root);
            still = now.equals(last) ? still + 1 : 0;
            last = now;
        }
    }

    private static String state(View view) {
        StringBuilder out = new StringBuilder().append(view.getVisibility()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight());
        if (view instanceof TextView) {
            out.append(' ').append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append('(').append(state(group.getChildAt(i))).append(')');
            }
        }
        return out.toString();
    }

    /**
     * The first run's guide stays until the user turns to its last page and taps its button: done
     * here as the user would, so that the start goes on to the main screen.
     */
    private static void enterFromGuide(Activity activity) {
        View button = activity.findViewById(R.id.experience_iv);
        if (!(activity instanceof GuideActivity) || button == null) {
            return;
        }
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("  (tapped: the guide's last page, its button)");
        button.performClick();
    }

    private static void show(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        printTexts(root, "  ");
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (picture: " + file.getAbsolutePath() + ")");
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}

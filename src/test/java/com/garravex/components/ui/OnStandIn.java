package com.garravex.components.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravex.app.core.Result;
import com.garravex.service.impl.AccountServiceImpl;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the forum and message tests share: a user signed up through the app, waiting for answers, a screen's texts. */
public final class OnStandIn {

    private OnStandIn() {
    }

    /**
     * Runs the main looper until done holds, for at most ten seconds, while the stand-in answers;
     * its clock goes on as the time passes, so what the screens post with a delay runs too.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int k = 0; k < 500 && !done.getAsBoolean(); k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Signs up a user the way the app's register screen does; the session is then this user's. */
    public static void signUp(String name) throws InterruptedException {
        final Result[] result = new Result[1];
        final boolean[] done = new boolean[1];
        new AccountServiceImpl().registerForServer(RuntimeEnvironment.getApplication(), r -> {
            result[0] = r;
            done[0] = true;
        }, name, "secret1", "", "", "");
        await(() -> done[0]);
        assertNull(result[0] == null ? null : result[0].getContent(), result[0]);
    }

    /** The texts of the view and all views within it, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                out.append(texts(((ViewGroup) view).getChildAt(k)));
            }
        }
        return out.toString();
    }
}

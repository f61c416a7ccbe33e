package com.garravex.components.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.garravex.app.core.Result;
import com.garravex.app.entity.ApiConstants;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.service.impl.AccountServiceImpl;
import com.garravex.standin.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What the forum, message and account tests share: a user signed up through the app, waiting for
 * answers, a screen's texts, the main screen on one of its tabs, taps on what a screen shows and
 * the screen a tap opens.
 */
public final class OnStandIn {

    private OnStandIn() {
    }

    /**
     * Runs the main looper until done holds, for at most a minute, while the stand-in answers;
     * its clock goes on as the time passes, so what the screens post with a delay runs too.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.nanoTime() + 60_000_000_000L; !done.getAsBoolean() && System.nanoTime() < end; ) {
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

    /** Signs up a user with a phone the way the app's older register call does, with the code the stand-in keeps for it. */
    public static void signUp(String name, String mobile, StandInServer server) throws InterruptedException {
        server.store().smsCodes.put(mobile, "135246");
        final boolean[] done = new boolean[1];
        new AccountServiceImpl().registerForServer(RuntimeEnvironment.getApplication(), r -> done[0] = r == null,
                name, "secret1", "", mobile, "135246");
        await(() -> done[0]);
    }

    /**
     * Posts a form from another device, not through the app, whose own session stays as it is;
     * the value of the session cookie that the stand-in answers with, or null.
     */
    public static String fromAnotherDevice(String url, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int k = 0; k + 1 < form.length; k += 2) {
            body.add(form[k], form[k + 1]);
        }
        Response answer = new OkHttpClient().newCall(new Request.Builder().url(url).post(body.build()).build()).execute();
        answer.close();
        for (String header : answer.headers("Set-Cookie")) {
            if (header.startsWith(ApiConstants.COOKIE_NAME + "=")) {
                return header.substring(header.indexOf('=') + 1, header.indexOf(';'));
            }
        }
        return null;
    }

    /** The main screen on its Me tab, for a user who granted the permissions it asks for at an earlier start. */
    public static XSMainActivity openMeTab() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        XSMainActivity main = Robolectric.buildActivity(XSMainActivity.class).setup().get();
        main.findViewById(R.id.content_rb_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens the screen that from started last, as Android does, and checks that it is of the class given. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Does the part of the picture code page that VerifyGraphActivity loaded, which Robolectric's
     * WebView does not run: fetches the page with the cookie that the screen set, types the
     * picture's code (read from the stand-in, as a user reads the picture) and sends it, then calls
     * the app's bridge as the page's script does: countDown and closePage, or mobileValidatorFail.
     */
    public static void passPictureCode(Activity page, StandInServer server) throws Exception {
        WebView web = page.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        String cookie = CookieManager.getInstance().getCookie(url);
        OkHttpClient http = new OkHttpClient();
        Request.Builder get = new Request.Builder().url(url);
        if (cookie != null) {
            get.header("Cookie", cookie);
        }
        String html = http.newCall(get.build()).execute().body().string();
        Matcher key = Pattern.compile("name=\"key\" value=\"(\\d+)\"").matcher(html);
        assertTrue(html, key.find());
        Request.Builder post = new Request.Builder().url(url).post(new FormBody.Builder()
                .add("key", key.group(1)).add("tncode", server.store().captchas.get(key.group(1))).build());
        if (cookie != null) {
            post.header("Cookie", cookie);
        }
        JsonObject answer = JsonParser.parseString(http.newCall(post.build()).execute().body().string()).getAsJsonObject();
        Object bridge = shadowOf(web).getJavascriptInterface("webviewJsEvent");
        String message = answer.get("message").getAsString();
        if (answer.get("status").getAsInt() == 200) {
            call(bridge, "countDown", message);
            call(bridge, "closePage", null);
        } else {
            call(bridge, "mobileValidatorFail", message);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void call(Object bridge, String name, String arg) throws Exception {
        Method method = arg == null ? bridge.getClass().getMethod(name) : bridge.getClass().getMethod(name, String.class);
        method.setAccessible(true);
        if (arg == null) {
            method.invoke(bridge);
        } else {
            method.invoke(bridge, arg);
        }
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

    /** The texts of the views within view that are on the screen (not hidden, not on a page aside), one a line. */
    public static String shown(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                out.append(shown(((ViewGroup) view).getChildAt(k)));
            }
        }
        return out.toString();
    }

    /** The main screen, on the tab that the bottom button tabId opens. */
    public static XSMainActivity mainTab(int tabId) {
        XSMainActivity main = Robolectric.buildActivity(XSMainActivity.class).setup().get();
        main.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The view of the main screen's tab that shows fragment. */
    public static View tabView(XSMainActivity main, Class<? extends Fragment> fragment) {
        for (Fragment shown : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(shown)) {
                return shown.getView();
            }
        }
        throw new AssertionError(fragment.getSimpleName() + " is not a tab");
    }

    /** Taps the view that shows text, or the nearest one around it that takes taps. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertTrue(text + " is not on the screen", view != null);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the middle of the word shown in root's window, as a finger does: the touch reaches whatever lies under the word. */
    public static void touchWord(View root, String word) {
        View view = find(root, word);
        assertTrue(word + " is not on the screen", view != null);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls view onto the screen as a user's swipe does, checks that some of it is seen there, and taps it. */
    public static void scrollAndTap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect seen = new Rect();
        assertTrue("no room on the screen for " + view, view.getGlobalVisibleRect(seen) && seen.height() > 0);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks that the screen's views stand in the order given, each below the one before, as a form reads. */
    public static void readsDown(Activity screen, int... ids) {
        shadowOf(Looper.getMainLooper()).idle();
        int bottom = 0;
        for (int id : ids) {
            View view = screen.findViewById(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(screen.getResources().getResourceEntryName(id) + " is not below the view before it",
                    view.isShown() && view.getHeight() > 0 && at[1] >= bottom);
            bottom = at[1] + view.getHeight();
        }
    }

    /** Whether b stands on a's line (their heights overlap), to its right. */
    public static boolean beside(View a, View b) {
        int[] at = new int[2];
        int[] to = new int[2];
        a.getLocationInWindow(at);
        b.getLocationInWindow(to);
        return to[0] >= at[0] + a.getWidth() && to[1] < at[1] + a.getHeight() && at[1] < to[1] + b.getHeight();
    }

    /** The first view within view that shows the text, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                TextView found = find(((ViewGroup) view).getChildAt(k), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The page that pager's tabs have chosen. Under Robolectric no frame is drawn, so a pager that
     * scrolls smoothly to the page never gets there; the page is the one laid out at its place.
     */
    public static View currentPage(ViewPager pager) {
        for (int k = 0; k < pager.getChildCount(); k++) {
            View page = pager.getChildAt(k);
            if (page.getLeft() == pager.getCurrentItem() * (pager.getWidth() + pager.getPageMargin())) {
                return page;
            }
        }
        throw new AssertionError("no page " + pager.getCurrentItem());
    }

    /** The screen of the given class that the app started last, made and shown as Android does. */
    public static <A extends Activity> A opened(Class<A> screen) {
        Intent intent;
        Intent last = null;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                last = intent;
            }
        }
        assertTrue(screen.getSimpleName() + " was not opened", last != null);
        return Robolectric.buildActivity(screen, last).setup().get();
    }
}

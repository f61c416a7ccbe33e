package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the live tests share: the steps from the main screen to a live course's room. */
public final class LiveSteps {

    private LiveSteps() {
    }

    /** The user has let the app use the phone's storage, camera and microphone. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    /** The phone is on Wi-Fi. */
    public static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The phone has no network. */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Creates the services that the app has started so far, as Android does. */
    @SuppressWarnings("unchecked")
    public static void startServices() throws Exception {
        for (Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); intent != null;
             intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent)
                    .create().startCommand(0, 1);
        }
    }

    /** The last activity that open made, to turn it as Android does. */
    public static ActivityController<? extends Activity> opened;

    /** Opens the activity that the intent names, as Android does. */
    public static Activity open(Intent intent) throws Exception {
        opened = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup();
        return opened.get();
    }

    /** The main screen's home tab, a tap on the free live lesson named: the intro that it opens. */
    public static LiveInfoActivity fromHome(String name) throws Exception {
        XSMainActivity main = Robolectric.buildActivity(XSMainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // The home page refreshes itself 1.5 s after it is made.
        for (long end = System.nanoTime() + 60_000_000_000L; find(root, name) == null && System.nanoTime() < end; ) {
            settle(100);
        }
        View item = find(root, name);
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        return (LiveInfoActivity) open(shadowOf(main).getNextStartedActivity());
    }

    /** From the intro: signs up for the course (confirming) and taps 进入直播; the room that opens. */
    public static Activity enter(LiveInfoActivity info) throws Exception {
        TextView register = info.findViewById(R.id.register);
        await(register::isEnabled);
        register.performClick();
        settle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        await(() -> "进入直播".equals(register.getText().toString()));
        register.performClick();
        return open(shadowOf(info).getNextStartedActivity());
    }

    /** Checks the room asked for the orientation and turns the phone to it, as Android does. */
    public static void turn(String qualifiers, Activity room, int requested) throws Exception {
        assertEquals(requested, room.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers(qualifiers);
        opened.configurationChange();
        settle(500);
    }

    /** Runs the main looper, its clock going on, until done holds (for at most a minute). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.nanoTime() + 60_000_000_000L; !done.getAsBoolean() && System.nanoTime() < end; ) {
            settle(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs the main looper for the time given (in steps of 100 ms, while the stand-in answers). */
    public static void settle(int millis) throws InterruptedException {
        for (int k = 0; k <= millis / 100; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis)));
            Thread.sleep(20);
        }
    }
}

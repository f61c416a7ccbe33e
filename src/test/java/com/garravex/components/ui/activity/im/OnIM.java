package com.garravex.components.ui.activity.im;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.touchWord;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.app.im.IMConstants;
import com.garravex.app.im.IMDaoServiceImpl;
import com.garravex.app.im.IMEngineService;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.service.impl.AccountServiceImpl;
import com.garravex.zxing.activity.CaptureActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLDecoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * What the IM jobs' tests share: another user on a plain socket.io client, the app's user signed up
 * with the IM service that the app starts running as Android runs it, and the main screen's way to
 * the message centre.
 */
final class OnIM {

    private OnIM() {
    }

    /** Another user, signed up through the app first, on a socket of their own; "message" events land in inbox. */
    static final class Other {
        final int id;
        final Socket socket;
        final BlockingQueue<String> inbox = new LinkedBlockingQueue<>();

        Other(String name) throws Exception {
            signUp(name);
            String sign = URLDecoder.decode(new AccountServiceImpl().checkUserCookieExists(RuntimeEnvironment.getApplication()).value(), "utf-8");
            IO.Options options = new IO.Options();
            options.forceNew = true;
            options.transports = new String[]{"websocket"};
            socket = IO.socket(IMConstants.SERVER_HOST, options);
            for (String event : new String[]{"message", "responseAddFriend"}) {
                socket.on(event, args -> inbox.add(event + " " + args[0]));
            }
            socket.connect();
            id = new JSONObject(emit("login", new JSONObject().put("sign", sign))).getJSONObject("data").getInt("id");
        }

        /** The data of the acknowledgement (or the error). */
        String emit(String event, JSONObject data) throws InterruptedException {
            BlockingQueue<String> ack = new LinkedBlockingQueue<>();
            socket.emit(event, data, (Ack) args -> ack.add(String.valueOf(args.length > 1 && args[1] != null ? args[1] : args[0])));
            return ack.poll(10, TimeUnit.SECONDS);
        }
    }

    /** Signs the app's user up and runs the IM service that the sign-up starts, until its log-in has stored the contact groups. */
    static int signUpWithIM(String name) throws Exception {
        signUp(name);
        return runIM();
    }

    /** Runs the IM service that the app's last log-in asked for, until the IM log-in has stored the contact groups; the user's id. */
    static int runIM() throws Exception {
        Intent service = null;
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); i != null;
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            service = IMEngineService.class.getName().equals(i.getComponent().getClassName()) ? i : service;
        }
        Robolectric.buildService(IMEngineService.class, service).create().startCommand(0, 1);
        final int me = XSApplication.getInstance().getAccount().getUserModel().getId();
        await(() -> !new IMDaoServiceImpl().getFriendGroupsListModel(me).isEmpty());
        return me;
    }

    /** The message centre, opened from the Me tab of the main screen, on the tab titled tab. */
    static Activity messages(String tab) {
        XSMainActivity main = Robolectric.buildActivity(XSMainActivity.class).setup().get();
        main.findViewById(R.id.content_rb_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.me_message_layout).performClick();
        Activity centre = Robolectric.buildActivity(com.garravex.components.ui.activity.user.MyMassageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View title = withText(centre.getWindow().getDecorView(), tab);
        assertTrue(tab, title != null);
        title.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return centre;
    }

    /** The first view within root whose text is text, or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++) {
                View found = withText(((ViewGroup) root).getChildAt(k), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity that the screen started last, made and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The text of the QR code that the image view shows, read as a camera reads it. */
    static String readCode(ImageView code) throws Exception {
        Bitmap b = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
    }

    /**
     * 我的消息 → 更多 → 扫一扫, touched where their words stand, with the camera allowed; the scanner (which
     * reads nothing on this machine) answers as it does once it has read text. The message centre.
     */
    static Activity scan(String text) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity centre = messages("私信");
        touchWord(centre.getWindow().getDecorView(), "更多");
        touchWord(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "扫一扫");
        ShadowActivity.IntentForResult scanner = shadowOf(centre).getNextStartedActivityForResult();
        while (scanner != null && !CaptureActivity.class.getName().equals(scanner.intent.getComponent().getClassName())) {
            scanner = shadowOf(centre).getNextStartedActivityForResult();
        }
        assertNotNull("the scanner did not open", scanner);
        shadowOf(centre).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("result", text));
        shadowOf(Looper.getMainLooper()).idle();
        return centre;
    }

    /** Hands the result of the screen that finished to the screen that started it for one, as Android does. */
    static void giveBack(Activity to, Activity finished) {
        ShadowActivity.IntentForResult started = shadowOf(to).getNextStartedActivityForResult();
        while (started != null && !finished.getClass().getName().equals(started.intent.getComponent().getClassName())) {
            started = shadowOf(to).getNextStartedActivityForResult();
        }
        assertNotNull(finished.getClass().getSimpleName() + " was not started for a result", started);
        shadowOf(to).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}

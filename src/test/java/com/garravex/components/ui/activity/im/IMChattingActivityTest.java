package com.garravex.components.ui.activity.im;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.find;
import static com.garravex.components.ui.OnStandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.garravex.app.core.net.CookieManger;
import com.garravex.app.core.net.PersistentCookieStores;
import com.garravex.app.im.IMDaoServiceImpl;
import com.garravex.app.im.IMEngineService;
import com.garravex.appedu.R;
import com.garravex.standin.StandInServer;
import com.garravex.standin.Store;
import com.garravex.store.entity.MessageRecordModel;
import com.garravex.widget.IMEmoticonsKeyBoard;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** A chat with messages both ways: a message received while the app runs is in 私信, opens its chat, the reply reaches the other user (laid on the right, above the input bar), and their answer shows in the open chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class IMChattingActivityTest {

    /** The app's cookie jar keeps its store in a static field, made with the first test's application; each test's is its own, as in a fresh process. */
    @Before
    public void freshCookieStore() throws Exception {
        Field store = CookieManger.class.getDeclaredField("cookieStore");
        store.setAccessible(true);
        store.set(null, new PersistentCookieStores(RuntimeEnvironment.getApplication()));
    }

    /** The IM service that a test ran ends with it, as with its process; the next test starts its own. */
    @After
    public void stopIM() throws Exception {
        Field instance = IMEngineService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((IMEngineService) instance.get(null)).onDestroy();
        }
    }

    @Test
    public void aMessageReceivedIsListedAndAnswered() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            OnIM.Other bob = new OnIM.Other("bob");
            int amy = OnIM.signUpWithIM("amy");
            bob.emit("sendMessage", new JSONObject().put("type", "T")
                    .put("session", new JSONObject().put("id", amy).put("type", "P"))
                    .put("content", new JSONObject().put("text", "你好，我是bob")));

            final Activity centre = OnIM.messages("私信");
            await(() -> OnIM.withText(centre.getWindow().getDecorView(), "你好，我是bob") != null);
            View row = OnIM.withText(centre.getWindow().getDecorView(), "你好，我是bob");
            while (row.getId() != R.id.rowFG) {
                row = (View) row.getParent();
            }
            row.performClick();
            final IMChattingActivity chat = OnIM.next(centre, IMChattingActivity.class);
            assertTrue(texts(chat.getWindow().getDecorView()).contains("你好，我是bob"));

            IMEmoticonsKeyBoard bar = chat.findViewById(R.id.ek_bar);
            bar.getEtChat().setText("你好bob");
            bar.getBtnSend().performClick();
            await(() -> texts(chat.getWindow().getDecorView()).contains("你好bob"));
            // One's own message is laid on the right, the other's on the left; the list is above the input bar.
            shadowOf(Looper.getMainLooper()).idle();
            View mine = find(chat.getWindow().getDecorView(), "你好bob");
            View theirs = find(chat.getWindow().getDecorView(), "你好，我是bob");
            assertTrue(left(mine) > left(theirs) && left(mine) + mine.getWidth() > chat.getWindow().getDecorView().getWidth() * 3 / 4);
            assertTrue(top(mine) < top(bar) && top(chat.findViewById(R.id.swipe_target)) < top(bar));
            assertEquals("message {\"sid\":\"" + amy + "\"}", bob.inbox.poll(10, TimeUnit.SECONDS));
            String history = bob.emit("getMessages", new JSONObject().put("destId", amy).put("currentMessageId", "1").put("size", "20"));
            assertEquals("你好bob", new JSONObject(history).getJSONArray("data").getJSONObject(0).getJSONObject("content").getString("text"));

            bob.emit("sendMessage", new JSONObject().put("type", "T")
                    .put("session", new JSONObject().put("id", amy).put("type", "P"))
                    .put("content", new JSONObject().put("text", "收到")));
            await(() -> texts(chat.getWindow().getDecorView()).contains("收到"));
        } finally {
            server.stop();
        }
    }

    /** A text written while offline is kept as unsent, and what the other user sends afterwards still arrives in the open chat. */
    @Test
    public void aTextWrittenOfflineLetsLaterMessagesArrive() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            OnIM.Other bob = new OnIM.Other("bob");
            int amy = OnIM.signUpWithIM("amy");
            final IMChattingActivity chat = chatOpenedBy(bob, amy, "在吗");
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo online = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
            IMEmoticonsKeyBoard bar = chat.findViewById(R.id.ek_bar);
            bar.getEtChat().setText("稍后再说");
            bar.getBtnSend().performClick();
            shadowOf(cm).setActiveNetworkInfo(online);
            bob.emit("sendMessage", new JSONObject().put("type", "T")
                    .put("session", new JSONObject().put("id", amy).put("type", "P"))
                    .put("content", new JSONObject().put("text", "我回来了")));
            await(() -> texts(chat.getWindow().getDecorView()).contains("我回来了"));
        } finally {
            server.stop();
        }
    }

    /** A picture whose message the chat server refuses stays in the chat as unsent, with its own file, and is kept so. */
    @Test
    @SuppressWarnings("unchecked")
    public void aPictureNotSentStaysAsUnsent() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            OnIM.Other bob = new OnIM.Other("bob");
            int amy = OnIM.signUpWithIM("amy");
            final IMChattingActivity chat = chatOpenedBy(bob, amy, "发张图");
            // The chat server has lost the app's user and refuses the message; the upload still goes through on the session, now bob's.
            Field sessions = Store.class.getDeclaredField("sessions");
            sessions.setAccessible(true);
            ((Map<String, Integer>) sessions.get(server.store())).replaceAll((token, id) -> id == amy ? bob.id : id);
            server.store().users.remove(amy);
            chat.findViewById(R.id.layout_picture).performClick();
            Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            File png = new File(chat.getCacheDir(), "sketch.png");
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
            final ListView list = chat.findViewById(R.id.swipe_target);
            await(() -> list.getCount() == 2);
            MessageRecordModel unsent = (MessageRecordModel) list.getItemAtPosition(1);
            assertEquals(1, (int) unsent.getSendState());
            assertEquals(png.getPath(), unsent.getUrl());
            List<MessageRecordModel> kept = new IMDaoServiceImpl().queryMessageRecord(String.valueOf(bob.id), amy, 0);
            assertEquals(png.getPath(), kept.get(kept.size() - 1).getUrl());
            assertEquals(1, (int) kept.get(kept.size() - 1).getSendState());
        } finally {
            server.stop();
        }
    }

    /** The chat with bob, opened from 私信 once his text has arrived. */
    private static IMChattingActivity chatOpenedBy(OnIM.Other bob, int me, String text) throws Exception {
        bob.emit("sendMessage", new JSONObject().put("type", "T")
                .put("session", new JSONObject().put("id", me).put("type", "P"))
                .put("content", new JSONObject().put("text", text)));
        final Activity centre = OnIM.messages("私信");
        await(() -> OnIM.withText(centre.getWindow().getDecorView(), text) != null);
        View row = OnIM.withText(centre.getWindow().getDecorView(), text);
        while (row.getId() != R.id.rowFG) {
            row = (View) row.getParent();
        }
        row.performClick();
        return OnIM.next(centre, IMChattingActivity.class);
    }

    private static int left(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0];
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }
}

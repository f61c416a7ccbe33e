package com.garravex.app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.garravex.app.core.XSApplication;
import com.garravex.app.im.model.IMContactsFriendData;
import com.garravex.app.im.model.IMUserModel;
import com.garravex.app.im.model.MsgContentTModel;
import com.garravex.app.im.model.SendMessageModel;
import com.garravex.app.im.model.SessionModel;
import com.garravex.bean.MessageResultData;
import com.garravex.bean.SessionMessageData;
import com.garravex.service.impl.AccountServiceImpl;
import com.garravex.standin.StandInServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.Cookie;

/**
 * The IM engine against the stand-in's chat server: a friend's request is agreed, the friend shows in
 * the list, a message goes each way and counts as unread until fetched. The other user is a plain
 * socket.io client with their cookie.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class)
public class XSIMEngineTest {
    /**
     * One server instance is started before any test of the class and stopped after all of them.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.startForThisJvm();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls every 50 ms of real time, idling the main looper each round so callbacks posted there
     * run, until the supplier gives non-null or 60 s (60_000_000_000 ns) pass. It then asserts
     * non-null, so a timeout fails the test instead of returning null. The supplier is read again
     * for the result, so it must keep its value once set.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (long end = System.nanoTime() + 60_000_000_000L; value.get() == null && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(value.get());
        return value.get();
    }

    /** Registers and logs in through the app's account service; the session cookie it keeps. */
    private static Cookie logIn(String name) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<Boolean> done = new AtomicReference<>();
        // The register callback ignores its result and only marks that it arrived, so the login
        // below runs whatever registration answered.
        new AccountServiceImpl().registerForServer(context, r -> done.set(true), name, "secret7", "", "", "");
        await(done::get);
        // Cleared so the next await waits for the login's own callback instead of ending at once
        // on the registration's true.
        done.set(null);
        AccountServiceImpl account = new AccountServiceImpl();
        // A null result means success and sets true; any other result sets false, which still ends
        // the wait and then fails the assertEquals instead of timing out.
        account.loginForServer(context, r -> done.set(r == null), name, "secret7");
        assertEquals(true, await(done::get));
        // The session cookie kept after login; the engine and the raw socket both log in with such
        // a cookie.
        return account.checkUserCookieExists(context);
    }

    /** Keeps the reply; made as an anonymous subclass so that the engine reads the reply's type. */
    private abstract static class Into<T> extends OnAckResultCallback<T> {
        private final AtomicReference<T> out;

        Into(AtomicReference<T> out) {
            this.out = out;
        }

        @Override
        public void onAckResult(T result) {
            out.set(result);
        }

        @Override
        public void onAckResultError(String errorMessage) {
            // An error reply becomes an assertion failure, and out is left unset.
            throw new AssertionError(errorMessage);
        }
    }

    /**
     * Sends the event on the raw socket and blocks up to 10 s for its acknowledgement, returning
     * null if none comes. The value kept is the ack's second argument when present and non-null,
     * otherwise its first argument as a string. For example, an ack of (null, {data}) yields the
     * object, and an ack of ("err") yields "err". The ack must carry at least one argument.
     */
    private static Object emit(Socket socket, String event, JSONObject data) throws InterruptedException {
        BlockingQueue<Object> ack = new LinkedBlockingQueue<>();
        socket.emit(event, data, (Ack) args -> ack.add(args.length > 1 && args[1] != null ? args[1] : String.valueOf(args[0])));
        return ack.poll(10, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void friendIsListedAndMessagesGoBothWays() throws Exception {
        Cookie bob = logIn("bob");
        Cookie amy = logIn("amy");
        // Read after both log-ins, so this is the id of the account logged in last, which the
        // engine uses.
        int amyId = XSApplication.getInstance().getAccount().getUserModel().getId();

        AtomicReference<IMUserModel> loggedIn = new AtomicReference<>();
        AtomicReference<String> newMessageFrom = new AtomicReference<>();
        AtomicReference<String> unread = new AtomicReference<>();
        // The proxy records only the three listener calls the test checks and returns null for
        // every call.
        IMEventsListener listener = (IMEventsListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IMEventsListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onLoginSuccess")) {
                        loggedIn.set((IMUserModel) args[0]);
                    } else if (method.getName().equals("onCurrentMessage")) {
                        newMessageFrom.set((String) args[0]);
                    } else if (method.getName().equals("onGetUnreadMessage")) {
                        unread.set((String) args[0]);
                    }
                    return null;
                });
        // Pins the engine to IMConstants.SERVER_HOST, the host the raw client below also uses.
        XSIMEngine engine = new XSIMEngine() {
            @Override
            public String getServerHostUrl() {
                return IMConstants.SERVER_HOST;
            }
        };
        engine.setIMStatusListener(listener);
        engine.initListener();
        engine.initSocket(amy);
        engine.connect();
        // Waits for onLoginSuccess, so the engine is logged in before the other user acts.
        await(loggedIn::get);

        IO.Options options = new IO.Options();
        // forceNew gives the raw client a connection of its own instead of sharing one with the
        // engine's socket to the same host, and the transport is websocket only.
        options.forceNew = true;
        options.transports = new String[]{"websocket"};
        Socket other = IO.socket(IMConstants.SERVER_HOST, options);
        BlockingQueue<String> otherInbox = new LinkedBlockingQueue<>();
        // Registered before connect so that no pushed message is missed; each push's first
        // argument is queued as text.
        other.on("message", args -> otherInbox.add(args[0].toString()));
        other.connect();
        // The URL-decoded cookie value is sent as the login sign.
        JSONObject sign = new JSONObject().put("sign", java.net.URLDecoder.decode(bob.value(), "utf-8"));
        Object bobUser = emit(other, "login", sign);
        // The login ack's second argument carries the user under data, whose id is the requester's
        // id.
        int bobId = new JSONObject(bobUser.toString()).getJSONObject("data").getInt("id");
        // The ack is waited for, so the request exists on the server before the engine answers it.
        emit(other, "applyAddFriend", new JSONObject().put("toUser", amyId));

        AtomicReference<String> agreed = new AtomicReference<>();
        // Agrees to the request by the requester's id, with the remaining arguments left empty; a
        // status of 0 in the reply is what counts as accepted.
        engine.responseApplyFriend(new Into<String>(agreed) {}, "AgreeAndAdd", String.valueOf(bobId), "", "");
        assertEquals(0, new JSONObject(await(agreed::get)).getInt("status"));
        AtomicReference<IMContactsFriendData> friends = new AtomicReference<>();
        engine.getFriends(new Into<IMContactsFriendData>(friends) {});
        // The requester must be the first entry of the friend list.
        assertEquals("bob", await(friends::get).getData().get(0).getUsername());

        // A text message of type "T" in a session of type "P" whose id is the recipient's user id,
        // the same shape the raw client sends further down.
        SendMessageModel message = new SendMessageModel();
        message.setType("T");
        SessionModel session = new SessionModel();
        session.setId(bobId);
        session.setType("P");
        message.setSession(session);
        MsgContentTModel text = new MsgContentTModel();
        text.setText("hello bob");
        message.setContent(text);
        AtomicReference<MessageResultData> sent = new AtomicReference<>();
        engine.sendMessage(message, new Into<MessageResultData>(sent) {});
        assertEquals(0, await(sent::get).getStatus());
        // The raw client receives a pushed "message" whose sid is the engine user's id.
        assertEquals(String.valueOf(amyId), new JSONObject(otherInbox.poll(10, java.util.concurrent.TimeUnit.SECONDS)).getString("sid"));
        // The raw side's history with the engine user, from message id "0", 20 at most; its first
        // entry must be the text just sent.
        Object history = emit(other, "getMessages", new JSONObject().put("destId", amyId).put("currentMessageId", "0").put("size", "20"));
        assertEquals("hello bob", new JSONObject(history.toString()).getJSONArray("data").getJSONObject(0).getJSONObject("content").getString("text"));

        emit(other, "sendMessage", new JSONObject().put("type", "T")
                .put("session", new JSONObject().put("id", amyId).put("type", "P"))
                .put("content", new JSONObject().put("text", "hi amy")));
        // onCurrentMessage passes the sender's id as a string.
        assertEquals(String.valueOf(bobId), await(newMessageFrom::get));
        engine.getUnreadMessage();
        // The unread reply nests counts under data.P, keyed by sender id; the count here is 1.
        assertEquals(1, new JSONObject(await(unread::get)).getJSONObject("data").getJSONObject("P").getInt(String.valueOf(bobId)));
        AtomicReference<SessionMessageData> received = new AtomicReference<>();
        // Fetches the sender's session from the id of the message the engine sent (taken from its
        // send reply), 20 at most; the first entry must be the reply.
        engine.getMessages(new Into<SessionMessageData>(received) {}, newMessageFrom.get(), String.valueOf(sent.get().getData().getId()), "20");
        assertEquals("hi amy", await(received::get).getData().get(0).getContent().getText());
        other.disconnect();
        engine.destroySocket();
    }
}

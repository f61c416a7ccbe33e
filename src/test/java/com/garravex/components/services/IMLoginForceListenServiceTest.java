package com.garravex.components.services;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.fromAnotherDevice;
import static com.garravex.components.ui.OnStandIn.next;
import static com.garravex.components.ui.OnStandIn.openMeTab;
import static com.garravex.components.ui.OnStandIn.readsDown;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.app.im.IMConstants;
import com.garravex.app.im.IMDaoServiceImpl;
import com.garravex.app.im.IMEngineService;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.login.LoginActivity;
import com.garravex.components.ui.activity.register.RestrictionsLoginActivityDialog;
import com.garravex.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.socket.client.IO;
import io.socket.client.Socket;

/** The same user logs in on a second device: the first one is logged out and told why, in a dialog over the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class)
public class IMLoginForceListenServiceTest {

    @Test
    public void aLoginElsewhereLogsThisDeviceOut() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        Socket other = null;
        try {
            signUp("lee");
            XSMainActivity main = openMeTab();
            // Android creates the services that the app started: the forced-logout listener at its
            // start, the IM engine at the login.
            Application app = RuntimeEnvironment.getApplication();
            // Robolectric records started services without creating them. The loop drains every
            // started-service intent, builds only these two with onCreate, and drops the rest.
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                String name = started.getComponent().getClassName();
                if (name.equals(IMLoginForceListenService.class.getName()) || name.equals(IMEngineService.class.getName())) {
                    Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create();
                }
            }
            // This device's IM log-in has ended (it stores the contact groups) before the other logs in.
            final int me = XSApplication.getInstance().getAccount().getUserModel().getId();
            // The id is read once; await then pumps the looper until the local IM store holds
            // contact groups for it.
            await(() -> !new IMDaoServiceImpl().getFriendGroupsListModel(me).isEmpty());

            // Posted with a separate HTTP client, so the app's own cookie is untouched; the
            // returned cookie value becomes the raw socket's login sign.
            String elsewhere = fromAnotherDevice("http://api.demoschool.example/v2/session", "username", "lee", "password", "secret1");
            IO.Options options = new IO.Options();
            options.forceNew = true;
            // A connection of its own, websocket only, as in the IM engine test.
            options.transports = new String[]{"websocket"};
            other = IO.socket(IMConstants.SERVER_HOST, options);
            other.connect();
            // Sent without an ack, so nothing here waits for the server; the await below does the
            // waiting.
            other.emit("login", new JSONObject().put("sign", elsewhere));

            // A null current user is the sign that this device was logged out.
            await(() -> XSApplication.getInstance().getAccount().getUserModel() == null);
            // next reads what the main screen started, so the dialog must be started from it.
            RestrictionsLoginActivityDialog dialog = next(main, RestrictionsLoginActivityDialog.class);
            assertEquals("你的账号在另一台手机登录，如非本人操作，则密码可能已泄露，建议修改密码",
                    ((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString());
            // A floating window lies over the screen instead of filling it.
            assertTrue(dialog.getWindow().isFloating());
            readsDown(dialog, R.id.tvMsg, R.id.btnCancel);
            // The button is found by its visible text; the login screen must then be started from
            // the dialog.
            tap(dialog.getWindow().getDecorView(), "重新登录");
            next(dialog, LoginActivity.class);
        } finally {
            // other is still null if the test failed before the socket was made.
            if (other != null) {
                other.disconnect();
            }
            server.stop();
        }
    }
}

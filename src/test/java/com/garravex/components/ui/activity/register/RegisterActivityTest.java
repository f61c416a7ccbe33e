/*
 * Drives a full sign-up through the screens against a StandInServer started for this JVM. The Me
 * tab opens login, login opens register, and register's code request passes the picture-code
 * screen. The SMS code is then read from the server's store, and the details screen submits a
 * username and password. After that the account must carry the typed phone, and the page shown
 * after registering is fetched over HTTP the way the WebView was told to load it. Finally a
 * freshly built main screen must reload the account and show the new name. The server is stopped
 * in finally, so a failing assertion still shuts it down.
 */
package com.garravex.components.ui.activity.register;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.beside;
import static com.garravex.components.ui.OnStandIn.next;
import static com.garravex.components.ui.OnStandIn.openMeTab;
import static com.garravex.components.ui.OnStandIn.passPictureCode;
import static com.garravex.components.ui.OnStandIn.readsDown;
import static com.garravex.components.ui.OnStandIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.bean.Account;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.login.LoginActivity;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Registering a new phone from the Me tab: picture code, SMS code, the details page, then the site's page after registering; the user stays logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w360dp-h640dp")
public class RegisterActivityTest {

    @Test
    public void aNewPhoneRegistersAndStaysLoggedIn() throws Exception {
        // The server is started before any screen opens, so every request made from openMeTab
        // onward goes to it.
        StandInServer server = StandInServer.startForThisJvm();
        try {
            XSMainActivity main = openMeTab();
            main.findViewById(R.id.llytLogin).performClick();
            LoginActivity login = next(main, LoginActivity.class);
            login.findViewById(R.id.tv_register).performClick();
            RegisterActivity register = next(login, RegisterActivity.class);
            readsDown(register, R.id.iv_close_page, R.id.et_register_phone, R.id.et_verify_code, R.id.btn_next, R.id.tv_service_protocol);

            ((EditText) register.findViewById(R.id.et_register_phone)).setText("13800000001");
            // The code request is found by its visible text rather than an id, so relabelling
            // "获取验证码" breaks this tap.
            tap(register.getWindow().getDecorView(), "获取验证码");
            // The SMS code read back from the server's store below is looked up by the same phone,
            // 13800000001, typed just above.
            passPictureCode(next(register, VerifyGraphActivity.class), server);
            // After a code is sent, the label no longer reads "获取验证码". If the label is unchanged,
            // the send did not take effect.
            assertNotEquals("获取验证码", ((TextView) register.findViewById(R.id.tv_time_verify)).getText().toString());
            ((EditText) register.findViewById(R.id.et_verify_code)).setText(server.store().smsCodes.get("13800000001"));
            register.findViewById(R.id.btn_next).performClick();
            // The details screen starts only after the server answers the code check, so the test
            // waits for a started activity before taking it with next.
            await(() -> shadowOf(register).peekNextStartedActivity() != null);
            PerfectionInfoActivity details = next(register, PerfectionInfoActivity.class);
            readsDown(details, R.id.iv_back, R.id.et_username, R.id.et_password, R.id.btn_register, R.id.tv_service_protocol);
            // The password field must mask its input, which shows in its transformation method
            // being a PasswordTransformationMethod.
            assertTrue(((EditText) details.findViewById(R.id.et_password)).getTransformationMethod() instanceof PasswordTransformationMethod);

            ((EditText) details.findViewById(R.id.et_username)).setText("newbie");
            ((EditText) details.findViewById(R.id.et_password)).setText("secret9");
            details.findViewById(R.id.btn_register).performClick();
            // Registering finishes asynchronously, and the user model stays null until the new
            // account is stored on the application.
            await(() -> XSApplication.getInstance().getAccount().getUserModel() != null);
            // The stored mobile must equal the phone typed on the first screen, so the phone has
            // to travel from register to details and on to the server.
            assertEquals("13800000001", XSApplication.getInstance().getAccount().getUserModel().getMobile());

            // The site's page after registering, fetched as the screen loads it (Robolectric's WebView runs none).
            WebViewRegisgerActivity page = next(details, WebViewRegisgerActivity.class);
            assertTrue(beside(page.findViewById(R.id.title_right), page.findViewById(R.id.center_title_tv)));
            WebView web = page.findViewById(R.id.webView);
            // The request repeats the URL last passed to the WebView and, on the next line, every
            // extra header given with it. The server then sees the same request the screen made,
            // and without those headers the page would not be the one this user gets.
            Request.Builder get = new Request.Builder().url(shadowOf(web).getLastLoadedUrl());
            shadowOf(web).getLastAdditionalHttpHeaders().forEach(get::header);
            // execute blocks until the response arrives, and body().string() reads the whole page
            // into memory.
            String html = new OkHttpClient().newCall(get.build()).execute().body().string();
            // The page is passed as the assertion message, so a failure prints what the server
            // actually returned.
            assertTrue(html, html.contains("欢迎你，newbie") && html.contains("新用户学习券"));
            tap(page.getWindow().getDecorView(), "关闭");
            // Tapping "关闭" must finish the page screen rather than leave it open.
            assertTrue(page.isFinishing());

            // The main screen's start-up refresh reads the account again, cookie and all.
            Account before = XSApplication.getInstance().getAccount();
            // setup takes the new main activity through create, start and resume, which is where
            // its start-up refresh begins.
            XSMainActivity again = Robolectric.buildActivity(XSMainActivity.class).setup().get();
            // The wait compares references, so it ends only once the application holds a different
            // Account object than the one taken just before.
            await(() -> XSApplication.getInstance().getAccount() != before);
            again.findViewById(R.id.content_rb_mine).performClick();
            // Idling the main looper runs the work posted by the tab click before tvUser is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("newbie", ((TextView) again.findViewById(R.id.tvUser)).getText().toString());
        } finally {
            server.stop();
        }
    }
}

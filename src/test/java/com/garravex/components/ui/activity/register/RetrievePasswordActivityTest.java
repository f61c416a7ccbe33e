/*
 * Checks password reset end to end against a StandInServer. An account is first created outside
 * the app's screens with a seeded SMS code. The forgot-password link then leads to the retrieve
 * screen, where a code request for an unregistered phone must be refused with a toast, and a
 * request for the registered phone must go through. The code read from the server's store opens
 * the reset screen, which sets a new password and returns to a login screen. There the old
 * password must be refused and the new one accepted, and the account's username must match the one
 * created at the start.
 */
package com.garravex.components.ui.activity.register;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.beside;
import static com.garravex.components.ui.OnStandIn.fromAnotherDevice;
import static com.garravex.components.ui.OnStandIn.next;
import static com.garravex.components.ui.OnStandIn.openMeTab;
import static com.garravex.components.ui.OnStandIn.passPictureCode;
import static com.garravex.components.ui.OnStandIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.login.LoginActivity;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Resetting the password from the Me tab's login: the new password logs in, the old one is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w360dp-h640dp")
public class RetrievePasswordActivityTest {

    /**
     * Fills both fields and clicks once without waiting, so each caller must await its own outcome
     * (a toast or the screen finishing).
     */
    private static void logIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.etUser)).setText(user);
        ((EditText) login.findViewById(R.id.etPwd)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void theNewPasswordLogsInAndTheOldOneIsRefused() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            // The code is seeded first because the member request below sends the same sms_code,
            // "135246", for the same phone.
            server.store().smsCodes.put("13800000004", "135246");
            // After the URL, names and values alternate, giving username ray, password secret1 and
            // mobile 13800000004.
            fromAnotherDevice("http://api.demoschool.example/v2/member", "username", "ray", "password", "secret1",
                    "mobile", "13800000004", "sms_code", "135246");

            XSMainActivity main = openMeTab();
            main.findViewById(R.id.llytLogin).performClick();
            LoginActivity login = next(main, LoginActivity.class);
            login.findViewById(R.id.tvForgetPas).performClick();
            RetrievePasswordActivity retrieve = next(login, RetrievePasswordActivity.class);
            // Layout checks: the close icon sits beside the title, and on the next line the code
            // field sits beside its button.
            assertTrue(beside(retrieve.findViewById(R.id.iv_close_page), retrieve.findViewById(R.id.tv_find_desc)));
            assertTrue(beside(retrieve.findViewById(R.id.etVerificationCode), retrieve.findViewById(R.id.tv_code)));

            // A phone with no account: the picture page refuses it and says why.
            ((EditText) retrieve.findViewById(R.id.etPhoneNumber)).setText("13800000009");
            tap(retrieve.getWindow().getDecorView(), "获取验证码");
            passPictureCode(next(retrieve, VerifyGraphActivity.class), server);
            // 13800000009 has no account, so after the picture code the screen must show
            // "该手机号未注册".
            assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());

            ((EditText) retrieve.findViewById(R.id.etPhoneNumber)).setText("13800000004");
            tap(retrieve.getWindow().getDecorView(), "获取验证码");
            // Each code request opens its own picture-code screen, so next is called again instead
            // of reusing the first one.
            passPictureCode(next(retrieve, VerifyGraphActivity.class), server);
            ((EditText) retrieve.findViewById(R.id.etVerificationCode)).setText(server.store().smsCodes.get("13800000004"));
            tap(retrieve.getWindow().getDecorView(), "下一步");
            // The reset screen starts only after the server accepts the code, so the test waits
            // for it before calling next.
            await(() -> shadowOf(retrieve).peekNextStartedActivity() != null);
            ResetPasswordActivity reset = next(retrieve, ResetPasswordActivity.class);
            ((EditText) reset.findViewById(R.id.etPwd)).setText("secret2");
            assertTrue(((EditText) reset.findViewById(R.id.etPwd)).getTransformationMethod() instanceof PasswordTransformationMethod);
            tap(reset.getWindow().getDecorView(), "确定");
            await(() -> shadowOf(reset).peekNextStartedActivity() != null);
            // The toast is read only after the next screen has been started, since it appears
            // together with that hand-off.
            assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

            // The reset screen hands over to a new LoginActivity, not the one opened from the Me
            // tab.
            LoginActivity again = next(reset, LoginActivity.class);
            logIn(again, "13800000004", "secret1");
            // The old password must now draw "用户名或密码错误". The wait is needed because the answer
            // comes back asynchronously.
            await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
            logIn(again, "13800000004", "secret2");
            // A successful login finishes the login screen, which is the signal to wait for.
            await(again::isFinishing);
            // Logging in by phone must yield username ray, so the new password belongs to the
            // account created at the start.
            assertEquals("ray", XSApplication.getInstance().getAccount().getUserModel().getUsername());
        } finally {
            server.stop();
        }
    }
}

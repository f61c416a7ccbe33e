/*
 * Tests the SMS login from the Me tab against a local server whose store holds the codes sent. A
 * user with a phone is first registered from another device. The test then opens the SMS login
 * from the Me tab and requests a code, which passes through the picture check. A code that differs
 * from the stored one must be refused with the server's message, and the stored one must log that
 * user in.
 */
package com.garravex.components.ui.activity.login;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.fromAnotherDevice;
import static com.garravex.components.ui.OnStandIn.next;
import static com.garravex.components.ui.OnStandIn.openMeTab;
import static com.garravex.components.ui.OnStandIn.passPictureCode;
import static com.garravex.components.ui.OnStandIn.readsDown;
import static com.garravex.components.ui.OnStandIn.tap;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.register.VerifyGraphActivity;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Logging in by SMS from the Me tab: a wrong code shows the server's message, the right one logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w360dp-h640dp")
public class NoteLoginActivityTest {

    @Test
    public void aWrongCodeIsRefusedAndTheRightOneLogsIn() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            // A code is seeded for the phone so fromAnotherDevice can register the user with that
            // mobile and sms_code.
            server.store().smsCodes.put("13800000002", "135246");
            fromAnotherDevice("http://api.demoschool.example/v2/member", "username", "sue", "password", "secret1",
                    "mobile", "13800000002", "sms_code", "135246");

            XSMainActivity main = openMeTab();
            main.findViewById(R.id.llytLogin).performClick();
            LoginActivity login = next(main, LoginActivity.class);
            login.findViewById(R.id.tv_note_login).performClick();
            NoteLoginActivity sms = next(login, NoteLoginActivity.class);
            ((EditText) sms.findViewById(R.id.et_phone)).setText("13800000002");
            // The phone field, the code field and the button must read from top to bottom.
            readsDown(sms, R.id.et_phone, R.id.et_verify_code, R.id.btn_login);
            tap(sms.getWindow().getDecorView(), "获取验证码");
            // The code is sent only after the picture check, which passHelper passPictureCode
            // completes on the screen it opens.
            passPictureCode(next(sms, VerifyGraphActivity.class), server);

            // The code is read from the store after sending, since the send may have replaced the
            // seeded one.
            String code = server.store().smsCodes.get("13800000002");
            ((EditText) sms.findViewById(R.id.et_verify_code)).setText(code.startsWith("0") ? "1" + code.substring(1) : "0" + code.substring(1));
            sms.findViewById(R.id.btn_login).performClick();
            await(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));

            ((EditText) sms.findViewById(R.id.et_verify_code)).setText(code);
            sms.findViewById(R.id.btn_login).performClick();
            // A successful login finishes the screen and sets the account to the registered user.
            await(sms::isFinishing);
            assertEquals("sue", XSApplication.getInstance().getAccount().getUserModel().getUsername());
        } finally {
            server.stop();
        }
    }
}

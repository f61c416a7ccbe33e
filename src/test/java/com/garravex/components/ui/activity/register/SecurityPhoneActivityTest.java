/*
 * Checks a phone change from the settings against a StandInServer, starting from an account that
 * signUp gives phone 13800000005. The binding screen leads to a security check with the old
 * phone's SMS code. That leads to a change screen where the new phone gets its own picture and SMS
 * codes. After the toast, the binding screen, still open beneath, must show the new phone. The
 * user then logs out through the confirm dialog and logs back in by SMS on the new phone, and the
 * account's username must still be kim, so the change kept the same account.
 */
package com.garravex.components.ui.activity.register;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.beside;
import static com.garravex.components.ui.OnStandIn.next;
import static com.garravex.components.ui.OnStandIn.openMeTab;
import static com.garravex.components.ui.OnStandIn.passPictureCode;
import static com.garravex.components.ui.OnStandIn.readsDown;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.login.LoginActivity;
import com.garravex.components.ui.activity.login.NoteLoginActivity;
import com.garravex.components.ui.activity.user.SetActivity;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Changing the phone from the settings: the old phone's code, then the new one's; the new phone then logs in by SMS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w360dp-h640dp")
public class SecurityPhoneActivityTest {

    @Test
    public void theNewPhoneLogsInBySms() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            // No phone is typed on the security screen, so its code goes to the bound phone. That
            // is why the test later reads the code stored for 13800000005.
            signUp("kim", "13800000005", server);
            XSMainActivity main = openMeTab();
            main.findViewById(R.id.me_set_relative).performClick();
            SetActivity settings = next(main, SetActivity.class);
            settings.findViewById(R.id.rlytUpdateMoblie).performClick();
            MobileBindingActivity binding = next(settings, MobileBindingActivity.class);
            assertTrue(beside(binding.findViewById(R.id.title_back), binding.findViewById(R.id.tvTitle)));
            // The binding screen must show its bound-phone text and the bind button, which is then
            // clicked to start the change.
            readsDown(binding, R.id.tv_binding_mobile, R.id.btn_binding);
            binding.findViewById(R.id.btn_binding).performClick();

            SecurityPhoneActivity security = next(binding, SecurityPhoneActivity.class);
            readsDown(security, R.id.title_back, R.id.et_register_phone, R.id.et_verify_code, R.id.btn_next);
            assertTrue(beside(security.findViewById(R.id.title_back), security.findViewById(R.id.tvTitle)));
            // The tap finds the button by its text "获取验证码", which several of these screens share.
            tap(security.getWindow().getDecorView(), "获取验证码");
            passPictureCode(next(security, VerifyGraphActivity.class), server);
            ((EditText) security.findViewById(R.id.et_verify_code)).setText(server.store().smsCodes.get("13800000005"));
            security.findViewById(R.id.btn_next).performClick();
            await(() -> shadowOf(security).peekNextStartedActivity() != null);

            ChangePhoneActivity change = next(security, ChangePhoneActivity.class);
            ((EditText) change.findViewById(R.id.et_register_phone)).setText("13800000006");
            tap(change.getWindow().getDecorView(), "获取验证码");
            // Here the picture-code screen is awaited before next, because it is started after the
            // tap rather than at once.
            await(() -> shadowOf(change).peekNextStartedActivity() != null);
            passPictureCode(next(change, VerifyGraphActivity.class), server);
            ((EditText) change.findViewById(R.id.et_verify_code)).setText(server.store().smsCodes.get("13800000006"));
            change.findViewById(R.id.btn_next).performClick();
            // The change screen finishes once the new phone is bound, and only then are the toast
            // and the binding screen's text checked.
            await(change::isFinishing);
            assertEquals("13800000006绑定成功", ShadowToast.getTextOfLatestToast());
            // The binding screen was never reopened, yet its text must now name 13800000006, so it
            // refreshes while it sits beneath the change screens.
            assertEquals("您已绑定 13800000006", ((TextView) binding.findViewById(R.id.tv_binding_mobile)).getText().toString());

            settings.findViewById(R.id.logout_user_tv).performClick();
            // Logging out asks for confirmation first, so the latest dialog's btnYes is clicked
            // and the main looper idled before the user model is checked for null.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(XSApplication.getInstance().getAccount().getUserModel());

            // The main screen from the start is still alive and is reused to reach login again.
            main.findViewById(R.id.llytLogin).performClick();
            LoginActivity login = next(main, LoginActivity.class);
            login.findViewById(R.id.tv_note_login).performClick();
            NoteLoginActivity sms = next(login, NoteLoginActivity.class);
            ((EditText) sms.findViewById(R.id.et_phone)).setText("13800000006");
            // On the SMS-login screen the code request is a click on tv_get_code, and it also
            // passes the picture-code screen.
            sms.findViewById(R.id.tv_get_code).performClick();
            passPictureCode(next(sms, VerifyGraphActivity.class), server);
            ((EditText) sms.findViewById(R.id.et_verify_code)).setText(server.store().smsCodes.get("13800000006"));
            sms.findViewById(R.id.btn_login).performClick();
            await(sms::isFinishing);
            // Only the new phone was used to log in, so username kim shows that the binding moved
            // the account rather than creating a new one.
            assertEquals("kim", XSApplication.getInstance().getAccount().getUserModel().getUsername());
        } finally {
            server.stop();
        }
    }
}

/*
 * Opens the phone-binding screen the way a platform login with no bound account reaches it, with
 * the openid, platform and captcha type in a bundle. A user with that phone is registered first
 * from another device. After the picture check, a wrong SMS code must be refused and the server's
 * oauth session lookup must still find nothing. The right code must finish the screen, log the
 * phone's user in and make that lookup succeed.
 */
package com.garravex.components.ui.activity.register;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.fromAnotherDevice;
import static com.garravex.components.ui.OnStandIn.next;
import static com.garravex.components.ui.OnStandIn.passPictureCode;
import static com.garravex.components.ui.OnStandIn.readsDown;
import static com.garravex.components.ui.OnStandIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Binding a platform's account to a phone: a wrong code binds nothing, the right one binds and logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w360dp-h640dp")
public class OauthBindingPhoneActivityTest {

    @Test
    public void thePlatformAccountIsBoundOnlyOnTheRightCode() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            server.store().smsCodes.put("13800000007", "135246");
            fromAnotherDevice("http://api.demoschool.example/v2/member", "username", "joe", "password", "secret1",
                    "mobile", "13800000007", "sms_code", "135246");
            // What LoginActivity hands on when no account is bound to the platform's user.
            Bundle bundle = new Bundle();
            bundle.putString("openid", "qq-joe");
            bundle.putString("platform", "qq");
            bundle.putString("captcha_type", "oauth-bind");
            // The bundle goes under FRAGMENT_BUNDLE, the key the screen reads its arguments from.
            OauthBindingPhoneActivity binding = Robolectric.buildActivity(OauthBindingPhoneActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), OauthBindingPhoneActivity.class)
                            .putExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE, bundle)).setup().get();
            // The close button, the phone field, the code field, the next button and the service
            // agreement must read from top to bottom.
            readsDown(binding, R.id.iv_close_page, R.id.et_register_phone, R.id.et_verify_code, R.id.btn_next, R.id.tv_service_protocol);

            ((EditText) binding.findViewById(R.id.et_register_phone)).setText("13800000007");
            tap(binding.getWindow().getDecorView(), "获取验证码");
            passPictureCode(next(binding, VerifyGraphActivity.class), server);
            String code = server.store().smsCodes.get("13800000007");
            ((EditText) binding.findViewById(R.id.et_verify_code)).setText(code.startsWith("0") ? "1" + code.substring(1) : "0" + code.substring(1));
            binding.findViewById(R.id.btn_next).performClick();
            await(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
            // A null answer to the oauth session lookup shows that the wrong code bound nothing.
            assertNull(fromAnotherDevice("https://api.app.example/v3/session/oauth", "openid", "qq-joe", "platform", "qq"));

            ((EditText) binding.findViewById(R.id.et_verify_code)).setText(code);
            binding.findViewById(R.id.btn_next).performClick();
            await(binding::isFinishing);
            assertEquals("joe", XSApplication.getInstance().getAccount().getUserModel().getUsername());
            // After the right code, the same lookup returns a session, so the platform user is now
            // bound.
            assertNotNull(fromAnotherDevice("https://api.app.example/v3/session/oauth", "openid", "qq-joe", "platform", "qq"));
        } finally {
            server.stop();
        }
    }
}

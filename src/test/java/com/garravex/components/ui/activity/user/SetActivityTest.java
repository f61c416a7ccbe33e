/*
 * Each test gets its own StandInServer from the @Before and @After pair. Settings are opened
 * either through the Me tab, with openMeTab and next, or by building SetActivity directly after
 * signUp. The tests cover clearing the picture cache and allowing mobile downloads, clearing an
 * empty video cache, logging out, the 账号绑定 screen, and VersionAPI's callbacks when checkUpdate and
 * downApk share one instance. Confirmation dialogs are taken with ShadowDialog.getLatestDialog, so
 * each must be answered before another dialog opens.
 */
package com.garravex.components.ui.activity.user;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.beside;
import static com.garravex.components.ui.OnStandIn.find;
import static com.garravex.components.ui.OnStandIn.next;
import static com.garravex.components.ui.OnStandIn.openMeTab;
import static com.garravex.components.ui.OnStandIn.scrollAndTap;
import static com.garravex.components.ui.OnStandIn.shown;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.texts;
import static com.garravex.components.ui.OnStandIn.touchWord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.register.OauthBindingActivity;
import com.garravex.sdk.api.VersionAPI;
import com.garravex.sdk.api.models.VersionModel;
import com.garravex.service.impl.AccountServiceImpl;
import com.garravex.standin.StandInServer;
import com.garravex.utils.PreferencesUtil;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings: clearing the pictures' cache shows its success and downloads over the mobile network are allowed;
 * an empty video cache is called clean; logging out forgets the user and the session cookie; 账号绑定 names each platform beside its state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w360dp-h640dp")
public class SetActivityTest {
    /**
     * The field is set anew for every test by startServer and stopped by stopServer.
     */
    private StandInServer server;

    /** Started within the test, where the app's https calls (the home page's) reach it. */
    @Before
    public void startServer() throws Exception {
        // Starting the server per test means no test sees the accounts or sessions that another
        // one made.
        server = StandInServer.startForThisJvm();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void clearingTheCacheShowsItsSuccessAndMobileDownloadsAreAllowed() throws Exception {
        XSMainActivity main = openMeTab();
        // The home page's pictures go through Glide's disk cache, the folder that the settings measure.
        await(new File(main.getCacheDir(), "imageloader/Cache")::isDirectory);
        main.findViewById(R.id.me_set_relative).performClick();
        SetActivity settings = next(main, SetActivity.class);
        settings.findViewById(R.id.rlytCache).performClick();
        // The cache is cleared only once the dialog's btnYes confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // Idling runs the work posted to the main looper, so the toast and the new size exist
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // The toast's text is read from its view and compared with the string resource, so the
        // check does not depend on the exact wording.
        assertEquals(settings.getString(R.string.set_clean_image_cache_success), texts(ShadowToast.getLatestToast().getView()).trim());
        // An emptied cache is shown as "0KB", with no space before the unit.
        assertEquals("0KB", ((TextView) settings.findViewById(R.id.tvCache)).getText().toString());

        // The switch is reached at a phone's size; the older screen's 退出登录 buttons take no room.
        assertFalse(shown(settings.getWindow().getDecorView()).contains("退出登录"));
        // scrollAndTap is used because at 360x640 the switch may sit below the visible part of the
        // screen.
        scrollAndTap(settings.findViewById(R.id.cbNetDown));
        // The preference is written only after this confirmation; getValue's default of false
        // makes the assertion fail if it was never stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(PreferencesUtil.getInstance(settings).getValue("key_set_net_download_no_wifi", false));
    }

    @Test
    public void clearingAnEmptyVideoCacheCallsItClean() throws Exception {
        signUp("cal");
        // Building SetActivity directly skips the Me tab; the signed-in user comes from signUp.
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        TextView videoSize = settings.findViewById(R.id.tvVideoSize);
        // The size is awaited because it is measured asynchronously, and 0KB shows the video cache
        // is empty before the clear.
        await(() -> "0KB".contentEquals(videoSize.getText()));
        touchWord(settings.getWindow().getDecorView(), "清除视频缓存");
        touchWord(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // With nothing to delete, the clear ends in this toast instead of a success message.
        assertEquals("已经清理得很干净啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutForgetsTheUserAndTheSession() throws Exception {
        signUp("ann");

        SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
        activity.findViewById(R.id.logout_user_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnYes).performClick();
        // Idling lets the logout's posted work run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // A null user model shows the account was dropped, and a null from checkUserCookieExists
        // shows no session cookie is left.
        assertNull(XSApplication.getInstance().getAccount().getUserModel());
        assertNull(new AccountServiceImpl().checkUserCookieExists(activity));
    }

    @Test
    public void accountBindingNamesEachPlatform() throws Exception {
        signUp("ben");
        XSMainActivity main = openMeTab();
        main.findViewById(R.id.me_set_relative).performClick();
        SetActivity settings = next(main, SetActivity.class);
        settings.findViewById(R.id.rlytUpdateAccount).performClick();
        OauthBindingActivity binding = next(settings, OauthBindingActivity.class);
        TextView qq = binding.findViewById(R.id.tv_qq_tips);
        // 点击绑定 is the unbound state; waiting for it makes sure the binding states have loaded
        // before the layout checks.
        await(() -> "点击绑定".contentEquals(qq.getText()));
        assertTrue(beside(binding.findViewById(R.id.title_back), binding.findViewById(R.id.tvTitle)));
        assertTrue(beside(find(binding.getWindow().getDecorView(), "QQ"), qq));
        // The platform is not there: binding it ends in the sign-in's error.
        qq.performClick();
        // The error is awaited because the sign-in fails asynchronously.
        await(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The update check's answer is read as a version; a package fetched after it is not. */
    @Test
    public void aPackageFetchedAfterTheUpdateCheckIsNotReadAsAVersion() throws Exception {
        // One-element arrays serve as counters the anonymous subclass can change, since captured
        // locals must be effectively final.
        final int[] versions = new int[1];
        final int[] finished = new int[1];
        // The subclass only counts its callbacks, which lets the test tell a finished request from
        // one that was read as a version.
        VersionAPI api = new VersionAPI(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onSuccess(VersionModel version) {
                versions[0]++;
            }

            @Override
            protected void onFinish() {
                finished[0]++;
            }
        };
        api.checkUpdate();
        // The first request must finish before the download starts on the same instance.
        await(() -> finished[0] == 1);
        // The second request runs on the same instance: onFinish raises the count to 2, but
        // onSuccess must not run again for the fetched picture.
        api.downApk("http://www.edu-site.example/images/cate1.png");
        await(() -> finished[0] == 2);
        // Exactly one version means only checkUpdate's answer went through onSuccess.
        assertEquals(1, versions[0]);
    }
}

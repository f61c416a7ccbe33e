package com.garravex.components.ui.activity.user;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.find;
import static com.garravex.components.ui.OnStandIn.next;
import static com.garravex.components.ui.OnStandIn.openMeTab;
import static com.garravex.components.ui.OnStandIn.scrollAndTap;
import static com.garravex.components.ui.OnStandIn.tap;
import static com.garravex.components.ui.activity.subject.LiveSteps.enter;
import static com.garravex.components.ui.activity.subject.LiveSteps.fromHome;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.im.PersonInfoActivity;
import com.garravex.components.ui.activity.login.LoginActivity;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** 我的 → the profile card → 勋章: the seed fan 小粉 wears the medal of 王明's fan club, which the list and the live room show again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w360dp-h640dp")
public class FanMedalActivityTest {

    /** The medal list opened from the Me tab's profile card. */
    private static FanMedalActivity medals() {
        // The steps follow the app's own path from the Me tab. next fails unless each click starts
        // the expected screen, so the chain also checks the navigation.
        XSMainActivity main = openMeTab();
        main.findViewById(R.id.ivAvtar).performClick();
        PersonInfoActivity card = next(main, PersonInfoActivity.class);
        scrollAndTap(card.findViewById(R.id.medal_rl));
        return next(card, FanMedalActivity.class);
    }

    /** The chosen mark of the list's row that shows text. */
    private static View mark(Activity list, String text) {
        // A row's title and its select mark are taken to be siblings. The lookup climbs one parent
        // from the text's view and searches only that row, so each row's mark is read separately.
        return ((View) find(list.getWindow().getDecorView(), text).getParent()).findViewById(R.id.iv_select);
    }

    @Test
    public void aMedalChosenAndSavedShowsAgain() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((TextView) login.findViewById(R.id.etUser)).setText("小粉");
            ((TextView) login.findViewById(R.id.etPwd)).setText("fan12345");
            login.findViewById(R.id.btnLogin).performClick();
            // The medal list needs a logged-in user, and the screen finishing shows the
            // credentials were accepted.
            await(login::isFinishing);

            FanMedalActivity list = medals();
            await(() -> find(list.getWindow().getDecorView(), "王粉团3") != null);
            // Before any save, the user wears nothing, so the not-worn row carries the mark.
            assertEquals(View.VISIBLE, mark(list, "未佩戴").getVisibility());
            tap(list.getWindow().getDecorView(), "王粉团3");
            tap(list.getWindow().getDecorView(), "保存");
            // Saving closes the list, so the toast is checked only after it finishes.
            await(list::isFinishing);
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

            // A new list loads its state from the server again. The moved mark therefore shows the
            // choice was saved there, not only held on screen.
            FanMedalActivity again = medals();
            await(() -> find(again.getWindow().getDecorView(), "王粉团3") != null);
            assertEquals(View.VISIBLE, mark(again, "王粉团3").getVisibility());
            // INVISIBLE rather than GONE keeps the row's layout unchanged while only one row is
            // marked.
            assertEquals(View.INVISIBLE, mark(again, "未佩戴").getVisibility());

            // The room's medal mark, which its input bar shows while the keyboard is up.
            Activity room = enter(fromHome("素描公开课直播"));
            TextView worn = room.findViewById(R.id.tv_medal);
            // contentEquals compares the characters, so a CharSequence with spans still matches.
            await(() -> "王粉团3".contentEquals(worn.getText()));
        } finally {
            server.stop();
        }
    }
}

package com.garravex.components.ui.activity.user;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.next;
import static com.garravex.components.ui.OnStandIn.openMeTab;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.texts;
import static com.garravex.components.ui.OnStandIn.touchWord;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 我的 → 邀请好友: the user's name beside the code, and the rules of the invite task under 邀请好友说明, closed by 收起. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w360dp-h640dp")
public class FriendShareActivityTest {

    @Test
    public void theInvitePageTellsItsRules() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            signUp("inviter");
            XSMainActivity main = openMeTab();
            touchWord(main.getWindow().getDecorView(), "邀请好友");
            FriendShareActivity share = next(main, FriendShareActivity.class);
            assertTrue(texts(share.findViewById(R.id.my_name_tv)).contains("inviter"));
            TextView rules = share.findViewById(R.id.score_desc_title_tv);
            // The title is filled in from the server's answer, so the test waits for it before
            // opening the tips that follow.
            await(() -> "邀请好友说明".contentEquals(rules.getText()));
            share.findViewById(R.id.use_tip_rl).performClick();
            // PopupWindows are tracked per application in Robolectric, so the latest one there is
            // the tip popup just opened.
            PopupWindow tips = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(tips.isShowing() && texts(tips.getContentView()).contains("邀请一位好友注册，得20积分"));
            touchWord(tips.getContentView(), "收起");
            // Closing is checked on the same popup object, which must report that it is no longer
            // showing.
            assertFalse(tips.isShowing());
        } finally {
            server.stop();
        }
    }
}

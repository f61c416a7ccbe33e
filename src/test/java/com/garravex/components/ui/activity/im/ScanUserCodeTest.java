/*
 * Makes two users friends through the IM server, then scans one user's uid as a code. The scan
 * must open that user's homepage, from which 私信 leads to the chat and its title button leads to
 * the card. There a remark typed on the remark screen must show once that screen's result is given
 * back to the card.
 */
package com.garravex.components.ui.activity.im;

import static com.garravex.components.ui.OnStandIn.touchWord;
import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.opened;
import static com.garravex.components.ui.OnStandIn.texts;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.garravex.appedu.R;
import com.garravex.components.ui.activity.user.HomepageActivity;
import com.garravex.standin.StandInServer;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** 消息's 更多 → 扫一扫 reads a friend's code (我的二维码 holds the uid): their homepage, whose 私信 leads to their card, where 备注 sets a remark. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ScanUserCodeTest {

    @Test
    public void aScannedCodeOpensItsUsersHomepageAndTheirCardTakesARemark() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            OnIM.Other bob = new OnIM.Other("bob");
            OnIM.Other amy = new OnIM.Other("amy");
            // One user asks the other to be friends, and the other agrees; runIM then processes
            // these events, so the two are friends before the scan.
            bob.emit("applyAddFriend", new JSONObject().put("toUser", amy.id).put("remark", "我是bob"));
            amy.emit("responseApplyAddFriend", new JSONObject().put("userId", bob.id).put("response", "Agree"));
            OnIM.runIM();
            // The scanned code is the uid as plain text, the same thing 我的二维码 holds.
            OnIM.scan(String.valueOf(bob.id));
            final HomepageActivity home = opened(HomepageActivity.class);
            await(() -> texts(home.getWindow().getDecorView()).contains("bob"));
            touchWord(home.getWindow().getDecorView(), "私信");
            Activity chat = OnIM.next(home, IMChattingActivity.class);
            // The chat's right title button leads to the friend's card.
            chat.findViewById(R.id.title_right).performClick();
            Activity card = OnIM.next(chat, PersonInfoActivity.class);
            touchWord(card.getWindow().getDecorView(), "备注");
            final Activity remark = OnIM.next(card, AlterRemarkNameActivity.class);
            ((EditText) remark.findViewById(R.id.editText)).setText("美术班的bob");
            touchWord(remark.getWindow().getDecorView(), "完成");
            // 完成 saves the remark asynchronously, so the test waits for the screen to finish.
            await(remark::isFinishing);
            // giveBack hands the finished remark screen's result to the card, which must then show
            // the new remark.
            OnIM.giveBack(card, remark);
            assertTrue(OnIM.withText(card.getWindow().getDecorView(), "美术班的bob") != null);
        } finally {
            server.stop();
        }
    }
}

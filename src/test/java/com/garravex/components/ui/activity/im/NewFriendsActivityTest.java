package com.garravex.components.ui.activity.im;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.beside;
import static com.garravex.components.ui.OnStandIn.touchWord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.garravex.app.im.IMDaoServiceImpl;
import com.garravex.appedu.R;
import com.garravex.standin.StandInServer;
import com.garravex.store.entity.MessageListItmeModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** A friend request: it arrives as the 新朋友 conversation, opens the new friends (a row with 同意 beside the name), and is agreed to there, with a remark that names the friend in 联系人. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NewFriendsActivityTest {

    @Test
    public void aFriendRequestIsSeenAndAgreed() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            OnIM.Other bob = new OnIM.Other("bob");
            final int amy = OnIM.signUpWithIM("amy");
            bob.emit("applyAddFriend", new JSONObject().put("toUser", amy).put("remark", "我是美术班的bob"));
            await(() -> {
                for (MessageListItmeModel row : new IMDaoServiceImpl().queryMessageListItem(amy)) {
                    if ("S".equals(row.getMsgtype())) {
                        return true;
                    }
                }
                return false;
            });

            Activity centre = OnIM.messages("私信");
            View row = OnIM.withText(centre.getWindow().getDecorView(), "bob请求添加你为好友");
            while (row.getId() != R.id.rowFG) {
                row = (View) row.getParent();
            }
            assertTrue(OnIM.withText(row, "新朋友") != null);
            row.performClick();
            Activity friends = OnIM.next(centre, NewFriendsActivity.class);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(OnIM.withText(friends.getWindow().getDecorView(), "我是美术班的bob") != null);
            assertTrue(beside(OnIM.withText(friends.getWindow().getDecorView(), "bob"), friends.findViewById(R.id.btnConsent)));

            friends.findViewById(R.id.btnConsent).performClick();
            Activity setting = OnIM.next(friends, FriendsSettingActivity.class);
            ((EditText) setting.findViewById(R.id.editText)).setText("bob同学");
            touchWord(setting.getWindow().getDecorView(), "完成");
            await(() -> "已同意并添加对方为好友".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(setting.isFinishing());
            assertEquals("responseAddFriend {\"uid\":" + amy + ",\"response\":\"Agree\"}", bob.inbox.poll(10, TimeUnit.SECONDS));
            assertEquals("bob", new IMDaoServiceImpl().getContactPersonModels(0, amy).get(0).getUsername());
            // The remark given while agreeing names bob in 联系人.
            touchWord(centre.getWindow().getDecorView(), "联系人");
            // The pager turns to the page by frames: a second on, one frame drawn ends the turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View screen = centre.getWindow().getDecorView();
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            touchWord(screen, "我的好友");
            assertTrue(OnIM.withText(screen, "bob同学") != null);
        } finally {
            server.stop();
        }
    }
}

package com.garravex.components.ui.activity.im;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.beside;
import static com.garravex.components.ui.OnStandIn.shown;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.touchWord;
import static com.garravex.components.ui.activity.subject.LiveSteps.fromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.app.im.IMDaoServiceImpl;
import com.garravex.app.im.OnAckResultCallback;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.subject.LiveInfoActivity;
import com.garravex.standin.StandInServer;
import com.garravex.store.entity.MessageListItmeModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** 我的老师 holds the teacher of a live signed up for. A friend request: it arrives as the 新朋友 conversation, opens the new friends (a row with 同意 beside the name), and is agreed to there, with a remark that names the friend in 联系人, whose row opens the chat across its width; the user's own request, agreed, shows in 我的请求. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NewFriendsActivityTest {

    @Test
    public void aFriendRequestIsSeenAndAgreed() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            OnIM.Other bob = new OnIM.Other("bob");
            OnIM.Other carol = new OnIM.Other("carol");
            signUp("amy");
            // 首页 → 素描公开课直播 → 立即报名 → 确定: its teacher 王明 is one of 我的老师, whom the IM log-in asks for.
            LiveInfoActivity info = fromHome("素描公开课直播");
            await(info.findViewById(R.id.register)::isEnabled);
            touchWord(info.getWindow().getDecorView(), "立即报名");
            touchWord(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            await(() -> "进入直播".equals(((TextView) info.findViewById(R.id.register)).getText().toString()));
            final int amy = OnIM.runIM();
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
            View friend = OnIM.withText(screen, "bob同学");
            assertTrue(friend != null);
            // A touch on the row's right half, away from its words, opens the chat.
            int[] at = new int[2];
            friend.getLocationInWindow(at);
            long t = SystemClock.uptimeMillis();
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, screen.getWidth() * 0.8f, at[1] + friend.getHeight() / 2f, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, screen.getWidth() * 0.8f, at[1] + friend.getHeight() / 2f, 0));
            shadowOf(Looper.getMainLooper()).idle();
            OnIM.next(centre, IMChattingActivity.class);
            // 我的老师 counts 王明 (offline: 0/1), whose row opens the chat with him.
            touchWord(screen, "我的老师");
            assertTrue(beside(OnIM.withText(screen, "我的老师"), OnIM.withText(screen, "0/1")));
            touchWord(screen, "王明");
            assertEquals("王明", ((TextView) OnIM.next(centre, IMChattingActivity.class).findViewById(R.id.tvTitle)).getText().toString());

            // amy's own request, once agreed, reads 已同意 in 我的请求, with no 同意 to tap.
            final boolean[] sent = new boolean[1];
            XSApplication.getInstance().getImEngineService().applyAddFriend(new OnAckResultCallback<String>() {
                @Override
                public void onAckResult(String result) {
                    sent[0] = true;
                }

                @Override
                public void onAckResultError(String errorMessage) {
                }
            }, String.valueOf(carol.id), "我是amy");
            await(() -> sent[0]);
            carol.emit("responseApplyAddFriend", new JSONObject().put("uid", amy).put("action", "Agree"));
            await(() -> !new IMDaoServiceImpl().getFrideRequestData("R", amy).isEmpty());
            touchWord(screen, "私信");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            touchWord(screen, "新朋友");
            Activity again = OnIM.next(centre, NewFriendsActivity.class);
            View requests = again.getWindow().getDecorView();
            touchWord(requests, "我的请求");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            requests.draw(new Canvas(Bitmap.createBitmap(requests.getWidth(), requests.getHeight(), Bitmap.Config.ARGB_8888)));
            assertTrue(shown(requests).endsWith("我的请求\n已同意\ncarol\n我是amy\n"));
        } finally {
            server.stop();
        }
    }
}

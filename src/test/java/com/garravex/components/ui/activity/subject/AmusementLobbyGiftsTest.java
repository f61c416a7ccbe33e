package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.texts;
import static com.garravex.components.ui.OnStandIn.touchWord;
import static com.garravex.components.ui.activity.subject.LiveSteps.enter;
import static com.garravex.components.ui.activity.subject.LiveSteps.fromHome;
import static com.garravex.components.ui.activity.subject.LiveSteps.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.dialog.GoldMicrophoneDialog;
import com.garravex.live.AVRootViewLobbyPlayer;
import com.garravex.livegift.GiftConsume;
import com.garravex.livegift.GiftStorage;
import com.garravex.service.impl.CheckinServiceImpl;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A lobby on air, from the home tab's free lives: its teacher on the stage takes flowers, gold microphones, fireworks and red packets; 全屏. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w360dp-h640dp")
public class AmusementLobbyGiftsTest {

    @Test
    public void giveGiftsInALobbyOnAir() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            signUp("giftfan");
            // A check-in earns the 10 points that the gifts cost.
            final boolean[] checkedIn = new boolean[1];
            new CheckinServiceImpl().doCheckinModel(RuntimeEnvironment.getApplication(), r -> checkedIn[0] = r == null);
            await(() -> checkedIn[0]);
            LiveInfoActivity info = fromHome("设计趣味直播间");
            await(() -> ((TextView) info.findViewById(R.id.tvTeacherName)).length() > 0);
            Activity lobby = enter(info);
            View root = lobby.getWindow().getDecorView();
            // On air, its teacher is on the stage.
            TextView teacher = lobby.findViewById(R.id.tvName);
            await(() -> "主讲老师:张华".equals(teacher.getText().toString()));

            // 送花 and 金话筒 (which this room takes) ask how many, a point each: the chat reads x N and the header counts them.
            RecyclerView chat = lobby.findViewById(R.id.recyclerView);
            give(root, "送花", "3");
            TextView flowers = lobby.findViewById(R.id.tvFlowerNum);
            await(() -> "3".equals(flowers.getText().toString()) && texts(chat).contains("x3"));
            give(root, "金话筒", "2");
            TextView mics = lobby.findViewById(R.id.tv_gold_microphone);
            await(() -> "2".equals(mics.getText().toString()) && texts(chat).contains("x2"));
            // 焰火: a small firework (2 points) goes off over the room, with the giver's name.
            give(root, "焰火", null);
            WebView sky = lobby.findViewById(R.id.webView);
            await(() -> "javascript:addFirework('small', 'giftfan')".equals(shadowOf(sky).getLastLoadedUrl()));

            // 红包, for the teacher by name, through 支付宝支付, which is never paid here, as the room says.
            touchWord(root, "红包");
            View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertTrue(texts(sheet).contains("赏个红包给 张华老师"));
            touchWord(sheet, "支付宝支付");
            await(() -> "真遗憾,打赏没成功TOT~".equals(ShadowToast.getTextOfLatestToast()));

            // 全屏 turns the player to fill the screen, and back.
            AVRootViewLobbyPlayer player = lobby.findViewById(R.id.liveAvRootView);
            touchWord(root, "全屏");
            turn("+land", lobby, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            assertTrue(player.isFull);
            touchWord(root, "全屏");
            turn("+port", lobby, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            assertFalse(player.isFull);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aCountTooBigOrNotANumberIsPricedWithoutACrash() {
        // 送花's dialog as the lobby makes it: no points, a point a flower.
        GoldMicrophoneDialog flowers = new GoldMicrophoneDialog(Robolectric.setupActivity(Activity.class), "4");
        flowers.setIntegralNum(0);
        flowers.setPerGiftScore(1);
        flowers.show();
        View dialog = flowers.getWindow().getDecorView();
        EditText count = dialog.findViewById(R.id.et_integral_total);
        TextView cost = dialog.findViewById(R.id.tv_consume_integral);
        count.setText("10000000000");
        assertEquals("10000000000", cost.getText().toString());
        count.setText("abc");
        assertEquals("0", cost.getText().toString());
    }

    @Test
    public void aGiftConsumerStopsWhenInterrupted() throws Exception {
        // Leaving the room interrupts the consumer: it stops waiting for gifts and ends.
        GiftConsume.ConsumeFlower consumer = new GiftConsume(new GiftStorage()).new ConsumeFlower();
        consumer.start();
        consumer.interrupt();
        consumer.join(5000);
        assertFalse(consumer.isAlive());
    }

    /** Touches the gift's word and gives it from the dialog that opens (how many, if given). */
    private static void give(View root, String word, String number) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        touchWord(root, word);
        await(() -> ShadowDialog.getLatestDialog() != before);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        if (number != null) {
            ((EditText) dialog.findViewById(R.id.et_integral_total)).setText(number);
        }
        touchWord(dialog, "赠送");
    }
}

package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.beside;
import static com.garravex.components.ui.OnStandIn.find;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.texts;
import static com.garravex.components.ui.activity.subject.LiveSteps.enter;
import static com.garravex.components.ui.activity.subject.LiveSteps.fromHome;
import static com.garravex.components.ui.activity.subject.LiveSteps.settle;
import static com.garravex.components.ui.OnStandIn.touchWord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.service.impl.CheckinServiceImpl;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** In a live course's room: a gold microphone and a red packet given, a chat message, the fan medals' empty hint, flowers given for points, and no flowers without them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w400dp-h3000dp")
public class LiveChatTest {

    @Test
    public void chatAndGiveFlowersInTheRoom() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            signUp("flowerfan");
            // A check-in earns the 10 points that the flowers cost.
            final boolean[] checkedIn = new boolean[1];
            new CheckinServiceImpl().doCheckinModel(RuntimeEnvironment.getApplication(), r -> checkedIn[0] = r == null);
            await(() -> checkedIn[0]);
            Activity room = enter(fromHome("素描公开课直播"));
            TextView teacher = room.findViewById(R.id.tvName);
            await(() -> teacher.getText().length() > 0);

            // This room takes gold microphones: 金话筒, its dialog's counts beside their words, 赠送.
            View root = room.getWindow().getDecorView();
            await(() -> room.findViewById(R.id.iv_send_gold_microphone).isShown());
            Dialog signUpConfirm = ShadowDialog.getLatestDialog();
            touchWord(root, "金话筒");
            await(() -> ShadowDialog.getLatestDialog() != signUpConfirm);
            View mic = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ((EditText) mic.findViewById(R.id.et_integral_total)).setText("2");
            assertTrue(beside(find(mic, "可用积分："), mic.findViewById(R.id.tv_available_integral)));
            assertTrue(beside(find(mic, "消耗积分："), mic.findViewById(R.id.tv_consume_integral)));
            touchWord(mic, "赠送");
            TextView mics = room.findViewById(R.id.tv_gold_microphone);
            await(() -> "2".equals(mics.getText().toString()) && texts(room.findViewById(R.id.recyclerView)).contains("x2"));
            // And red packets: 红包 → 支付宝支付, which is never paid here, as the room says.
            touchWord(root, "红包");
            touchWord(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "支付宝支付");
            await(() -> "真遗憾,打赏没成功TOT~".equals(ShadowToast.getTextOfLatestToast()));

            ((EditText) room.findViewById(R.id.et_sendmessage)).setText("老师好");
            room.findViewById(R.id.btn_send).performClick();
            RecyclerView chat = room.findViewById(R.id.recyclerView);
            await(() -> texts(chat).contains("老师好"));

            // 表情 → 勋章: a user with no fan medal is told so, once the medals' answer has come; the hint goes when 表情 opens the emoticons again.
            await(() -> texts(room.getWindow().getDecorView()).contains("暂无粉丝勋章"));
            touchWord(room.getWindow().getDecorView(), "表情");
            settle(300);
            touchWord(room.getWindow().getDecorView(), "勋章");
            assertNotNull(find(room.getWindow().getDecorView(), "暂无粉丝勋章"));
            touchWord(room.getWindow().getDecorView(), "表情");
            settle(300);
            assertNull(find(room.getWindow().getDecorView(), "暂无粉丝勋章"));

            Dialog micDialog = ShadowDialog.getLatestDialog();
            room.findViewById(R.id.waveImage).performClick();
            await(() -> ShadowDialog.getLatestDialog() != micDialog);
            Dialog gift = ShadowDialog.getLatestDialog();
            assertEquals("赠送", ((TextView) gift.findViewById(R.id.tv_give)).getText().toString());
            ((EditText) gift.findViewById(R.id.et_integral_total)).setText("3");
            gift.findViewById(R.id.tv_give).performClick();
            TextView flowers = room.findViewById(R.id.tvFlowerNum);
            await(() -> "3".equals(flowers.getText().toString()) && texts(chat).contains("flowerfan") && texts(chat).contains("x3"));

            // The points left (5) are too few: ten more flowers are refused before they are sent.
            room.findViewById(R.id.waveImage).performClick();
            await(() -> ShadowDialog.getLatestDialog() != gift);
            Dialog again = ShadowDialog.getLatestDialog();
            ((EditText) again.findViewById(R.id.et_integral_total)).setText("10");
            assertEquals("积分不足", ((TextView) again.findViewById(R.id.tv_give)).getText().toString());
        } finally {
            server.stop();
        }
    }
}

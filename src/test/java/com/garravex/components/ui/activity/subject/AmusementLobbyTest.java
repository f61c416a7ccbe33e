package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.activity.subject.LiveSteps.enter;
import static com.garravex.components.ui.activity.subject.LiveSteps.fromHome;
import static com.garravex.components.ui.activity.subject.LiveSteps.settle;
import static com.garravex.components.ui.OnStandIn.touchWord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.live.AVRootViewLobbyPlayer;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The amusement lobby, entered from its course's intro: its vote box and the treasure hidden in it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w400dp-h3000dp")
public class AmusementLobbyTest {

    @Test
    public void voteAndDigTheTreasureInTheLobby() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            signUp("lobbyfan");
            LiveInfoActivity info = fromHome("色彩趣味直播间");
            // 进入直播 picks the lobby by the intro's answer (which sets the teacher), and that answer races the sign-up's.
            await(() -> ((TextView) info.findViewById(R.id.tvTeacherName)).length() > 0);
            Activity lobby = enter(info);
            assertEquals(AmusementLobbyActivity.class, lobby.getClass());
            // It starts in three days: the room tells so.
            TextView notYet = ((AVRootViewLobbyPlayer) lobby.findViewById(R.id.liveAvRootView)).getTvLiveHint();
            await(() -> notYet.getVisibility() == View.VISIBLE && "直播还未开始，稍后再试".equals(notYet.getText().toString()));
            settle(1000);

            Dialog before = ShadowDialog.getLatestDialog();
            touchWord(lobby.getWindow().getDecorView(), "投票");
            await(() -> ShadowDialog.getLatestDialog() != before);
            // The vote box shows the page of the room's vote.
            WebView vote = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
            assertTrue(shadowOf(vote).getLastLoadedUrl().startsWith("http://www.edu-site.example/vote/vote-mobile.html?id=8001"));
            ShadowDialog.getLatestDialog().dismiss();

            // The treasure can be dug once its countdown (3 s) is over: 挖宝, touched by its word.
            await(() -> lobby.findViewById(R.id.tv_treasure).isShown());
            touchWord(lobby.getWindow().getDecorView(), "挖宝");
            TextView hint = lobby.findViewById(R.id.tv_treasure_hint);
            await(() -> hint.getText().toString().contains("恭喜你挖到 20 积分"));
        } finally {
            server.stop();
        }
    }
}

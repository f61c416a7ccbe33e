package com.garravex.components.ui.activity.im;

import static com.garravex.components.ui.OnStandIn.touchWord;
import static org.junit.Assert.assertEquals;
import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.beside;
import static com.garravex.components.ui.OnStandIn.tap;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.garravex.appedu.R;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Finding a friend from the message centre's menu: a uid nobody has says so, a user's uid lists that user (a row with 添加 beside the name) and 添加 sends them a request; the uid typed is checked first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FriendsSeekActivityTest {

    @Test
    public void aUidFindsItsUserAndAMissingOneIsReported() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            // Bob signs up before amy, so amy's sign-up is the app's account when signUpWithIM
            // starts the IM service and returns her id.
            OnIM.Other bob = new OnIM.Other("bob");
            int amy = OnIM.signUpWithIM("amy");
            Activity centre = OnIM.messages("私信");
            centre.findViewById(R.id.title_right).performClick();
            // The title bar's right button opens a popup menu, reached through Robolectric's
            // latest popup window.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.add_friend_ll).performClick();
            Activity add = OnIM.next(centre, FriendsAddActivity.class);
            add.findViewById(R.id.layout_seek).performClick();
            final Activity seek = OnIM.next(add, FriendsSeekActivity.class);

            EditText uid = seek.findViewById(R.id.editText);
            // Each pair is the text typed and the toast it must give: an empty uid, a uid that is
            // not a number, and amy's own id.
            String[][] refused = {{"", "请输入用户UID"}, {"amy", "请输入正确的UID"}, {String.valueOf(amy), "你输入的是自己的UID"}};
            for (String[] mistake : refused) {
                uid.setText(mistake[0]);
                seek.findViewById(R.id.title_right).performClick();
                assertEquals(mistake[1], ShadowToast.getTextOfLatestToast());
            }
            uid.setText("99999");
            seek.findViewById(R.id.title_right).performClick();
            // The server's answer arrives asynchronously, so the test waits until the tip becomes
            // visible before reading it.
            await(() -> seek.findViewById(R.id.tip_one_tv).getVisibility() == View.VISIBLE);
            assertEquals("无法找到该用户，请检查你填写的账号是否正确", ((android.widget.TextView) seek.findViewById(R.id.tip_one_tv)).getText().toString());

            uid.setText(String.valueOf(bob.id));
            // The search is started by touching the word 搜索 this time, rather than by clicking the
            // title view.
            tap(seek.getWindow().getDecorView(), "搜索");
            await(() -> OnIM.withText(seek.getWindow().getDecorView(), "bob") != null);
            assertTrue(beside(OnIM.withText(seek.getWindow().getDecorView(), "bob"), seek.findViewById(R.id.btn_add)));
            // 添加 asks for the request's words (验证信息), sent from 发送 in its title bar.
            seek.findViewById(R.id.btn_add).performClick();
            Activity form = OnIM.next(seek, FriendsAddVerificationInfoActivity.class);
            // The request's words start filled in as 我是 followed by the user's name.
            assertEquals("我是amy", ((EditText) form.findViewById(R.id.editText)).getText().toString());
            touchWord(form.getWindow().getDecorView(), "发送");
            // The success toast only appears after the server acknowledges the request, so the
            // test waits for it.
            await(() -> "添加好友请求发送成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.stop();
        }
    }
}

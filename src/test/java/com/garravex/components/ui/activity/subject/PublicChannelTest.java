package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.find;
import static com.garravex.components.ui.activity.subject.LiveSteps.grantPermissions;
import static com.garravex.components.ui.activity.subject.LiveSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.live.LiveActivity;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A public channel from the home tab's banner (link type 6): a wrong password is refused, the right one enters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w400dp-h3000dp")
public class PublicChannelTest {

    @Test
    public void enterAChannelWithItsPassword() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            grantPermissions();
            signUp("channelfan");
            XSMainActivity main = Robolectric.buildActivity(XSMainActivity.class).setup().get();
            ViewPager banners = main.findViewById(R.id.headViewpager);
            await(() -> banners.getAdapter() != null && banners.getChildCount() == banners.getAdapter().getCount());
            // The banners are tapped one by one until the public channel's opens.
            Intent channels = null;
            for (int k = 0; k < banners.getChildCount() && channels == null; k++) {
                banners.getChildAt(k).findViewById(R.id.ivRecommend).performClick();
                Intent next = shadowOf(main).getNextStartedActivity();
                channels = next != null && PublicChannelActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            Activity list = open(channels);
            View root = list.getWindow().getDecorView();
            await(() -> find(root, "王老师的答疑频道") != null && find(root, "素描公共频道") != null);
            View row = find(root, "王老师的答疑频道");
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            row.performClick();
            View popup = shadowOf(XSApplication.getInstance()).getLatestPopupWindow().getContentView();

            ((EditText) popup.findViewById(R.id.etPwd)).setText("1234");
            popup.findViewById(R.id.tvIntoLive).performClick();
            await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(list).getNextStartedActivity());

            ((EditText) popup.findViewById(R.id.etPwd)).setText("8888");
            popup.findViewById(R.id.tvIntoLive).performClick();
            await(() -> shadowOf(list).peekNextStartedActivity() != null);
            Intent room = shadowOf(list).getNextStartedActivity();
            assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());
            assertEquals(502, room.getIntExtra("id", 0));
            assertTrue(room.getBooleanExtra("is_show_share", false));
            // In the channel's room (its teacher is not on air): the user is counted in its chat.
            TextView members = open(room).findViewById(R.id.member_counts);
            await(() -> "1".equals(members.getText().toString()));
        } finally {
            server.stop();
        }
    }
}

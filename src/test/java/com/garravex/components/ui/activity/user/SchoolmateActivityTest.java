/*
 * Two accounts are signed up on the StandInServer started for this JVM, and the second follows the
 * first through HomePageServiceImpl. The test then logs back in as the first and walks from the
 * main screen's Me tab to the schoolmates list. Ben's row is found by climbing from his name to
 * the ancestor that holds the follow button. It checks the row's layout, then taps the button
 * twice: the first tap must show the both-follow icon and the second a 取消关注 toast. The server is
 * stopped in finally, so a failed assertion does not leave it running.
 */
package com.garravex.components.ui.activity.user;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.beside;
import static com.garravex.components.ui.OnStandIn.find;
import static com.garravex.components.ui.OnStandIn.scrollAndTap;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.common.CommonActivity;
import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.service.impl.AccountServiceImpl;
import com.garravex.service.impl.HomePageServiceImpl;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Schoolmates from the Me tab: a user who follows me through the API is among my followers (粉丝 （1）, a row with its follow
 * button beside the name); following them back makes us friends (the icon of both), and a second tap unfollows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SchoolmateActivityTest {

    @Test
    public void aFollowerIsListedFollowedBackAndUnfollowed() throws Exception {
        // The server starts before any account call, because signUp and the service calls below go
        // to it.
        StandInServer server = StandInServer.startForThisJvm();
        try {
            Application app = RuntimeEnvironment.getApplication();
            signUp("ada");
            // Ada's id is read while she is the signed-in account, before ben's sign-up, because
            // the follow below needs her id.
            int ada = XSApplication.getInstance().getAccount().getUserModel().getId();
            signUp("ben");
            // There is one flag per asynchronous call, and each callback sets its flag only when
            // its result r is null, so an error result leaves the await unsatisfied.
            final boolean[] done = new boolean[2];
            // The follow is made as ben, the account signed up last, toward ada's id, which gives
            // ada the one follower counted in 粉丝 （1）.
            new HomePageServiceImpl().attentionFollower(app, r -> done[0] = r == null, String.valueOf(ada));
            await(() -> done[0]);
            // Switching back to ada makes the schoolmates list hers, with ben as her follower.
            new AccountServiceImpl().loginForServer(app, r -> done[1] = r == null, "ada", "secret1");
            await(() -> done[1]);

            XSMainActivity main = Robolectric.buildActivity(XSMainActivity.class).setup().get();
            main.findViewById(R.id.content_rb_mine).performClick();
            // Idling the main looper lets the Me tab lay out before scrolling to its schoolmate
            // entry.
            shadowOf(Looper.getMainLooper()).idle();
            scrollAndTap(main.findViewById(R.id.me_schoolmate_layout));
            // Robolectric only records the started intent, so the CommonActivity is built from it
            // by hand.
            final Activity mates = Robolectric.buildActivity(CommonActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            // The count and the name are awaited in turn because the list arrives asynchronously
            // after the screen is built.
            await(() -> texts(mates.getWindow().getDecorView()).contains("粉丝 （1）"));
            await(() -> texts(mates.getWindow().getDecorView()).contains("ben"));

            View row = find(mates.getWindow().getDecorView(), "ben");
            // The loop stops at the first ancestor of the name whose subtree holds llytAttention,
            // which is the row of that user.
            while (row.findViewById(R.id.llytAttention) == null) {
                row = (View) row.getParent();
            }
            // The group's title keeps its count on one line; the follow button stands on the name's line.
            assertEquals(1, find(mates.getWindow().getDecorView(), "粉丝 （1）").getLayout().getLineCount());
            assertTrue(beside(row.findViewById(R.id.tvUser), row.findViewById(R.id.llytAttention)));
            final TextView button = row.findViewById(R.id.tvAttention);
            row.findViewById(R.id.llytAttention).performClick();
            await(() -> "已关注".contentEquals(button.getText()));
            ImageView icon = row.findViewById(R.id.ivAttention);
            // getCreatedFromResId tells which drawable resource the icon came from, so this checks
            // the both-follow icon and not merely that an image is set.
            assertEquals(R.drawable.homepage_ic_both_attention, shadowOf(icon.getDrawable()).getCreatedFromResId());

            // A second tap on the same button unfollows, and the label returns to 关注.
            row.findViewById(R.id.llytAttention).performClick();
            await(() -> "关注".contentEquals(button.getText()));
            assertEquals("取消关注", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }
}

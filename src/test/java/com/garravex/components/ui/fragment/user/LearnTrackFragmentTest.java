/*
 * One Robolectric test, with two helpers, that signs up two users against a StandInServer, reports
 * a check-in and ten minutes of a 素描系统课 lesson through the services, then walks the Me tab's
 * screens. The learning track must show the course and 10, its ranking kai with 10 and also lin,
 * and the points screens the total 10, the ranking's 10 and kai, and again lin. Screens hosted by
 * CommonActivity are built from the intent the previous screen started through next;
 * ScoreTaskActivity is built directly.
 */
package com.garravex.components.ui.fragment.user;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.scrollAndTap;
import static com.garravex.components.ui.OnStandIn.shown;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.garravex.app.common.CommonActivity;
import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.user.ScoreTaskActivity;
import com.garravex.service.impl.CheckinServiceImpl;
import com.garravex.service.impl.PlayRecordServiceImpl;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The learning track (a lesson watched today) and its ranking, and the points ranking, reached from the Me tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LearnTrackFragmentTest {

    /**
     * Builds CommonActivity from the intent the given activity started last, so it fits only
     * screens that CommonActivity hosts.
     */
    private static Activity next(Activity from) {
        return Robolectric.buildActivity(CommonActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The text of the view id shows in the screen, "" while the list that holds it is not laid out. */
    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A view not found yet reads as "", so the awaits below simply keep waiting.
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void theLearningTrackAndBothRankingsShowTheUser() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            signUp("lin");
            // kai signs up last; the rankings' checked fields name kai, with lin listed too.
            signUp("kai");
            final boolean[] done = new boolean[2];
            new CheckinServiceImpl().doCheckinModel(RuntimeEnvironment.getApplication(), r -> done[0] = r == null);
            // A null result from the check-in callback counts as success.
            await(() -> done[0]);
            // Ten minutes of the first lesson of 素描系统课, reported as the course detail reports a lesson watched.
            new PlayRecordServiceImpl().postVideoRecord(RuntimeEnvironment.getApplication(), 101, 1011,
                    XSApplication.getInstance().getAccount().getUserModel().getId(), 600, 1, r -> done[1] = r == null);
            // 600 is the ten minutes of the comment above, which the track and its ranking show as
            // 10.
            await(() -> done[1]);
            XSMainActivity main = Robolectric.buildActivity(XSMainActivity.class).setup().get();
            main.findViewById(R.id.content_rb_mine).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            scrollAndTap(main.findViewById(R.id.me_learn_track));
            final Activity track = next(main);
            await(() -> texts(track.getWindow().getDecorView()).contains("素描系统课"));
            // The lesson's minutes appear once the list row holding the view is laid out.
            await(() -> "10".equals(text(track, R.id.tv_learn_period)));
            scrollAndTap(track.findViewById(R.id.title_right));
            final Activity rank = next(track);
            await(() -> "kai".equals(text(rank, R.id.tv_name)));
            assertEquals("10", text(rank, R.id.tv_period_learn));
            // lin, the other user, must also appear as a line of the ranking's shown text.
            await(() -> shown(rank.getWindow().getDecorView()).contains("lin\n"));

            scrollAndTap(main.findViewById(R.id.me_integral));
            Activity tasks = Robolectric.buildActivity(ScoreTaskActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            // The total is the points of the one check-in made above.
            await(() -> "10".equals(text(tasks, R.id.tv_total_score)));
            scrollAndTap(tasks.findViewById(R.id.to_score_rank));
            final Activity scores = next(tasks);
            await(() -> "10".equals(text(scores, R.id.tv_score_num)));
            assertEquals("kai", text(scores, R.id.tv_name));
            // As in the learning ranking, lin must appear on the points ranking too.
            await(() -> shown(scores.getWindow().getDecorView()).contains("lin\n"));
        } finally {
            server.stop();
        }
    }
}

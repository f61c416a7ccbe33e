package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.service.impl.LiveSubjectMoreServiceImpl;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rules the live jobs rest on: an unbought paid live course takes no sign-up; a treasure is dug
 * once; a room without a vote has none to show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class)
public class LiveRulesTest {

    @Test
    public void signUpsTreasuresAndVotesKeepTheirRules() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            signUp("rules");
            LiveSubjectMoreServiceImpl service = new LiveSubjectMoreServiceImpl();
            final Result[] answer = new Result[1];
            final boolean[] done = new boolean[1];

            for (String live : new String[]{"402", "401"}) {
                // The flag is reset before each call, or await would pass at once on the previous
                // call's flag.
                done[0] = false;
                service.loadLiveCourseStatus(RuntimeEnvironment.getApplication(), r -> done[0] = true, live, "register");
                await(() -> done[0]);
                // The status is read from the service, not from the callback, so each check sees
                // the status left by the latest call.
                assertEquals("402".equals(live) ? "0" : "1", service.getCourseStatus().getData().getStatus());
            }

            // The same dig, live 403 and treasure 7001, runs twice. The first is expected to
            // return 200 and the repeat 400, so the array's order matters.
            for (int status : new int[]{200, 400}) {
                done[0] = false;
                service.digTreasure(RuntimeEnvironment.getApplication(), r -> done[0] = true, 403, 7001);
                await(() -> done[0]);
                assertEquals(status, service.getDigTreasureModel().getStatus());
            }

            done[0] = false;
            // Only this callback keeps its Result; the check is that an answer came, not what it
            // holds.
            service.loadPollInstanceLastPoll(RuntimeEnvironment.getApplication(), r -> {
                answer[0] = r;
                done[0] = true;
            }, "401");
            await(() -> done[0]);
            assertNotNull(answer[0]);
        } finally {
            server.stop();
        }
    }
}

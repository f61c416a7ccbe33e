package com.garravex.components.ui.activity;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.activity.subject.LiveSteps.open;
import static com.garravex.components.ui.activity.subject.LiveSteps.settle;
import static com.garravex.components.ui.activity.subject.LiveSteps.startServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.subject.LiveStudioActivity;
import com.garravex.service.impl.LiveSubjectMoreServiceImpl;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Live alerts when the main screen opens: a free live course the user signed up for asks whether
 * to watch it; a bought one opens its room after its countdown. The IM engine gets none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w400dp-h3000dp")
public class LiveAlertTest {

    @Test
    public void bothKindsOfLiveAlertOpenTheirRooms() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        // The IM engine's reader logs each message without a "sid" (an alert) that reaches it.
        PrintStream err = System.err;
        ByteArrayOutputStream logged = new ByteArrayOutputStream();
        System.setErr(new PrintStream(logged, true));
        try {
            signUp("alerted");
            // The user bought the course that the paid live belongs to (only a test pays).
            Map<String, Object> order = new HashMap<>();
            order.put("user_id", XSApplication.getInstance().getAccount().getUserModel().getId());
            order.put("course_id", 101);
            order.put("status", 1);
            server.store().orders.put("paid-by-test", order);
            for (String live : new String[]{"401", "402"}) {
                final boolean[] registered = new boolean[1];
                LiveSubjectMoreServiceImpl service = new LiveSubjectMoreServiceImpl();
                service.loadLiveCourseStatus(RuntimeEnvironment.getApplication(), r -> registered[0] = r == null, live, "register");
                await(() -> registered[0]);
                assertEquals("1", service.getCourseStatus().getData().getStatus());
            }
            // The application starts its listening service, as Android does; the main screen is on top.
            startServices();
            ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
            top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), XSMainActivity.class);
            shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                    .setTasks(Collections.singletonList(top));

            Robolectric.buildActivity(XSMainActivity.class).setup();
            Activity watch = null;
            Activity through = null;
            for (int k = 0; k < 2; k++) {
                await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
                Activity dialog = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
                if (dialog instanceof LiveWatchhActivityDialog) {
                    watch = dialog;
                } else {
                    through = dialog;
                }
            }

            // The free course's alert names it; 确定 opens its room.
            assertEquals("【素描公开课直播】", ((TextView) watch.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("素描公开课", ((TextView) watch.findViewById(R.id.tv_title_content)).getText().toString());
            watch.findViewById(R.id.button).performClick();
            settle(200);
            Intent room = shadowOf(watch).getNextStartedActivity();
            assertEquals(LiveStudioActivity.class.getName(), room.getComponent().getClassName());
            assertEquals(401, room.getIntExtra("LiveId", 0));

            // The bought course's alert counts down 7 s and opens its room by itself.
            assertEquals("【素描系统课】", ((TextView) through.findViewById(R.id.tv_title)).getText().toString());
            settle(9000);
            room = shadowOf(through).getNextStartedActivity();
            assertEquals(LiveStudioActivity.class.getName(), room.getComponent().getClassName());
            assertEquals(402, room.getIntExtra("LiveId", 0));
            assertFalse(logged.toString().contains("No value for sid"));
        } finally {
            System.setErr(err);
            err.print(logged);
            server.stop();
        }
    }
}

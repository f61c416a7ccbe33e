package com.garravex.components.ui.activity.subject;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.texts;
import static com.garravex.components.ui.activity.subject.LiveSteps.enter;
import static com.garravex.components.ui.activity.subject.LiveSteps.fromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.service.impl.CheckinServiceImpl;
import com.garravex.service.impl.LiveSubjectMoreServiceImpl;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The rules that the live jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w400dp-h3000dp")
public class LiveRulesTest {

    @Test
    public void aPaidLiveCourseTakesNoSignUpUnbought() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            signUp("nopay");
            LiveSubjectMoreServiceImpl service = new LiveSubjectMoreServiceImpl();
            final boolean[] answered = new boolean[1];
            service.loadLiveCourseStatus(RuntimeEnvironment.getApplication(), r -> answered[0] = r == null, "402", "register");
            await(() -> answered[0]);
            assertEquals("0", service.getCourseStatus().getData().getStatus());
            answered[0] = false;
            service.loadLiveCourseStatus(RuntimeEnvironment.getApplication(), r -> answered[0] = r == null, "401", "register");
            await(() -> answered[0]);
            assertTrue("1".equals(service.getCourseStatus().getData().getStatus()));
        } finally {
            server.stop();
        }
    }
}

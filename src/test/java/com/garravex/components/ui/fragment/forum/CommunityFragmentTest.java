package com.garravex.components.ui.fragment.forum;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.texts;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.garravex.app.common.CommonActivity;
import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.XSApplication;
import com.garravex.service.impl.WritePostForServiceImpl;
import com.garravex.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w400dp-h3000dp")
public class CommunityFragmentTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.startForThisJvm();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void homeShowsTheForumsAndTheThreadJustWritten() throws Exception {
        signUp("homereader");
        final boolean[] written = new boolean[1];
        new WritePostForServiceImpl().lodWritrPost(RuntimeEnvironment.getApplication(), r -> written[0] = r == null,
                2, "第一次发帖", "大家好", false, null);
        await(() -> written[0]);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra(FragmentFactoryUtil.FRAGMENT_NAME, CommunityFragment.class.getName());
        final View root = Robolectric.buildActivity(CommonActivity.class, intent).setup().get()
                .getWindow().getDecorView();
        await(() -> texts(root).contains("第一次发帖"));
        assertTrue(texts(root).contains("学习问答"));
    }
}

package com.garravex.components.ui.fragment.forum;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.texts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garravex.app.common.CommonActivity;
import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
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
public class PostsDetailFragmentTest {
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
    public void aReplyWrittenUnderTheThreadShowsAmongItsFloors() throws Exception {
        signUp("detailreader");
        final WritePostForServiceImpl writer = new WritePostForServiceImpl();
        final boolean[] written = new boolean[1];
        writer.lodWritrPost(RuntimeEnvironment.getApplication(), r -> written[0] = r == null,
                1, "看图", "我的作品", false, null);
        await(() -> written[0]);

        Bundle args = new Bundle();
        args.putInt("threadId", writer.getThreadItemModel().getId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra(FragmentFactoryUtil.FRAGMENT_NAME, PostsDetailFragment.class.getName())
                .putExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE, args);
        Activity activity = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        final View root = activity.getWindow().getDecorView();
        await(() -> texts(root).contains("我的作品"));

        ((EditText) activity.findViewById(R.id.commentEdit)).setText("画得真好");
        activity.findViewById(R.id.postButton).performClick();
        await(() -> texts(root).contains("画得真好"));
    }
}

package com.garravex.components.ui.activity.user;

import static com.garravex.components.ui.OnStandIn.touchWord;
import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.find;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.tap;
import static com.garravex.components.ui.OnStandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.bean.CourseOrderModel;
import com.garravex.components.ui.activity.pay.OrderDetailActivity;
import com.garravex.service.impl.PaySubjectServiceImpl;
import com.garravex.standin.StandInServer;
import com.garravex.subject.adapter.GridViewAdapter;
import com.garravex.subject.ui.SubjectDetailActivity;
import com.garravex.subject.ui.me.SetActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * My subjects, opened from a paid order's detail, list the course bought on the screen; a tap opens its older detail,
 * whose 分享 says that no platform is there and whose play button leads to the older settings when not on Wi-Fi (their
 * 缓存位置 lists the places to cache to without external storage too, and 返回 closes them), and then plays its first
 * lesson.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w360dp-h640dp")
public class MySubjectActivityTest {

    /** Opens the activity that an intent the app started names, as Android does. */
    public static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** The row of a list that shows the text. */
    public static View rowWith(ListView list, String text) {
        for (int k = 0; k < list.getChildCount(); k++) {
            if (texts(list.getChildAt(k)).contains(text)) {
                return list.getChildAt(k);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void aPaidCourseIsListedAndOpens() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            signUp("buyer");
            PaySubjectServiceImpl pay = new PaySubjectServiceImpl();
            final boolean[] made = new boolean[1];
            pay.createOrder(RuntimeEnvironment.getApplication(), r -> made[0] = true, "101");
            await(() -> made[0]);
            CourseOrderModel order = pay.getCourseOrderModel();
            // Paid in test code only: no payment stand-in pays.
            server.store().orders.get(order.getData().getOrder().getOrder_no()).put("status", 1);

            Bundle bundle = new Bundle();
            bundle.putSerializable("course_order_model", order);
            bundle.putString("course_order_name", "素描系统课");
            bundle.putString("course_price", "199.0");
            bundle.putString("course_id", "101");
            Activity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                    new Intent().putExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE, bundle)).setup().get();
            tap(detail.getWindow().getDecorView(), "查看我的课程");
            Activity mine = open(shadowOf(detail).getNextStartedActivity());
            assertEquals(MySubjectActivity.class, mine.getClass());
            final View root = mine.getWindow().getDecorView();
            await(() -> texts(root).contains("素描系统课"));

            ListView list = ((PullToRefreshListView) root.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
            View row = rowWith(list, "素描系统课");
            // The row's title is whole on the screen: the list has the page's room.
            View title = find(row, "素描系统课");
            Rect seen = new Rect();
            assertTrue(title.getGlobalVisibleRect(seen) && seen.height() == title.getHeight());
            list.performItemClick(row, list.getPositionForView(row), 0);
            Activity subject = open(shadowOf(mine).getNextStartedActivity());
            assertEquals(SubjectDetailActivity.class, subject.getClass());
            final View page = subject.getWindow().getDecorView();
            await(() -> texts(page).contains("第2课 素描"));
            // No platform is there to share to, and the screen says so.
            touchWord(page, "分享");
            await(() -> "分享失败：没有可分享的平台".equals(ShadowToast.getTextOfLatestToast()));

            // Not on Wi-Fi the big play button asks first; 去设置 opens the older settings, where
            // playing on mobile data is allowed, and the button then plays.
            subject.findViewById(R.id.ivBigPlay).performClick();
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去设置");
            Activity settings = open(shadowOf(subject).getNextStartedActivity());
            assertEquals(SetActivity.class, settings.getClass());
            // Without external storage the places to cache to are listed, the phone's with no room.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
            settings.findViewById(R.id.tvCachePath).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            String places = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            assertTrue(places, places.contains("手机内存(剩余：0 B)"));
            ShadowDialog.getLatestDialog().dismiss();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            tap(settings.getWindow().getDecorView(), "允许移动网络播放");
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开启");
            touchWord(settings.getWindow().getDecorView(), "返回");
            assertTrue(settings.isFinishing());
            subject.findViewById(R.id.ivBigPlay).performClick();
            assertEquals(View.VISIBLE, subject.findViewById(R.id.videoViewFrame).getVisibility());
            // The first lesson plays: the player reads its length, and its time goes on.
            TextView total = subject.findViewById(R.id.tvTotalTime);
            TextView played = subject.findViewById(R.id.tvPlayTime);
            await(() -> "45:00".contentEquals(total.getText()) && !"00:00".contentEquals(played.getText()));
            assertTrue(!subject.findViewById(R.id.ivBigPlay).isShown());
        } finally {
            server.stop();
        }
    }

    /** A course grid scrolled down gives, for each position on the screen, the view that shows it. */
    @Test
    public void aScrolledCourseGridGivesTheViewOfEachPosition() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<Map<String, Object>> courses = new ArrayList<>();
        for (int k = 0; k < 60; k++) {
            courses.add(Collections.<String, Object>singletonMap("name", "课程" + k));
        }
        GridViewAdapter adapter = new GridViewAdapter(activity, courses, android.R.layout.simple_list_item_1,
                new String[]{"name"}, new int[]{android.R.id.text1});
        GridView grid = new GridView(activity);
        grid.setNumColumns(2);
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        shadowOf(Looper.getMainLooper()).idle();
        grid.setSelection(40);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.getFirstVisiblePosition() > 0);
        for (int k = 0; k < grid.getChildCount(); k++) {
            assertSame(grid.getChildAt(k), adapter.getView(grid.getFirstVisiblePosition() + k));
        }
    }
}

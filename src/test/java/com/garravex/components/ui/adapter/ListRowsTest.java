/*
 * Renders single rows of several list adapters with no laid-out list around them.
 * Recommended-thread rows are built from Gson-parsed JSON and checked for their forum labels. A
 * null feed entry, a play record with only its play time set, and a pager with no fragments are
 * each rendered to show that they produce a view or page instead of failing.
 */
package com.garravex.components.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.FriendsCircleModel;
import com.garravex.bean.ThreadItemModel;
import com.garravex.bean.VideoPlayRecordModel;
import com.garravex.components.ui.activity.user.FriendsCircleActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Rows of the lists that name a thread's forum, and rows and pages that have no data behind them. */
@RunWith(RobolectricTestRunner.class)
public class ListRowsTest {

    @Test
    public void recommendedRowsNameTheirForums() {
        Application app = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        // Gson parses the unquoted keys and single-quoted strings because fromJson reads strings
        // leniently. The two threads name different forums, so each row's label must come from its
        // own thread.
        CommonRecommendListAdapter adapter = new CommonRecommendListAdapter(app, Arrays.asList(
                gson.fromJson("{subject:'a',forum:{name:'素描'},user:{username:'u'},master:{up:1}}", ThreadItemModel.class),
                gson.fromJson("{subject:'b',forum:{name:'色彩'},user:{username:'u'},master:{up:2}}", ThreadItemModel.class)), true);
        ListView parent = new ListView(app);
        assertEquals("素描", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.tvForumLable)).getText().toString());
        assertEquals("色彩", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.tvForumLable)).getText().toString());
    }

    @Test
    public void feedRowWithoutAnEntryIsDrawn() {
        FriendsCircleActivity activity = Robolectric.buildActivity(FriendsCircleActivity.class).setup().get();
        // A singleton list holding null is a row with no model behind it; the check is only that
        // getView returns a view.
        assertNotNull(new FriendsCircleAdapter(activity, Collections.<FriendsCircleModel>singletonList(null))
                .getView(0, null, new ListView(activity)));
    }

    @Test
    public void playRecordWithoutAFormatIsDrawn() {
        Application app = RuntimeEnvironment.getApplication();
        VideoPlayRecordModel record = new VideoPlayRecordModel();
        // Only play_time is set; every other field, the format among them, keeps its default.
        record.setPlay_time("30");
        PlayRecordAdapter records = new PlayRecordAdapter(app, Collections.singletonList(record));
        // The holder is created and bound directly with no RecyclerView; the test passes if
        // neither call throws.
        records.onBindViewHolder(records.onCreateViewHolder(new FrameLayout(app), 0), 0);
    }

    @Test
    public void pagerMakesAPageForAnUnfilledSlot() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The adapter's list is empty, yet getItem(0) must still return a page.
        assertNotNull(new TabFragmentPagerAdapter(host.getSupportFragmentManager(), new ArrayList<>()).getItem(0));
    }
}

package com.garravex.components.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.ThreadItemModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Rows of the lists that name a thread's forum. */
@RunWith(RobolectricTestRunner.class)
public class ListRowsTest {

    @Test
    public void recommendedRowsNameTheirForums() {
        Application app = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        CommonRecommendListAdapter adapter = new CommonRecommendListAdapter(app, Arrays.asList(
                gson.fromJson("{subject:'a',forum:{name:'素描'},user:{username:'u'},master:{up:1}}", ThreadItemModel.class),
                gson.fromJson("{subject:'b',forum:{name:'色彩'},user:{username:'u'},master:{up:2}}", ThreadItemModel.class)), true);
        ListView parent = new ListView(app);
        assertEquals("素描", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.tvForumLable)).getText().toString());
        assertEquals("色彩", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.tvForumLable)).getText().toString());
    }
}

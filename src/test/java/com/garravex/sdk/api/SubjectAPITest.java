/*
 * Checks that one SubjectAPI subclass routes two requests issued back to back to their own
 * callbacks. Its overrides record into a shared list, and the test waits for two entries before
 * comparing. The server is started first and stopped in finally, so a failed assertion does not
 * leave it running.
 */
package com.garravex.sdk.api;

import static com.garravex.components.ui.OnStandIn.await;
import static org.junit.Assert.assertEquals;

import com.garravex.bean.VipTagsModel;
import com.garravex.sdk.api.models.CategoriesModel;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The older course requests, answered by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SubjectAPITest {

    @Test
    public void twoRequestsAtOnceAreEachReadAsTheirOwn() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            // Shared by the overrides. The order in which the answers arrive is not fixed, so the
            // list is sorted before it is compared.
            final List<String> answers = new ArrayList<>();
            SubjectAPI api = new SubjectAPI(RuntimeEnvironment.getApplication()) {
                @Override
                protected void onFinish() {
                }

                @Override
                protected void onFailure(int statusCode, String errResponse) {
                    // A failed request adds "failure " plus its status code. That entry still
                    // counts toward the two awaited, but the sorted list then differs from the
                    // expected one.
                    answers.add("failure " + statusCode);
                }

                @Override
                public void onVipCategoriesSuccess(List<CategoriesModel> vipCategories) {
                    answers.add("categories");
                }

                @Override
                public void onVipTagsSuccess(List<VipTagsModel> vipTags) {
                    answers.add("tags");
                }
            };
            api.getVipCategories();
            api.getVipTags(null);

            // Waits until both callbacks have added their entry, whichever finishes first.
            await(() -> answers.size() == 2);
            Collections.sort(answers);
            assertEquals(Arrays.asList("categories", "tags"), answers);
        } finally {
            server.stop();
        }
    }
}

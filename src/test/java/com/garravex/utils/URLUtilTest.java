/*
 * Checks that URLUtil.appendParam URL-encodes each map value and adds the pairs in the map's
 * order, opening a query with "?" or extending an existing one with "&", and that an empty map
 * leaves the URL unchanged.
 */
package com.garravex.utils;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class URLUtilTest {

    @Test
    public void parametersAreEncodedAndJoinAnExistingQuery() {
        // A LinkedHashMap keeps insertion order, so the expected strings can put token before
        // from.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", "a b&c");
        params.put("from", "app");
        // The space becomes %20 and the ampersand %26, so the value cannot split into a second
        // pair.
        assertEquals("https://m.app.example/page?token=a%20b%26c&from=app",
                URLUtil.appendParam("https://m.app.example/page", params));
        assertEquals("https://m.app.example/page?id=1&token=a%20b%26c&from=app",
                URLUtil.appendParam("https://m.app.example/page?id=1", params));
        assertEquals("https://m.app.example/page", URLUtil.appendParam("https://m.app.example/page", new LinkedHashMap<String, String>()));
    }
}

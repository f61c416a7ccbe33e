/*
 * Builds an emoticon set of ten items, two lines of four per page, and checks the paging. At 2 × 4
 * = 8 per page, the first page holds eight items and the second starts at the ninth ("[e8]") with
 * the two left over.
 */
package com.garravex.bean;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmoticonPageSetEntityTest {

    @Test
    public void emoticonsAreCutIntoPagesOfLineTimesRow() {
        List<String> emoticons = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            emoticons.add("[e" + i + "]");
        }
        EmoticonPageSetEntity<String> set = new EmoticonPageSetEntity.Builder<String>()
                .setLine(2).setRow(4).setEmoticonList(emoticons).setIconUri(7).build();

        List<EmoticonPageEntity<String>> pages = set.getPageEntityList();
        assertEquals(2, pages.size());
        assertEquals(8, pages.get(0).getEmoticonList().size());
        // The row count given to the builder carries over to each page.
        assertEquals(4, pages.get(0).getRow());
        assertEquals("[e8]", pages.get(1).getEmoticonList().get(0));
        assertEquals(2, pages.get(1).getEmoticonList().size());
        assertEquals(7, set.getIconUri());
    }
}

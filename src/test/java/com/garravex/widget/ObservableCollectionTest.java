/*
 * Checks that ObservableCollection calls OnDatasetChanged once for each call that changes its
 * content, and not for a removal that finds nothing.
 */
package com.garravex.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class ObservableCollectionTest {

    /**
     * Counts the calls made to the overridden OnDatasetChanged. JUnit builds a new instance for
     * each test, so it starts at zero.
     */
    private int changes;

    private final ObservableCollection<String> list = new ObservableCollection<String>() {
        @Override
        public void OnDatasetChanged() {
            changes++;
        }
    };

    @Test
    public void everyChangeOfTheContentIsTold() {
        list.add("a");
        list.add(0, "b");
        list.addAll(Arrays.asList("c", "d"));
        list.remove("a");
        list.remove(0);
        // Five calls changed the list, from [a] to [b, a] to [b, a, c, d] to [b, c, d] to [c, d].
        assertEquals(5, changes);
        assertEquals(Arrays.asList("c", "d"), list);

        list.clear();
        assertEquals(6, changes);
    }

    @Test
    public void removingWhatIsNotThereTellsNothing() {
        list.remove("x");
        assertEquals(0, changes);
    }
}

/*
 * Tests PersistentSortedMap against HashMap and TreeMap with raw types and natural ordering. It
 * checks building from a map or from a list sorted in place, lookups, first and last key, ordered
 * iteration and iteratorFrom. It also checks that withoutKey returns a new map and leaves the old
 * one as it was, and that subMap covers a half-open range. The helper numbers supplies the data
 * and keys turns an entry iterator into a key list for comparison.
 */
package util.sortedmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.junit.Test;

public class PersistentSortedMapTest {
    private static final Comparator NATURAL = Comparator.naturalOrder();

    /**
     * Drains the iterator and keeps only each entry's key, in the order the iterator gives.
     */
    private static List keys(Iterator entries) {
        List keys = new ArrayList();
        while (entries.hasNext()) {
            keys.add(((Map.Entry) entries.next()).getKey());
        }
        return keys;
    }

    private static Map numbers(int count) {
        Map values = new HashMap();
        for (int i = 0; i < count; i++) {
            // Keys are multiples of ten, each mapped to "v" plus the key; count 3 gives 0 to "v0",
            // 10 to "v10" and 20 to "v20".
            values.put(i * 10, "v" + i * 10);
        }
        return values;
    }

    @Test
    public void buildsFromAMapOrASortedListAndIteratesInKeyOrder() {
        PersistentSortedMap map = PersistentSortedMap.fromMap(numbers(6), NATURAL);
        assertEquals(6, map.size());
        assertEquals("v30", map.get(30));
        assertTrue(map.containsKey(0));
        assertFalse(map.containsKey(35));
        assertNull(map.get(35));
        assertEquals(0, map.firstKey());
        assertEquals(50, map.lastKey());
        assertEquals(Arrays.asList(0, 10, 20, 30, 40, 50), keys(map.iterator()));
        assertEquals(Arrays.asList(30, 40, 50), keys(map.iteratorFrom(30)));
        // 35 is absent, so iteration starts at the first key above it, 40.
        assertEquals(Arrays.asList(40, 50), keys(map.iteratorFrom(35)));

        // Values are found under the key function's key; the list is sorted in place.
        List names = new ArrayList(Arrays.asList("carol", "alice", "bob"));
        Map ages = new HashMap();
        ages.put("ALICE", 31);
        ages.put("BOB", 42);
        ages.put("CAROL", 27);
        // The names list itself gets sorted, and each value is looked up in ages under the key
        // function's result, so "bob" finds "BOB" and 42 while the map keeps the lowercase keys.
        PersistentSortedMap byName = PersistentSortedMap.fromSortedList(names, ages, key -> ((String) key).toUpperCase(), NATURAL);
        assertEquals(Arrays.asList("alice", "bob", "carol"), names);
        assertEquals(Arrays.asList("alice", "bob", "carol"), keys(byName.iterator()));
        assertEquals(42, byName.get("bob"));

        PersistentSortedMap empty = PersistentSortedMap.fromMap(new HashMap(), NATURAL);
        assertTrue(empty.isEmpty());
        // An empty map gives null for firstKey instead of throwing.
        assertNull(empty.firstKey());
    }

    @Test
    public void removingAKeyLeavesTheOldMapUnchangedAndKeepsTheRestInOrder() {
        // A fixed seed makes the shuffled removal order the same on every run.
        Random random = new Random(7);
        // Sizes 1 and 2 cover the smallest maps; 31 and 100 cover larger ones.
        for (int size : new int[] {1, 2, 5, 31, 100}) {
            SortedMapBase map = PersistentSortedMap.fromMap(numbers(size), NATURAL);
            TreeMap expected = new TreeMap(numbers(size));
            List order = new ArrayList(expected.keySet());
            Collections.shuffle(order, random);
            for (Object key : order) {
                SortedMapBase smaller = map.withoutKey(key);
                // The map removed from still iterates every key it had and still finds its value.
                assertEquals(new ArrayList(expected.keySet()), keys(map.iterator()));
                assertEquals("v" + key, map.get(key));
                expected.remove(key);
                assertFalse(smaller.containsKey(key));
                assertEquals(new ArrayList(expected.keySet()), keys(smaller.iterator()));
                assertEquals(expected.size(), smaller.size());
                for (Object rest : expected.keySet()) {
                    assertEquals(expected.get(rest), smaller.get(rest));
                }
                // Each removal works on the previous result, so after the last key the map must be
                // empty.
                map = smaller;
            }
            assertTrue(map.isEmpty());
        }
    }

    @Test
    public void subMapHoldsTheKeysFromTheFirstInclusiveToTheSecondExclusive() {
        PersistentSortedMap map = PersistentSortedMap.fromMap(numbers(10), NATURAL);
        // With keys 0 to 90, the range from 20 inclusive to 60 exclusive holds 20, 30, 40 and 50.
        SortedMapBase sub = map.subMap(20, 60);
        assertEquals(Arrays.asList(20, 30, 40, 50), keys(sub.iterator()));
        assertEquals("v50", sub.get(50));
        assertFalse(sub.containsKey(60));
        // Bounds need not be keys: 25 starts at 30 and 55 stops before 60.
        assertEquals(Arrays.asList(30, 40, 50), keys(map.subMap(25, 55).iterator()));
        // withoutKey on a submap keeps to the submap's range.
        assertEquals(Arrays.asList(20, 40, 50), keys(sub.withoutKey(30).iterator()));
        // Neither subMap nor withoutKey on it changes the original's ten entries.
        assertEquals(10, map.size());
    }
}

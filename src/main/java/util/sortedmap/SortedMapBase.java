package util.sortedmap;

import java.util.Comparator;
import java.util.Iterator;

/**
 * An immutable sorted map; iterating it yields its entries (Map.Entry) in key order.
 */
public abstract class SortedMapBase implements Iterable {
    public abstract boolean containsKey(Object key);

    public abstract Object get(Object key);

    public abstract Comparator comparator();

    public abstract Object firstKey();

    public abstract Object lastKey();

    /**
     * The entries from fromKey (inclusive) to toKey (exclusive).
     */
    public abstract SortedMapBase subMap(Object fromKey, Object toKey);

    /**
     * Iterates from the first key not below key.
     */
    public abstract Iterator iteratorFrom(Object key);

    public abstract SortedMapBase withoutKey(Object key);

    public abstract boolean isEmpty();

    public abstract int size();
}

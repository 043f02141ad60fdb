package util.sortedmap;

import java.util.Comparator;

/**
 * A node of an immutable left-leaning red-black tree; the empty tree is a node too. Changes
 * return new nodes and leave this one as it was.
 */
interface Node {
    enum Color { RED, BLACK }

    boolean isEmpty();

    Object getKey();

    Object getValue();

    Node left();

    Node right();

    Node minNode();

    Node maxNode();

    /**
     * The tree of the entries from from (inclusive) to to (exclusive).
     */
    Node range(Object from, Object to, Comparator comparator);

    /**
     * A copy with the given parts; a null argument keeps this node's own.
     */
    Node copy(Object key, Object value, Color color, Node left, Node right);

    /**
     * The tree without key, which must be in it.
     */
    Node remove(Object key, Comparator comparator);

    int size();
}

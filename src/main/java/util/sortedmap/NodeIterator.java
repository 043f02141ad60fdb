package util.sortedmap;

import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates a tree's entries in key order (descending when reverse), starting at startKey or, when
 * it is absent, at the next key in that order; a null startKey starts at the first entry.
 */
final class NodeIterator implements Iterator {
    private final Deque stack = new ArrayDeque();
    private final boolean reverse;

    NodeIterator(Node root, Object startKey, Comparator comparator, boolean reverse) {
        this.reverse = reverse;
        Node node = root;
        while (!node.isEmpty()) {
            int comparison = startKey == null ? 1 : comparator.compare(node.getKey(), startKey);
            if (reverse && startKey != null) {
                comparison = -comparison;
            }
            if (comparison < 0) {
                node = reverse ? node.left() : node.right();
            } else {
                stack.push(node);
                if (comparison == 0) {
                    break;
                }
                node = reverse ? node.right() : node.left();
            }
        }
    }

    @Override
    public boolean hasNext() {
        return !stack.isEmpty();
    }

    @Override
    public Object next() {
        if (stack.isEmpty()) {
            throw new NoSuchElementException();
        }
        Node node = (Node) stack.pop();
        for (Node next = reverse ? node.left() : node.right(); !next.isEmpty(); next = reverse ? next.right() : next.left()) {
            stack.push(next);
        }
        return new AbstractMap.SimpleImmutableEntry(node.getKey(), node.getValue());
    }
}

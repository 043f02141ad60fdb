/*
 * One shared instance stands for every empty subtree, and children point to it instead of null.
 * Each operation returns the node itself, null, zero or true, which ends BuildNode's recursions.
 * Since copy returns the same instance, recoloring or rebuilding an empty tree leaves it empty.
 */
package util.sortedmap;

import java.util.Comparator;

final class EmptyNode implements Node {
    private static final EmptyNode EMPTY = new EmptyNode();

    private EmptyNode() {
    }

    static EmptyNode empty() {
        return EMPTY;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Object getKey() {
        return null;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public Node left() {
        return this;
    }

    @Override
    public Node right() {
        return this;
    }

    @Override
    public Node minNode() {
        return this;
    }

    @Override
    public Node maxNode() {
        return this;
    }

    @Override
    public Node range(Object from, Object to, Comparator comparator) {
        return this;
    }

    @Override
    public Node copy(Object key, Object value, Color color, Node left, Node right) {
        return this;
    }

    @Override
    public Node remove(Object key, Comparator comparator) {
        return this;
    }

    @Override
    public int size() {
        return 0;
    }
}

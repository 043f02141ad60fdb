/*
 * A node's class is its color: make picks RedNode or BlackNode from a Color, and isRed tests the
 * class. So copy with a new color yields a node of another class. Removal never edits a node.
 * delete walks down from the root, using moveRedLeft or moveRedRight to carry a red link ahead of
 * the step. balance then rebuilds the left-leaning shape on the way back up. range is built from
 * repeated remove calls.
 */
package util.sortedmap;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

/**
 * A node holding an entry. Its left child can be set once while a tree is built (appendNode);
 * after that the node does not change. Removal keeps the tree a left-leaning red-black tree: red
 * nodes are left children only, and no red node has a red child.
 */
abstract class BuildNode implements Node {
    private final Object key;
    private final Object value;
    private Node left;
    private final Node right;

    BuildNode(Object key, Object value, Node left, Node right) {
        this.key = key;
        this.value = value;
        // Null children become the shared empty node, so the recursive methods can call left() and
        // right() without null checks.
        this.left = left == null ? EmptyNode.empty() : left;
        this.right = right == null ? EmptyNode.empty() : right;
    }

    abstract Color color();

    void appendNode(Node left) {
        this.left = left;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Object getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Node left() {
        return left;
    }

    @Override
    public Node right() {
        return right;
    }

    @Override
    public Node minNode() {
        return left.isEmpty() ? this : left.minNode();
    }

    @Override
    public Node maxNode() {
        return right.isEmpty() ? this : right.maxNode();
    }

    @Override
    public Node range(Object from, Object to, Comparator comparator) {
        // Removes every key outside the range, one at a time, so the result stays balanced.
        Node result = this;
        // The iterator is built over this tree, not result, so each removal makes a new tree
        // without disturbing the walk. Example: keys 1 to 5 with from 2 and to 4 remove 1, 4 and
        // 5, leaving 2 and 3.
        for (Iterator entries = new NodeIterator(this, null, comparator, false); entries.hasNext(); ) {
            Object entryKey = ((Map.Entry) entries.next()).getKey();
            if (comparator.compare(entryKey, from) < 0 || comparator.compare(entryKey, to) >= 0) {
                result = result.remove(entryKey, comparator);
            }
        }
        return result;
    }

    @Override
    public Node copy(Object key, Object value, Color color, Node left, Node right) {
        // A null argument always keeps the current part, so copy cannot clear a child; pass
        // EmptyNode.empty() for an empty one.
        return make(key == null ? this.key : key, value == null ? this.value : value,
                color == null ? color() : color, left == null ? this.left : left, right == null ? this.right : right);
    }

    @Override
    public Node remove(Object key, Comparator comparator) {
        // As in a 2-3 tree, the root joins its children when both are black.
        Node root = this;
        // The final recolor makes the root black whatever delete returns; if the only entry was
        // removed, EmptyNode's copy returns itself, giving the empty tree.
        if (!isRed(left) && !isRed(right)) {
            root = recolor(this, Color.RED);
        }
        return recolor(delete(root, key, comparator), Color.BLACK);
    }

    @Override
    public int size() {
        return 1 + left.size() + right.size();
    }

    private static Node make(Object key, Object value, Color color, Node left, Node right) {
        return color == Color.RED ? new RedNode(key, value, left, right) : new BlackNode(key, value, left, right);
    }

    private static boolean isRed(Node node) {
        return node instanceof RedNode;
    }

    private static Node recolor(Node node, Color color) {
        return node.copy(null, null, color, null, null);
    }

    private static Node flipped(Node node) {
        return recolor(node, isRed(node) ? Color.BLACK : Color.RED);
    }

    /**
     * Inverts h and both children: this either splits a node with two red children or merges h
     * with two black ones.
     */
    private static Node flipColors(Node h) {
        return h.copy(null, null, isRed(h) ? Color.BLACK : Color.RED, flipped(h.left()), flipped(h.right()));
    }

    /**
     * The right child x becomes the root with h's color; h becomes x's red left child and takes
     * x's old left subtree as its right.
     */
    private static Node rotateLeft(Node h) {
        Node x = h.right();
        Node lowered = h.copy(null, null, Color.RED, null, x.left());
        return x.copy(null, null, isRed(h) ? Color.RED : Color.BLACK, lowered, null);
    }

    private static Node rotateRight(Node h) {
        Node x = h.left();
        Node lowered = h.copy(null, null, Color.RED, x.right(), null);
        return x.copy(null, null, isRed(h) ? Color.RED : Color.BLACK, null, lowered);
    }

    /**
     * Ensures h.left or its left child is red before stepping left. If the flip left h.right.left
     * red, a right and then a left rotation borrow that node from the right side, and a second
     * flip restores the colors.
     */
    private static Node moveRedLeft(Node h) {
        h = flipColors(h);
        if (isRed(h.right().left())) {
            h = h.copy(null, null, null, null, rotateRight(h.right()));
            h = flipColors(rotateLeft(h));
        }
        return h;
    }

    private static Node moveRedRight(Node h) {
        h = flipColors(h);
        if (isRed(h.left().left())) {
            h = flipColors(rotateRight(h));
        }
        return h;
    }

    /**
     * Order matters: a lone red right link is rotated left first, then two reds in a row on the
     * left are rotated right. Any two red children that result are then split by a flip.
     */
    private static Node balance(Node h) {
        if (isRed(h.right()) && !isRed(h.left())) {
            h = rotateLeft(h);
        }
        if (isRed(h.left()) && isRed(h.left().left())) {
            h = rotateRight(h);
        }
        if (isRed(h.left()) && isRed(h.right())) {
            h = flipColors(h);
        }
        return h;
    }

    /**
     * In a left-leaning red-black tree, a node without a left child has no right child either, so
     * the whole node goes.
     */
    private static Node removeMin(Node h) {
        if (h.left().isEmpty()) {
            return EmptyNode.empty();
        }
        if (!isRed(h.left()) && !isRed(h.left().left())) {
            h = moveRedLeft(h);
        }
        return balance(h.copy(null, null, null, removeMin(h.left()), null));
    }

    private static Node delete(Node h, Object key, Comparator comparator) {
        if (comparator.compare(key, h.getKey()) < 0) {
            if (!isRed(h.left()) && !isRed(h.left().left())) {
                h = moveRedLeft(h);
            }
            h = h.copy(null, null, null, delete(h.left(), key, comparator), null);
        } else {
            if (isRed(h.left())) {
                h = rotateRight(h);
            }
            if (comparator.compare(key, h.getKey()) == 0 && h.right().isEmpty()) {
                return EmptyNode.empty();
            }
            if (!isRed(h.right()) && !isRed(h.right().left())) {
                h = moveRedRight(h);
            }
            if (comparator.compare(key, h.getKey()) == 0) {
                // The next higher entry takes the removed one's place.
                Node next = h.right().minNode();
                // The new node keeps h's color and left subtree. removeMin then drops the
                // successor from the right subtree, so the right subtree never holds two copies of
                // a key.
                h = make(next.getKey(), next.getValue(), isRed(h) ? Color.RED : Color.BLACK, h.left(), removeMin(h.right()));
            } else {
                h = h.copy(null, null, null, null, delete(h.right(), key, comparator));
            }
        }
        return balance(h);
    }
}

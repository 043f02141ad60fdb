package util.sortedmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sorted map over a red-black tree. Operations that change contents return a new map built from a
 * new root rather than reassigning this one's root.
 */
public class PersistentSortedMap extends SortedMapBase {
    private Node root;
    private Comparator comparator;

    /**
     * Sorts sortedKeys in place with the comparator before building, so the caller's list is
     * reordered. Each value is looked up by applying valueKeyFn to its key.
     */
    public static PersistentSortedMap fromSortedList(
            List sortedKeys,
            Map values,
            Functions.KeyFunction valueKeyFn,
            Comparator comparator) {
        return TreeBuilder.build(sortedKeys, values, valueKeyFn, comparator);
    }

    /**
     * Uses the map's own keys, so the identity key function finds each value directly.
     */
    public static PersistentSortedMap fromMap(Map values, Comparator comparator) {
        List keys = new ArrayList(values.keySet());
        return TreeBuilder.build(keys, values, Functions.identity(), comparator);
    }

    /**
     * Returns null when the key is absent; reaching an empty node ends the search path.
     */
    private Node findNode(Object key) {
        Node node = root;
        while (!node.isEmpty()) {
            int comparison = comparator.compare(key, node.getKey());
            if (comparison < 0) {
                node = node.left();
            } else if (comparison == 0) {
                return node;
            } else {
                node = node.right();
            }
        }
        return null;
    }

    @Override
    public boolean containsKey(Object key) {
        return findNode(key) != null;
    }

    /**
     * Null comes back both for an absent key and for a key whose value is null; containsKey tells
     * them apart.
     */
    @Override
    public Object get(Object key) {
        Node node = findNode(key);
        return node != null ? node.getValue() : null;
    }

    @Override
    public Comparator comparator() {
        return comparator;
    }

    @Override
    public Object firstKey() {
        return root.minNode().getKey();
    }

    @Override
    public Object lastKey() {
        return root.maxNode().getKey();
    }

    @Override
    public SortedMapBase subMap(Object fromKey, Object toKey) {
        Node node = root.range(fromKey, toKey, comparator);
        // blacken root node
        node = node.copy(null, null, Node.Color.BLACK, null, null);
        return new PersistentSortedMap(node, comparator);
    }

    @Override
    public Iterator iteratorFrom(Object key) {
        return new NodeIterator(root, key, comparator, false);
    }

    @Override
    public SortedMapBase withoutKey(Object key) {
        // An absent key returns this same instance, with no new tree built.
        if (!containsKey(key)) {
            return this;
        }
        // blacken root node
        Node node = root.remove(key, comparator);
        node = node.copy(null, null, Node.Color.BLACK, null, null);
        return new PersistentSortedMap(node, comparator);
    }

    @Override
    public boolean isEmpty() {
        return root.isEmpty();
    }

    @Override
    public Iterator iterator() {
        return new NodeIterator(root, null, comparator, false);
    }

    @Override
    public int size() {
        return root.size();
    }

    private PersistentSortedMap(Node root, Comparator comparator) {
        this.root = root;
        this.comparator = comparator;
    }

    /**
     * Builds the tree from sorted keys without comparing them. Each run becomes one node with a
     * perfect black subtree of higher keys on its right, and runs are chained through appendNode.
     */
    private static class TreeBuilder {
        private BuildNode root;
        private BuildNode last;
        private final List keys;
        private final Map values;
        private final Functions.KeyFunction keyFunction;

        private TreeBuilder(List keys, Map values, Functions.KeyFunction keyFunction) {
            this.keys = keys;
            this.values = values;
            this.keyFunction = keyFunction;
        }

        /**
         * Recursively builds a balanced subtree of black nodes from a range of the sorted keys.
         *
         * @param start lowest index of nodes to include
         * @param size  count of nodes to include
         * @return root of new tree
         */
        private Node buildSubtree(int start, int size) {
            // Sizes reaching here are always 0 or 2^k - 1, because appendRun passes a power of two
            // minus one. So size == 2 * halfSize + 1, and the two halves plus the center cover
            // every index. Example: size 7 gives left [start, start+3), root start+3, right
            // [start+4, start+7).
            if (size == 0) {
                return EmptyNode.empty();
            } else if (size == 1) {
                // only a root node
                Object key = keys.get(start);
                return new BlackNode(key, valueFor(key), null, null);
            }
            // halve the size for the two children
            int halfSize = size / 2;
            // build the "left" child
            Node left = buildSubtree(start, halfSize);
            // point to the center one beyond the left one
            int nextStart = start + halfSize;
            // hang the right child from the "right" side of the root
            Node right = buildSubtree(nextStart + 1, halfSize);
            // root node
            Object rootKey = keys.get(nextStart);
            return new BlackNode(rootKey, valueFor(rootKey), left, right);
        }

        public static PersistentSortedMap build(
                List sortedKeys,
                Map values,
                Functions.KeyFunction valueKeyFn,
                Comparator comparator) {

            TreeBuilder builder = new TreeBuilder(sortedKeys, values, valueKeyFn);

            // list must be sorted for balanced tree to work
            Collections.sort(sortedKeys, comparator);

            // get the runs
            Iterator runs = new RunIterable(sortedKeys.size()).iterator();
            // Runs are laid out from the highest keys downward. Position starts past the last key,
            // and each run claims the block just below it. Example with 5 keys: black run of 2 at
            // 3-4, red run of 2 at 1-2, black run of 1 at 0.
            int position = sortedKeys.size();
            while (runs.hasNext()) {
                RunIterable.Run run = (RunIterable.Run) runs.next();
                // compute the real position
                position -= run.length;
                // if a black run...
                if (run.black) {
                    // run colored black
                    builder.appendRun(Node.Color.BLACK, run.length, position);
                } else {
                    // run colored black
                    builder.appendRun(Node.Color.BLACK, run.length, position);
                    // second run, colored red
                    position -= run.length;
                    // run colored red
                    builder.appendRun(Node.Color.RED, run.length, position);
                }
            }

            // root node may be null, so yield an empty node if so
            Node rootNode = builder.root;
            // Zero keys produce no runs, so root is still null here.
            if (rootNode == null) {
                rootNode = EmptyNode.empty();
            }
            return new PersistentSortedMap(rootNode, comparator);
        }

        private void appendRun(Node.Color color, int length, int position) {
            // The run's first key becomes the node, and the remaining length - 1 keys form a
            // perfect subtree on its right. Example: length 4 at position 8 gives node key 8 with
            // keys 9-11 below it.
            Node right = buildSubtree(position + 1, length - 1);
            Object rootKey = keys.get(position);
            BuildNode node;
            if (color == Node.Color.RED) {
                node = new RedNode(rootKey, valueFor(rootKey), null, right);
            } else {
                node = new BlackNode(rootKey, valueFor(rootKey), null, right);
            }
            // The first run holds the highest keys; every later run covers lower keys and is
            // linked after the previous one.
            if (root == null) {
                root = node;
                last = node;
            } else {
                // link the new run after the previous one
                last.appendNode(node);
                last = node;
            }
        }

        private Object valueFor(Object k) {
            // Values are keyed by keyFunction(k), not by k. A key with no match gets whatever the
            // map returns for a missing key.
            return values.get(keyFunction.apply(k));
        }

        /**
         * Iterates the pairs of runs for a given size. A non-negative power of two is construed
         * to have runs of length n, one black and one red, for each bit =1 in the binary
         * representation of the input. When only one run exists for a given length, the input
         * had zero bits at that position.
         */
        static class RunIterable implements Iterable {
            private final int depth;
            private long bits;

            /**
             * size + 1 is split into its top bit, which sets depth, and the lower bits, kept in
             * bits. The runs then total (2^depth - 1) + bits = size. Example: size 5 gives 6 =
             * 110b, depth 2, bits 10b, so the runs are 2 black + 2 red + 1 black.
             */
            public RunIterable(int size) {
                // add one
                size++;
                depth = (int) Math.floor(Math.log(size) / Math.log(2));
                long mask = (long) Math.pow(2, depth) - 1L;
                bits = mask & size;
            }

            @Override
            public Iterator iterator() {
                return new Iterator() {
                    // Bits are read from depth - 1 down to 0, so run lengths shrink from
                    // 2^(depth-1) to 1. Size 0 gives depth 0 and no runs.
                    private int bit = depth - 1;

                    @Override
                    public Run next() {
                        long bitSet = bits & (1 << bit);
                        Run run = new Run();
                        run.black = bitSet == 0;
                        run.length = (int) Math.pow(2, bit);
                        bit--;
                        return run;
                    }

                    @Override
                    public boolean hasNext() {
                        return bit >= 0;
                    }

                    @Override
                    public void remove() {
                    }
                };
            }

            static class Run {
                public boolean black;
                public int length;
            }
        }
    }
}

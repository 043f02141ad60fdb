/*
 * A tree node whose color() is always black; all other behavior comes from BuildNode.
 */
package util.sortedmap;

final class BlackNode extends BuildNode {
    BlackNode(Object key, Object value, Node left, Node right) {
        super(key, value, left, right);
    }

    @Override
    Color color() {
        return Color.BLACK;
    }
}

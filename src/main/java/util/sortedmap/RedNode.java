/*
 * A tree node whose color is always red; key, value and children pass unchanged to BuildNode.
 */
package util.sortedmap;

final class RedNode extends BuildNode {
    RedNode(Object key, Object value, Node left, Node right) {
        super(key, value, left, right);
    }

    @Override
    Color color() {
        return Color.RED;
    }
}

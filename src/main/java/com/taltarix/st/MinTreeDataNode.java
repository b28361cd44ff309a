package com.taltarix.st;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * The minimal tree node: a DefaultMutableTreeNode with node data and the link to its parent.
 */
public class MinTreeDataNode extends DefaultMutableTreeNode implements TreeDataNode {

    private final NodeData nodeData = new NodeData();
    /**
     * The link to the tree parent, set when the node is linked under it.
     */
    Link link;

    public MinTreeDataNode() {
    }

    public NodeData getNodeData() {
        return nodeData;
    }

    public Link getLink() {
        return link;
    }

    /**
     * Adds child as the last child of this node. DefaultMutableTreeNode.add throws
     * IllegalArgumentException when the child is this node or one of its ancestors.
     */
    public Link addLink(TreeDataNode child) {
        if (child.getParent() != null) {
            throw new IllegalStateException("The child has a parent already");
        }
        add((MutableTreeNode) child);
        ((MinTreeDataNode) child).link = new StdLink(this, child);
        return child.getLink();
    }
}

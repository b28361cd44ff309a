package com.taltarix.st;

import javax.swing.tree.TreeNode;

/**
 * A node of a tree model: a TreeNode with its node data and the link to its parent.
 */
public interface TreeDataNode extends TreeNode {

    public NodeData getNodeData();

    /**
     * The link to the node's tree parent, or null when the node has none.
     */
    public Link getLink();

    /**
     * Links child under this node and returns the new link.
     *
     * @throws IllegalArgumentException when the link would make a cycle
     * @throws IllegalStateException when the link exists already or, in a tree, when the child
     *         has a parent already
     */
    public Link addLink(TreeDataNode child);
}

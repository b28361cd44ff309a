package com.taltarix.st;

import java.util.List;

/**
 * A node that takes further parents: a link to a node that has a tree parent already is kept as
 * a cross link.
 */
public interface GraphDataNode extends TreeDataNode {

    /**
     * Makes parent, already linked to this node, its tree parent, and puts this node at index
     * among the parent's children. The former tree parent keeps a cross link.
     */
    public void moveParent(GraphDataNode parent, int index);

    /**
     * The links from the node's further parents, beside its tree link.
     */
    public List<Link> getCrossLinks();
}

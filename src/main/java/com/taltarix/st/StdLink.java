package com.taltarix.st;

/**
 * A link from a parent to a child, with link data of its own.
 */
public class StdLink implements Link {

    private final TreeDataNode parent;
    private final TreeDataNode child;
    private final LinkData linkData = new LinkData();

    public StdLink(TreeDataNode parent, TreeDataNode child) {
        this.parent = parent;
        this.child = child;
    }

    public LinkData getLinkData() {
        return linkData;
    }

    public TreeDataNode getLinkParent() {
        return parent;
    }

    public TreeDataNode getLinkChild() {
        return child;
    }
}

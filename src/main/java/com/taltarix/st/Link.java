package com.taltarix.st;

/**
 * A link from a parent node to a child node, with its link data.
 */
public interface Link {

    public LinkData getLinkData();

    public TreeDataNode getLinkParent();
}

package com.taltarix.st;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.MutableTreeNode;

/**
 * The graph node: a standard node that takes further parents through cross links.
 */
public class StdGraphDataNode extends StdTreeDataNode implements GraphDataNode {

    private final List<Link> crossLinks = new ArrayList<Link>();

    public StdGraphDataNode() {
    }

    public List<Link> getCrossLinks() {
        return Collections.unmodifiableList(crossLinks);
    }

    /**
     * Links child under this node: as its tree parent when it has none yet, else by a cross link.
     */
    public Link addLink(TreeDataNode child) {
        StdGraphDataNode node = (StdGraphDataNode) child;

        if ((node.getParent() == this) || (node.crossLinkFrom(this) != null)) {
            throw new IllegalStateException("The link exists already");
        }
        if (descendsFrom(node)) {
            throw new IllegalArgumentException("The link would make a cycle");
        }
        if (node.getParent() == null) {
            return super.addLink(node);
        }
        Link crossLink = new StdLink(this, node);
        node.crossLinks.add(crossLink);
        return crossLink;
    }

    public void moveParent(GraphDataNode parent, int index) {
        Link crossLink = crossLinkFrom(parent);

        if (crossLink != null) {
            crossLinks.remove(crossLink);
            crossLinks.add(link);
            link = crossLink;
        }
        else if (getParent() != parent) {
            // not linked to this parent
            return;
        }
        ((MutableTreeNode) parent).insert(this, index);
    }

    private Link crossLinkFrom(TreeDataNode parent) {
        for (Link l : crossLinks) {
            if (l.getLinkParent() == parent) {
                return l;
            }
        }
        return null;
    }

    /**
     * Whether node is this node or one of its ancestors, through tree and cross links.
     */
    private boolean descendsFrom(TreeDataNode node) {
        Set<Object> seen = new HashSet<Object>();
        Deque<Object> open = new ArrayDeque<Object>();

        open.push(this);
        while (!open.isEmpty()) {
            Object n = open.pop();

            if (n == node) {
                return true;
            }
            if ((n instanceof StdGraphDataNode) && seen.add(n)) {
                StdGraphDataNode g = (StdGraphDataNode) n;

                if (g.getParent() != null) {
                    open.push(g.getParent());
                }
                for (Link l : g.crossLinks) {
                    open.push(l.getLinkParent());
                }
            }
        }
        return false;
    }
}

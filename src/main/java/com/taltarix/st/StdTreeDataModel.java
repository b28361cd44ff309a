package com.taltarix.st;

import java.util.HashMap;
import java.util.Map;

/**
 * The standard tree model: a minimal model that keeps an id for each node it is given one for.
 */
public class StdTreeDataModel extends MinTreeDataModel {

    private final Map<String, TreeDataNode> nodesById = new HashMap<String, TreeDataNode>();
    private final Map<TreeDataNode, String> idsByNode = new HashMap<TreeDataNode, String>();

    public StdTreeDataModel() {
        setRoot(new StdTreeDataNode());
    }

    public void putID(TreeDataNode node, String id) {
        nodesById.put(id, node);
        idsByNode.put(node, id);
    }

    public TreeDataNode getNode(String id) {
        return nodesById.get(id);
    }

    public String getNodeID(TreeDataNode node) {
        return idsByNode.get(node);
    }
}

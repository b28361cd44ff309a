/*
 * Keeps a two-way id/node mapping in two Hashtables that put fills together, so both directions
 * are direct lookups.
 */
package com.taltarix.st.io.treeids;

import com.taltarix.st.TreeDataNode;

import java.util.Hashtable;

class HashNodeIdMap implements NodeIdMap {

	Hashtable nodesById = null;
	Hashtable idsByNode = null;
	static final int INITIAL_CAPACITY = 4000;
	
	public HashNodeIdMap() {
		nodesById = new Hashtable(INITIAL_CAPACITY);
		idsByNode = new Hashtable(INITIAL_CAPACITY);
	}
	
	public void put(String id, TreeDataNode node) {
		nodesById.put(id, node);
		idsByNode.put(node, id);
	}
	
	public TreeDataNode getNode(String id) {
		return (TreeDataNode)nodesById.get(id);
	}
	
	public String getId(TreeDataNode node) {
		return (String)idsByNode.get(node);
	}
	
	public boolean contains(TreeDataNode n) {
		// Hashtable.contains searches values, so this scans the stored nodes.
		return nodesById.contains(n);
	}

}

/*
 * Contract for finding tree nodes by string id, and ids by node.
 */
package com.taltarix.st.io.treeids;

import com.taltarix.st.TreeDataNode;

interface NodeIdMap {

	public void put(String id, TreeDataNode node);
	public TreeDataNode getNode(String id);
	public String getId(TreeDataNode node);
	public boolean contains(TreeDataNode n);
}

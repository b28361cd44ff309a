package com.taltarix.st;

import javax.swing.tree.TreeModel;

/**
 * A model of TreeDataNodes.
 */
public interface TreeDataModel extends TreeModel {
}

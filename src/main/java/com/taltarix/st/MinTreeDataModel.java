package com.taltarix.st;

import javax.swing.tree.DefaultTreeModel;

/**
 * The minimal tree model: a DefaultTreeModel, which keeps the root and tells its listeners of
 * changes. It starts with an empty MinTreeDataNode as its root.
 */
public class MinTreeDataModel extends DefaultTreeModel implements TreeDataModel {

    public MinTreeDataModel() {
        super(new MinTreeDataNode());
    }
}

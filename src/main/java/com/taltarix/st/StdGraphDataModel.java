package com.taltarix.st;

/**
 * The graph model: a standard model of StdGraphDataNodes, whose nodes may have several parents.
 */
public class StdGraphDataModel extends StdTreeDataModel {

    public StdGraphDataModel() {
        setRoot(new StdGraphDataNode());
    }
}

package com.taltarix.st;

/**
 * The painter of a StarTree.
 */
public interface Painter {
}

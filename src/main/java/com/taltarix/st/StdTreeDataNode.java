/*
 * Adds to the minimal node an estimated child count and three surrogate values. All of them start
 * as zero, false or null until set. The surrogate values are written together and read one by one.
 */
package com.taltarix.st;

/**
 * The standard tree node: a minimal node with an estimated child count and surrogate data.
 */
public class StdTreeDataNode extends MinTreeDataNode {

    /**
     * Independent of getChildCount; nothing here keeps the estimate in step with the real number
     * of children.
     */
    private int childCountEst;
    private int surrogateLevel;
    private boolean surrogatePasswordRequired;
    private String surrogateName;

    public StdTreeDataNode() {
    }

    public int getChildCountEst() {
        return childCountEst;
    }

    public void setChildCountEst(int childCountEst) {
        this.childCountEst = childCountEst;
    }

    /**
     * Replaces all three surrogate values at once; there is no setter for one alone, so a caller
     * changing one must pass the other two again.
     */
    public void setSurrogateData(int level, boolean requiresPassword, String name) {
        surrogateLevel = level;
        surrogatePasswordRequired = requiresPassword;
        surrogateName = name;
    }

    public int getSurrogateLevel() {
        return surrogateLevel;
    }

    public boolean isSurrogatePasswordRequired() {
        return surrogatePasswordRequired;
    }

    public String getSurrogateName() {
        return surrogateName;
    }
}

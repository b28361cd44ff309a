package com.taltarix.st;

/**
 * The view whose settings a document carries: its model, its painter and its layout settings.
 */
public class StarTree {

    private final TreeDataModel tree;
    private final Painter painter;
    private double stretchFactor;
    private double layoutFraction;
    private double layoutOrientation;
    private double crossLinkVisibilityRadius;
    private int layoutStyle;
    private int graphMode;
    private boolean layoutClockwise;
    private boolean useCustomLinkLength;

    public StarTree(TreeDataModel tree, Painter painter) {
        this.tree = tree;
        this.painter = painter;
        resetProperties();
    }

    /**
     * The name of this package of classes. It is not "stjmin": the standard and graph classes are
     * here too.
     */
    public static String getPackageName() {
        return "stj";
    }

    /**
     * The model, or null when the StarTree was made without one.
     */
    public TreeDataModel getTree() {
        return tree;
    }

    public Painter getPainter() {
        return painter;
    }

    /**
     * Puts every layout property back to its default: clockwise, everything else zero or false.
     */
    public void resetProperties() {
        stretchFactor = layoutFraction = layoutOrientation = crossLinkVisibilityRadius = 0;
        layoutStyle = graphMode = 0;
        layoutClockwise = true;
        useCustomLinkLength = false;
    }

    public double getStretchFactor() {
        return stretchFactor;
    }

    public void setStretchFactor(double stretchFactor) {
        this.stretchFactor = stretchFactor;
    }

    public double getLayoutFraction() {
        return layoutFraction;
    }

    public void setLayoutFraction(double layoutFraction) {
        this.layoutFraction = layoutFraction;
    }

    public double getLayoutOrientation() {
        return layoutOrientation;
    }

    public void setLayoutOrientation(double layoutOrientation) {
        this.layoutOrientation = layoutOrientation;
    }

    public double getCrossLinkVisibilityRadius() {
        return crossLinkVisibilityRadius;
    }

    public void setCrossLinkVisibilityRadius(double crossLinkVisibilityRadius) {
        this.crossLinkVisibilityRadius = crossLinkVisibilityRadius;
    }

    public int getLayoutStyle() {
        return layoutStyle;
    }

    public void setLayoutStyle(int layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    public int getGraphMode() {
        return graphMode;
    }

    public void setGraphMode(int graphMode) {
        this.graphMode = graphMode;
    }

    public boolean isLayoutClockwise() {
        return layoutClockwise;
    }

    public void setLayoutClockwise(boolean layoutClockwise) {
        this.layoutClockwise = layoutClockwise;
    }

    public boolean isUseCustomLinkLength() {
        return useCustomLinkLength;
    }

    public void setUseCustomLinkLength(boolean useCustomLinkLength) {
        this.useCustomLinkLength = useCustomLinkLength;
    }
}

/*
 * Extends MinPainter with further view settings: caption location, quantity and background styles,
 * node margins, alignments, selection width, and spotlight, selection, clone, status, cue and
 * quantity colors. It has no constructor of its own. MinPainter's constructor calls
 * resetProperties, which dispatches here, so these fields get their defaults during the superclass
 * constructor. StdPainter2 extends this class and chains its own reset after this one. Its
 * quantityColor, cueColor and cueBackgroundColor share names with NodeData fields but are separate
 * painter-wide values.
 */
package com.taltarix.st;

import java.awt.Color;

/**
 * The standard tree painter: the minimal painter's settings, and node margins, alignments,
 * selection, clone, quantity, status, cue and background settings.
 */
public class StdPainter extends MinPainter {

    /**
     * None of these fields has an initializer. An initializer would run after MinPainter's
     * constructor had already called resetProperties, and its value would replace the reset
     * default.
     */
    private int captionLocation;
    private int quantityStyle;
    /**
     * The two margins are independent ints stored as given; negative values are not rejected.
     */
    private int horizontalNodeMargin;
    private int verticalNodeMargin;
    private int labelAlignment;
    private int selectionBorderWidth;
    private int iconAlignment;
    private int nodeStatusWidth;
    private int statusAndIconLocation;
    private int useForTinyNodeColor;
    private int backgroundImageLocation;
    private int backgroundStyle;
    private boolean showNodeArea;
    /**
     * Only a name is kept; nothing in this class loads or checks an image.
     */
    private String backgroundImageName;
    private Color spotlightColor;
    private Color selectionColor;
    private Color cloneHighlightColor;
    private Color cloneBorderColor;
    /**
     * Painter-wide, and distinct from NodeData's per-node quantityColor; MinPainter has no field
     * of this name, so nothing is shadowed.
     */
    private Color quantityColor;
    private Color nodeStatusColor;
    private Color cueColor;
    private Color cueBackgroundColor;
    private Color quantityOutlineColor;

    /**
     * Puts every property back to its default: zero, false or null.
     */
    public void resetProperties() {
        // Runs first so that one call also restores the fonts, caption and base colors.
        // StdPainter2 calls this method before clearing its link style and thickness, so the
        // resets run from MinPainter downward.
        super.resetProperties();
        // These three statements set all twelve int settings back to 0.
        captionLocation = quantityStyle = horizontalNodeMargin = verticalNodeMargin = 0;
        labelAlignment = selectionBorderWidth = iconAlignment = nodeStatusWidth = 0;
        statusAndIconLocation = useForTinyNodeColor = backgroundImageLocation = backgroundStyle = 0;
        // The only boolean here, and it defaults to false.
        showNodeArea = false;
        backgroundImageName = null;
        // These two statements null all nine colors, so no color survives a reset.
        spotlightColor = selectionColor = cloneHighlightColor = cloneBorderColor = null;
        quantityColor = nodeStatusColor = cueColor = cueBackgroundColor = quantityOutlineColor = null;
    }

    public int getCaptionLocation() {
        return captionLocation;
    }

    public void setCaptionLocation(int captionLocation) {
        this.captionLocation = captionLocation;
    }

    public int getQuantityStyle() {
        return quantityStyle;
    }

    public void setQuantityStyle(int quantityStyle) {
        this.quantityStyle = quantityStyle;
    }

    public int getHorizontalNodeMargin() {
        return horizontalNodeMargin;
    }

    public void setHorizontalNodeMargin(int horizontalNodeMargin) {
        this.horizontalNodeMargin = horizontalNodeMargin;
    }

    public int getVerticalNodeMargin() {
        return verticalNodeMargin;
    }

    public void setVerticalNodeMargin(int verticalNodeMargin) {
        this.verticalNodeMargin = verticalNodeMargin;
    }

    public int getLabelAlignment() {
        return labelAlignment;
    }

    public void setLabelAlignment(int labelAlignment) {
        this.labelAlignment = labelAlignment;
    }

    public int getSelectionBorderWidth() {
        return selectionBorderWidth;
    }

    public void setSelectionBorderWidth(int selectionBorderWidth) {
        this.selectionBorderWidth = selectionBorderWidth;
    }

    public int getIconAlignment() {
        return iconAlignment;
    }

    public void setIconAlignment(int iconAlignment) {
        this.iconAlignment = iconAlignment;
    }

    public int getNodeStatusWidth() {
        return nodeStatusWidth;
    }

    public void setNodeStatusWidth(int nodeStatusWidth) {
        this.nodeStatusWidth = nodeStatusWidth;
    }

    public int getStatusAndIconLocation() {
        return statusAndIconLocation;
    }

    public void setStatusAndIconLocation(int statusAndIconLocation) {
        this.statusAndIconLocation = statusAndIconLocation;
    }

    public int getUseForTinyNodeColor() {
        return useForTinyNodeColor;
    }

    public void setUseForTinyNodeColor(int useForTinyNodeColor) {
        this.useForTinyNodeColor = useForTinyNodeColor;
    }

    public int getBackgroundImageLocation() {
        return backgroundImageLocation;
    }

    public void setBackgroundImageLocation(int backgroundImageLocation) {
        this.backgroundImageLocation = backgroundImageLocation;
    }

    public int getBackgroundStyle() {
        return backgroundStyle;
    }

    public void setBackgroundStyle(int backgroundStyle) {
        this.backgroundStyle = backgroundStyle;
    }

    public boolean isShowNodeArea() {
        return showNodeArea;
    }

    public void setShowNodeArea(boolean showNodeArea) {
        this.showNodeArea = showNodeArea;
    }

    public String getBackgroundImageName() {
        return backgroundImageName;
    }

    public void setBackgroundImageName(String backgroundImageName) {
        this.backgroundImageName = backgroundImageName;
    }

    public Color getSpotlightColor() {
        return spotlightColor;
    }

    public void setSpotlightColor(Color spotlightColor) {
        this.spotlightColor = spotlightColor;
    }

    public Color getSelectionColor() {
        return selectionColor;
    }

    public void setSelectionColor(Color selectionColor) {
        this.selectionColor = selectionColor;
    }

    public Color getCloneHighlightColor() {
        return cloneHighlightColor;
    }

    public void setCloneHighlightColor(Color cloneHighlightColor) {
        this.cloneHighlightColor = cloneHighlightColor;
    }

    public Color getCloneBorderColor() {
        return cloneBorderColor;
    }

    public void setCloneBorderColor(Color cloneBorderColor) {
        this.cloneBorderColor = cloneBorderColor;
    }

    public Color getQuantityColor() {
        return quantityColor;
    }

    public void setQuantityColor(Color quantityColor) {
        this.quantityColor = quantityColor;
    }

    public Color getNodeStatusColor() {
        return nodeStatusColor;
    }

    public void setNodeStatusColor(Color nodeStatusColor) {
        this.nodeStatusColor = nodeStatusColor;
    }

    public Color getCueColor() {
        return cueColor;
    }

    public void setCueColor(Color cueColor) {
        this.cueColor = cueColor;
    }

    public Color getCueBackgroundColor() {
        return cueBackgroundColor;
    }

    public void setCueBackgroundColor(Color cueBackgroundColor) {
        this.cueBackgroundColor = cueBackgroundColor;
    }

    public Color getQuantityOutlineColor() {
        return quantityOutlineColor;
    }

    /**
     * Like every setter in this class, stores the value as given; null is allowed and matches the
     * reset default.
     */
    public void setQuantityOutlineColor(Color quantityOutlineColor) {
        this.quantityOutlineColor = quantityOutlineColor;
    }
}

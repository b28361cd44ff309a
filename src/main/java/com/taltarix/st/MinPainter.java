/*
 * Holds a StarTree's caption, fonts, colors, layout codes and text limits as plain properties. The
 * constructor calls resetProperties, which dispatches to the most derived override. StdPainter and
 * StdPainter2 each call the superclass reset first and then clear their own fields, so one call
 * restores the whole chain. Setters store values as given and do no checks, so null and negative
 * numbers pass through unchanged.
 */
package com.taltarix.st;

import java.awt.Color;
import java.awt.Font;

/**
 * The minimal painter: caption, fonts, colors and text settings of a StarTree.
 */
public class MinPainter implements Painter {

    /**
     * Null after every reset. ReadStc prints it through getCaption after reading, and string
     * concatenation turns an unset caption into the text "null".
     */
    private String caption;
    private Font captionFont;
    private Font font;
    private int style;
    private Color backgroundColor;
    private Color rootNodeColor;
    private Color captionColor;
    private Color highlightColor;
    private Color nodeColor;
    private Color textColor;
    private Color linkColor;
    private int linkShape;
    private int nodeArrangement;
    private int textToDisplay;
    private int textSizeMode;
    /**
     * Stored as given; no relation between nChars and maxChars is enforced here, so either may
     * exceed the other.
     */
    private int nChars;
    private int maxChars;

    /**
     * The call below runs the subclass override from inside this constructor, before any subclass
     * field initializer. A subclass field default therefore has to be set in resetProperties,
     * because an initializer on the declaration would run afterwards and overwrite the reset
     * value.
     */
    public MinPainter() {
        resetProperties();
    }

    /**
     * Puts every property back to its default: SansSerif plain 11 fonts, everything else zero or
     * null.
     */
    public void resetProperties() {
        caption = null;
        // A new Font on each reset, so a caption font set earlier is dropped and not reused.
        captionFont = new Font("SansSerif", Font.PLAIN, 11);
        // Both properties point at the same Font object. Font is immutable, so neither property
        // can change the other; setFont or setCaptionFont replaces only its own field.
        font = captionFont;
        // Chained assignment: all four colors become null in one statement, and the next line does
        // the same for three more.
        backgroundColor = rootNodeColor = captionColor = highlightColor = null;
        nodeColor = textColor = linkColor = null;
        // All seven int settings return to 0 in one chained assignment. Nothing here gives 0 any
        // special meaning.
        style = linkShape = nodeArrangement = textToDisplay = textSizeMode = nChars = maxChars = 0;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public Font getCaptionFont() {
        return captionFont;
    }

    public void setCaptionFont(Font captionFont) {
        this.captionFont = captionFont;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Color getRootNodeColor() {
        return rootNodeColor;
    }

    public void setRootNodeColor(Color rootNodeColor) {
        this.rootNodeColor = rootNodeColor;
    }

    public Color getCaptionColor() {
        return captionColor;
    }

    public void setCaptionColor(Color captionColor) {
        this.captionColor = captionColor;
    }

    public Color getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(Color highlightColor) {
        this.highlightColor = highlightColor;
    }

    public Color getNodeColor() {
        return nodeColor;
    }

    public void setNodeColor(Color nodeColor) {
        this.nodeColor = nodeColor;
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public Color getLinkColor() {
        return linkColor;
    }

    public void setLinkColor(Color linkColor) {
        this.linkColor = linkColor;
    }

    public int getLinkShape() {
        return linkShape;
    }

    public void setLinkShape(int linkShape) {
        this.linkShape = linkShape;
    }

    public int getNodeArrangement() {
        return nodeArrangement;
    }

    public void setNodeArrangement(int nodeArrangement) {
        this.nodeArrangement = nodeArrangement;
    }

    public int getTextToDisplay() {
        return textToDisplay;
    }

    public void setTextToDisplay(int textToDisplay) {
        this.textToDisplay = textToDisplay;
    }

    public int getTextSizeMode() {
        return textSizeMode;
    }

    public void setTextSizeMode(int textSizeMode) {
        this.textSizeMode = textSizeMode;
    }

    public int getNChars() {
        return nChars;
    }

    public void setNChars(int nChars) {
        this.nChars = nChars;
    }

    public int getMaxChars() {
        return maxChars;
    }

    public void setMaxChars(int maxChars) {
        this.maxChars = maxChars;
    }
}

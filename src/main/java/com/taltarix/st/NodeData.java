/*
 * Carries what one node shows: its texts, names of images and content, client data, several colors
 * and an optional quantity. Each MinTreeDataNode creates one in a final field and returns that
 * same object from getNodeData. Callers therefore change a node's data by calling setters on it,
 * never by replacing it. Every field starts null, and nothing here checks or converts values.
 */
package com.taltarix.st;

import java.awt.Color;

/**
 * The data a node shows: its texts, colors and quantity.
 */
public class NodeData {

    /**
     * ReadStc prints this for each node and for the parent of each cross link. A null text prints
     * as "null".
     */
    private String text;
    private String tooltipText;
    /**
     * Kept as given; nothing in this class combines it with the header's base content URL.
     */
    private String contentURL;
    private String thumbnailName;
    private String iconName;
    private String text2;
    private String nodeClientData;
    private Color nodeColor;
    private Color textColor;
    /**
     * Per node, and separate from the painter-wide quantityColor in StdPainter; nothing here
     * merges the two.
     */
    private Color quantityColor;
    private Color tinyNodeColor;
    private Color statusColor;
    private Color cueColor;
    private Color cueBackgroundColor;
    /**
     * A Float rather than a float, so it can be null and stay distinct from 0.0f. Unboxing a null
     * result into a float throws NullPointerException, so callers must check for null first.
     */
    private Float quantityValue;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTooltipText() {
        return tooltipText;
    }

    public void setTooltipText(String tooltipText) {
        this.tooltipText = tooltipText;
    }

    public String getContentURL() {
        return contentURL;
    }

    public void setContentURL(String contentURL) {
        this.contentURL = contentURL;
    }

    public String getThumbnailName() {
        return thumbnailName;
    }

    public void setThumbnailName(String thumbnailName) {
        this.thumbnailName = thumbnailName;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getNodeClientData() {
        return nodeClientData;
    }

    public void setNodeClientData(String nodeClientData) {
        this.nodeClientData = nodeClientData;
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

    public Color getQuantityColor() {
        return quantityColor;
    }

    public void setQuantityColor(Color quantityColor) {
        this.quantityColor = quantityColor;
    }

    public Color getTinyNodeColor() {
        return tinyNodeColor;
    }

    public void setTinyNodeColor(Color tinyNodeColor) {
        this.tinyNodeColor = tinyNodeColor;
    }

    public Color getStatusColor() {
        return statusColor;
    }

    public void setStatusColor(Color statusColor) {
        this.statusColor = statusColor;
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

    public Float getQuantityValue() {
        return quantityValue;
    }

    /**
     * Stores the reference as given; passing null clears the quantity.
     */
    public void setQuantityValue(Float quantityValue) {
        this.quantityValue = quantityValue;
    }
}

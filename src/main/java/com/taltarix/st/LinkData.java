/*
 * Holds one link's drawing settings and client data as plain fields with getters and setters.
 * StdLink creates a new LinkData for each link it builds, so links never share settings. Every
 * field starts as null, zero or 0.0 until it is set.
 */
package com.taltarix.st;

import java.awt.Color;

/**
 * How a link is drawn, and the client data it carries.
 */
public class LinkData {

    /**
     * Null until set, since nothing here fills in a default color. The setters store values as
     * given and check nothing.
     */
    private Color linkColor;
    private int linkStyle;
    private int linkThickness;
    private String linkClientData;
    private double linkLength;

    public Color getLinkColor() {
        return linkColor;
    }

    public void setLinkColor(Color linkColor) {
        this.linkColor = linkColor;
    }

    public int getLinkStyle() {
        return linkStyle;
    }

    public void setLinkStyle(int linkStyle) {
        this.linkStyle = linkStyle;
    }

    public int getLinkThickness() {
        return linkThickness;
    }

    public void setLinkThickness(int linkThickness) {
        this.linkThickness = linkThickness;
    }

    public String getLinkClientData() {
        return linkClientData;
    }

    public void setLinkClientData(String linkClientData) {
        this.linkClientData = linkClientData;
    }

    public double getLinkLength() {
        return linkLength;
    }

    public void setLinkLength(double linkLength) {
        this.linkLength = linkLength;
    }
}

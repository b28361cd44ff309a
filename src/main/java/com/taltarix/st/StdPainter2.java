package com.taltarix.st;

/**
 * The graph painter: the standard painter's settings, and the default link style and thickness.
 */
public class StdPainter2 extends StdPainter {

    private int linkStyle;
    private int linkThickness;

    /**
     * Puts every property back to its default: zero, false or null.
     */
    public void resetProperties() {
        super.resetProperties();
        linkStyle = linkThickness = 0;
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
}

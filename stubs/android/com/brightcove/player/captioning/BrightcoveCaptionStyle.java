/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). A caption style as the
 * captioning manager is given it: font size and family, text colour and opacity, edge type and colour,
 * background colour and opacity, window colour and opacity. Nothing is drawn, so it only holds them.
 */
package com.brightcove.player.captioning;

public class BrightcoveCaptionStyle {

    private final String fontSize;
    private final String typeface;
    private final int foregroundColor;
    private final int foregroundOpacity;
    private final int edgeType;
    private final int edgeColor;
    private final int backgroundColor;
    private final int backgroundOpacity;
    private final int windowColor;
    private final int windowOpacity;

    private BrightcoveCaptionStyle(String fontSize, String typeface, int foregroundColor, int foregroundOpacity,
            int edgeType, int edgeColor, int backgroundColor, int backgroundOpacity, int windowColor,
            int windowOpacity) {
        this.fontSize = fontSize;
        this.typeface = typeface;
        this.foregroundColor = foregroundColor;
        this.foregroundOpacity = foregroundOpacity;
        this.edgeType = edgeType;
        this.edgeColor = edgeColor;
        this.backgroundColor = backgroundColor;
        this.backgroundOpacity = backgroundOpacity;
        this.windowColor = windowColor;
        this.windowOpacity = windowOpacity;
    }

    public static BrightcoveCaptionStyle createCaptionStyle(String fontSize, String typeface, int foregroundColor,
            int foregroundOpacity, int edgeType, int edgeColor, int backgroundColor, int backgroundOpacity,
            int windowColor, int windowOpacity) {
        return new BrightcoveCaptionStyle(fontSize, typeface, foregroundColor, foregroundOpacity, edgeType,
                edgeColor, backgroundColor, backgroundOpacity, windowColor, windowOpacity);
    }

    @Override
    public String toString() {
        return "BrightcoveCaptionStyle(" + fontSize + ", " + typeface + ", fg " + Integer.toHexString(foregroundColor)
                + "/" + foregroundOpacity + ", edge " + edgeType + "/" + Integer.toHexString(edgeColor) + ", bg "
                + Integer.toHexString(backgroundColor) + "/" + backgroundOpacity + ", window "
                + Integer.toHexString(windowColor) + "/" + windowOpacity + ")";
    }
}

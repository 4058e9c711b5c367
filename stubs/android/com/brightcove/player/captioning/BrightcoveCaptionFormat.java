/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). The format of one caption
 * source of a video: its MIME type and language code.
 */
package com.brightcove.player.captioning;

public class BrightcoveCaptionFormat {

    private final String type;
    private final String language;

    public BrightcoveCaptionFormat(String type, String language) {
        this.type = type;
        this.language = language;
    }

    public String language() {
        return language;
    }

    @Override
    public String toString() {
        return "BrightcoveCaptionFormat(" + type + ", " + language + ")";
    }
}

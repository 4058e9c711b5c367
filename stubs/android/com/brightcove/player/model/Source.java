/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). One rendition or stream of a
 * video as the video JSON lists it: its URL, delivery type, average bitrate (bits per second), size in
 * bytes and frame size (0 where the JSON gives none).
 */
package com.brightcove.player.model;

public class Source {

    private final String url;
    private final String deliveryType;
    private final int bitRate;
    private final long size;
    private final int width;
    private final int height;

    public Source(String url, String deliveryType, int bitRate, long size, int width, int height) {
        this.url = url;
        this.deliveryType = deliveryType;
        this.bitRate = bitRate;
        this.size = size;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public int getBitRate() {
        return bitRate;
    }

    public long getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "Source(" + url + ", " + deliveryType + ", " + bitRate + " bps)";
    }
}

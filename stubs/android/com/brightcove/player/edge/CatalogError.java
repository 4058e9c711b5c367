/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). One error a catalogue lookup
 * reports.
 */
package com.brightcove.player.edge;

public class CatalogError {

    private final String message;

    public CatalogError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}

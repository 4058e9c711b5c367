/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). Settings of the ExoPlayer buffer
 * allocator; the app sets none, so the display component builds ExoPlayer's default allocator.
 */
package com.brightcove.player.config;

public class AllocatorConfig {

    private AllocatorConfig() {
    }

    public static class Builder {

        public Builder() {
        }

        public AllocatorConfig build() {
            return new AllocatorConfig();
        }
    }
}

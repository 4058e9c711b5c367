/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). Buffer limits for the ExoPlayer
 * the display component builds next; -1 leaves ExoPlayer's default in place.
 */
package com.brightcove.player.config;

/**
 * Immutable buffer limits built through Builder. Min and max stay -1 unless set, and the allocator
 * config is stored without a getter.
 */
public class LoadControlConfig {

    private final AllocatorConfig allocatorConfig;
    private final int minBufferMs;
    private final int maxBufferMs;

    private LoadControlConfig(Builder builder) {
        allocatorConfig = builder.allocatorConfig;
        minBufferMs = builder.minBufferMs;
        maxBufferMs = builder.maxBufferMs;
    }

    public int getMinBufferMs() {
        return minBufferMs;
    }

    public int getMaxBufferMs() {
        return maxBufferMs;
    }

    public static class Builder {

        private AllocatorConfig allocatorConfig;
        private int minBufferMs = -1;
        private int maxBufferMs = -1;

        public Builder() {
        }

        public Builder setAllocatorConfig(AllocatorConfig allocatorConfig) {
            this.allocatorConfig = allocatorConfig;
            return this;
        }

        public Builder setMinBufferMs(int minBufferMs) {
            this.minBufferMs = minBufferMs;
            return this;
        }

        public Builder setMaxBufferMs(int maxBufferMs) {
            this.maxBufferMs = maxBufferMs;
            return this;
        }

        public LoadControlConfig build() {
            return new LoadControlConfig(this);
        }
    }
}

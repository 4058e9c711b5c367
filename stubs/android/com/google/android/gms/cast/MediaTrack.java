/*
 * Stand-in for the Google Cast SDK (play-services-cast; a device service). One track of a media
 * item, such as a WebVTT subtitle track, and its builder.
 */
package com.google.android.gms.cast;

public final class MediaTrack {

    public static final int TYPE_TEXT = 1;
    public static final int SUBTYPE_SUBTITLES = 1;

    private final long id;
    private final int type;
    private String contentId;
    private String contentType;
    private String name;
    private String language;
    private int subtype;

    private MediaTrack(long id, int type) {
        this.id = id;
        this.type = type;
    }

    /**
     * Only the id and language can be read back in this stub; the SDK's MediaTrack also has
     * getters for its content id, content type, name, type and subtype.
     */
    public long getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public static class Builder {

        private final MediaTrack track;

        public Builder(long trackId, int trackType) {
            track = new MediaTrack(trackId, trackType);
        }

        public Builder setContentId(String contentId) {
            track.contentId = contentId;
            return this;
        }

        public Builder setContentType(String contentType) {
            track.contentType = contentType;
            return this;
        }

        public Builder setName(String name) {
            track.name = name;
            return this;
        }

        public Builder setLanguage(String language) {
            track.language = language;
            return this;
        }

        public Builder setSubtype(int subtype) {
            track.subtype = subtype;
            return this;
        }

        public MediaTrack build() {
            return track;
        }
    }
}

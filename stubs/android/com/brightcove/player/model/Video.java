/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). A video: its properties map
 * (id, name, reference id, duration in milliseconds, still image, caption sources) and its sources. The
 * offline catalogue writes the download id and the licence it grants into the same map, so the instance
 * the catalogue hands out reports them.
 */
package com.brightcove.player.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Video {

    /** Keys of the properties map. */
    public static final class Fields {
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String REFERENCE_ID = "referenceId";
        /** Integer, milliseconds. */
        public static final String DURATION = "duration";
        /** String URL of the poster image. */
        public static final String STILL_IMAGE_URI = "stillImageUri";
        /** List of Pair of Uri and BrightcoveCaptionFormat. */
        public static final String CAPTION_SOURCES = "captionSources";
        /** UUID given by the offline catalogue when a download is requested. */
        public static final String DOWNLOAD_ID = "downloadId";
        /** Date the rental licence ends. */
        public static final String LICENSE_EXPIRY_DATE = "licenseExpiryDate";
        /** Boolean: a purchase licence is held. */
        public static final String OWNED = "owned";
        /** Boolean: a rental licence is held. */
        public static final String RENTED = "rented";

        private Fields() {
        }
    }

    private final Map<String, Object> properties;
    private final List<Source> sources;

    /** Null values are left out of the map. */
    public Video(Map<String, Object> properties, List<Source> sources) {
        this.properties = new ConcurrentHashMap<>();
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            if (entry.getValue() != null) {
                this.properties.put(entry.getKey(), entry.getValue());
            }
        }
        this.sources = Collections.unmodifiableList(new ArrayList<>(sources));
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public List<Source> getSources() {
        return sources;
    }

    public String getId() {
        return (String) properties.get(Fields.ID);
    }

    public String getName() {
        return (String) properties.get(Fields.NAME);
    }

    public String getReferenceId() {
        return (String) properties.get(Fields.REFERENCE_ID);
    }

    /** Milliseconds; 0 when the video has no known duration. */
    public int getDuration() {
        Object duration = properties.get(Fields.DURATION);
        return duration instanceof Number ? ((Number) duration).intValue() : 0;
    }

    public UUID getDownloadId() {
        return (UUID) properties.get(Fields.DOWNLOAD_ID);
    }

    public boolean isOwned() {
        return Boolean.TRUE.equals(properties.get(Fields.OWNED));
    }

    public boolean isRented() {
        return Boolean.TRUE.equals(properties.get(Fields.RENTED));
    }

    public Date getLicenseExpiryDate() {
        return (Date) properties.get(Fields.LICENSE_EXPIRY_DATE);
    }

    @Override
    public String toString() {
        return "Video(" + getId() + ", " + getName() + ")";
    }
}

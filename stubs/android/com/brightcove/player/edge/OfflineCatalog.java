/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). The offline catalogue: it keeps
 * the process's downloaded and licensed videos (in OfflineStoreManager, in memory) and simulates their
 * downloads without fetching any media. Every answer and event is delivered on the main thread.
 *
 * Lookups by id fetch nothing: findVideoByID answers with the video VideoParser last built for that id in
 * this process, else the offline one, else an error; findPlaylistByID answers with every video VideoParser
 * has built in this process, in that order, as the playlist (the caller picks the playlist's own, e.g. by
 * reference id), else an error.
 *
 * A requested download runs DOWNLOAD_STEPS steps, one every STEP_INTERVAL_MS on the main looper: the
 * first step reports onDownloadStarted, steps 1 to 9 report onDownloadProgress (status 2, 10% more
 * bytes each), step 10 reports onDownloadCompleted (status 8); each also goes out on the event emitter
 * as DOWNLOAD_*. Size, in bytes, is bitrate / 8 x seconds, with the bitrate set by setVideoBitrate or
 * else the highest of the video's sources (a source's own size when no bitrate is known). While mobile
 * downloads are not allowed and the active network is cellular, a download waits paused (status 4,
 * reason PAUSED_QUEUED_FOR_WIFI) and goes on by itself once that changes. Licences are granted on request
 * to any video with a source (a rental only with an expiry date still to come) and written into the Video.
 */
package com.brightcove.player.edge;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import com.brightcove.player.edge.OfflineStoreManager.Record;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.EventType;
import com.brightcove.player.model.MediaFormat;
import com.brightcove.player.model.Playlist;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;
import com.brightcove.player.network.DownloadStatus;
import com.brightcove.player.network.HttpRequestConfig;
import com.brightcove.player.offline.MediaDownloadable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Download and licence calls read and change OfflineStoreManager Records only inside tasks posted
 * to the main-looper handler, while deleteVideo(String) removes and clears its Record on the
 * caller's thread. A Record's nextStep is the token of its single pending step, and a step runs
 * only while it is still that token and its Record is still the stored one. So a pause, a delete
 * or a fresh schedule drops older steps. Bytes done are size × stepsDone / DOWNLOAD_STEPS, and
 * size is bitrate × duration in ms / 8000: 2,000,000 bps over 60,000 ms gives 15,000,000, and
 * after 3 steps 4,500,000.
 */
public class OfflineCatalog implements MediaDownloadable {

    public static final int DOWNLOAD_STEPS = 10;
    public static final long STEP_INTERVAL_MS = 500;

    private final Context context;
    private final EventEmitter eventEmitter;
    private final String accountId;
    private final String baseUrl;
    private final OfflineStoreManager store;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DownloadEventListener> downloadEventListeners = new CopyOnWriteArrayList<>();

    private volatile boolean mobileDownloadAllowed = true;
    private volatile boolean meteredDownloadAllowed = true;
    private volatile boolean roamingDownloadAllowed = true;
    private volatile int videoBitrate;
    private volatile Bundle configurationBundle;

    private OfflineCatalog(Builder builder) {
        context = builder.context;
        eventEmitter = builder.eventEmitter;
        accountId = builder.accountId;
        baseUrl = builder.baseUrl;
        store = OfflineStoreManager.getInstance(context);
    }

    public static class Builder {

        private final Context context;
        private final EventEmitter eventEmitter;
        private final String accountId;
        private String baseUrl;

        public Builder(Context context, EventEmitter eventEmitter, String accountId) {
            this.context = context;
            this.eventEmitter = eventEmitter;
            this.accountId = accountId;
        }

        public Builder setBaseURL(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public OfflineCatalog build() {
            return new OfflineCatalog(this);
        }
    }

    // Settings.

    public void setMobileDownloadAllowed(boolean allowed) {
        mobileDownloadAllowed = allowed;
    }

    /** Held only: whether a network is metered is not checked. */
    public void setMeteredDownloadAllowed(boolean allowed) {
        meteredDownloadAllowed = allowed;
    }

    /** Held only: roaming is not checked. */
    public void setRoamingDownloadAllowed(boolean allowed) {
        roamingDownloadAllowed = allowed;
    }

    /** Bitrate, in bits per second, that size estimates and downloads use. */
    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    @Override
    public void setConfigurationBundle(Bundle bundle) {
        configurationBundle = bundle;
    }

    public void addDownloadEventListener(DownloadEventListener listener) {
        downloadEventListeners.add(listener);
    }

    public void removeDownloadEventListener(DownloadEventListener listener) {
        downloadEventListeners.remove(listener);
    }

    // Catalogue lookups.

    public void findVideoByID(final String videoId, HttpRequestConfig config, final VideoListener listener) {
        handler.post(() -> {
            Video video = ParsedVideos.get(videoId);
            if (video == null) {
                Record record = store.get(videoId);
                video = record == null ? null : record.video;
            }
            if (video != null) {
                listener.onVideo(video);
            } else {
                listener.onError(Collections.singletonList(new CatalogError("Video " + videoId
                        + " is unknown: no video JSON with this id was parsed in this process")));
            }
        });
    }

    public void findPlaylistByID(final String playlistId, HttpRequestConfig config, final PlaylistListener listener) {
        handler.post(() -> {
            List<Video> videos = ParsedVideos.all();
            if (videos.isEmpty()) {
                listener.onError(Collections.singletonList(new CatalogError("Playlist " + playlistId
                        + " is unknown: no video JSON was parsed in this process")));
            } else {
                listener.onPlaylist(new Playlist(videos));
            }
        });
    }

    // Offline videos.

    public Video findOfflineVideoById(String videoId) {
        Record record = store.get(videoId);
        return record == null ? null : record.video;
    }

    public DownloadStatus getVideoDownloadStatus(String videoId) {
        Record record = store.get(videoId);
        return record == null ? notQueued() : record.status;
    }

    public DownloadStatus getVideoDownloadStatus(Video video) {
        return getVideoDownloadStatus(video.getId());
    }

    public void getVideoDownloadStatus(final Video video, final OfflineCallback<DownloadStatus> callback) {
        handler.post(() -> callback.onSuccess(getVideoDownloadStatus(video.getId())));
    }

    /** Videos whose download has this status code. */
    public List<Video> findAllVideoDownload(int status) {
        List<Video> videos = new ArrayList<>();
        for (Record record : store.all()) {
            if (record.status.getCode() == status) {
                videos.add(record.video);
            }
        }
        return videos;
    }

    public void estimateSize(final Video video, final OnVideoSizeCallback callback) {
        final long size = estimate(video);
        handler.post(() -> callback.onVideoSizeEstimated(size));
    }

    /** Offers the video's renditions under "VIDEO_RENDITIONS", and no audio or caption tracks. */
    public void getMediaFormatTracksAvailable(final Video video, final OnMediaFormatTracksAvailableCallback callback) {
        handler.post(() -> {
            ArrayList<Parcelable> renditions = new ArrayList<>();
            for (Source source : video.getSources()) {
                if (source.getHeight() > 0 || source.getBitRate() > 0) {
                    renditions.add(new MediaFormat(source.getWidth(), source.getHeight(), source.getBitRate()));
                }
            }
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("VIDEO_RENDITIONS", renditions);
            bundle.putParcelableArrayList("AUDIO_LANGUAGES", new ArrayList<Parcelable>());
            bundle.putStringArrayList("AUDIO_LANGUAGE_ROLES", new ArrayList<String>());
            callback.onMediaFormatTracksAvailable(OfflineCatalog.this, bundle);
        });
    }

    /**
     * Queues the download (status 1) and answers with that status; a download already queued, running,
     * paused or complete is answered with its status and left as it is.
     */
    public void downloadVideo(final Video video, final OfflineCallback<DownloadStatus> callback) {
        handler.post(() -> {
            Record record = store.get(video.getId());
            if (record != null && record.status.getCode() != DownloadStatus.STATUS_NOT_QUEUED) {
                callback.onSuccess(record.status);
                return;
            }
            Video target = record == null ? video : record.video;
            if (firstSource(target) == null) {
                callback.onFailure(new IllegalStateException("Video " + target.getId() + " has no source to download"));
                return;
            }
            if (record == null) {
                record = new Record(target);
                store.put(record);
            }
            record.size = estimate(target);
            record.stepsDone = 0;
            record.started = false;
            target.getProperties().put(Video.Fields.DOWNLOAD_ID, UUID.randomUUID());
            record.status = statusOf(record, DownloadStatus.STATUS_PENDING, DownloadStatus.REASON_NONE);
            callback.onSuccess(record.status);
            for (DownloadEventListener listener : downloadEventListeners) {
                listener.onDownloadRequested(target);
            }
            emitDownloadEvent(EventType.DOWNLOAD_REQUESTED, record);
            scheduleStep(record);
        });
    }

    /** Answers with status 4; fails for a video with no download or a complete one. */
    public void pauseVideoDownload(final String videoId, final OfflineCallback<Integer> callback) {
        handler.post(() -> {
            Record record = store.get(videoId);
            int code = record == null ? DownloadStatus.STATUS_NOT_QUEUED : record.status.getCode();
            if (code == DownloadStatus.STATUS_PENDING || code == DownloadStatus.STATUS_DOWNLOADING
                    || (code == DownloadStatus.STATUS_PAUSED
                            && record.status.getReason() == DownloadStatus.PAUSED_QUEUED_FOR_WIFI)) {
                cancelStep(record);
                record.status = statusOf(record, DownloadStatus.STATUS_PAUSED, DownloadStatus.REASON_NONE);
                callback.onSuccess(DownloadStatus.STATUS_PAUSED);
                for (DownloadEventListener listener : downloadEventListeners) {
                    listener.onDownloadPaused(record.video, record.status);
                }
                emitDownloadEvent(EventType.DOWNLOAD_PAUSED, record);
            } else if (code == DownloadStatus.STATUS_PAUSED) {
                callback.onSuccess(DownloadStatus.STATUS_PAUSED);
            } else {
                callback.onFailure(new IllegalStateException("Download of video " + videoId
                        + " cannot be paused, status " + code));
            }
        });
    }

    /** Answers with the status the download goes on in; fails for a video with no download. */
    public void resumeVideoDownload(final String videoId, final OfflineCallback<Integer> callback) {
        handler.post(() -> {
            Record record = store.get(videoId);
            if (record == null || record.status.getCode() == DownloadStatus.STATUS_NOT_QUEUED) {
                callback.onFailure(new IllegalStateException("Video " + videoId + " has no download to resume"));
                return;
            }
            if (record.status.getCode() == DownloadStatus.STATUS_PAUSED && record.nextStep == null) {
                record.status = statusOf(record,
                        record.started ? DownloadStatus.STATUS_DOWNLOADING : DownloadStatus.STATUS_PENDING,
                        DownloadStatus.REASON_NONE);
                scheduleStep(record);
            }
            callback.onSuccess(record.status.getCode());
        });
    }

    /**
     * Stops any download of the video and forgets it with its licence; false when the catalogue had no
     * such video.
     */
    public boolean deleteVideo(String videoId) {
        final Record record = store.remove(videoId);
        if (record == null) {
            return false;
        }
        cancelStep(record);
        final int code = record.status.getCode();
        Map<String, Object> properties = record.video.getProperties();
        properties.remove(Video.Fields.DOWNLOAD_ID);
        properties.remove(Video.Fields.OWNED);
        properties.remove(Video.Fields.RENTED);
        properties.remove(Video.Fields.LICENSE_EXPIRY_DATE);
        record.status = notQueued();
        if (code != DownloadStatus.STATUS_NOT_QUEUED) {
            handler.post(() -> {
                for (DownloadEventListener listener : downloadEventListeners) {
                    if (code != DownloadStatus.STATUS_COMPLETE) {
                        listener.onDownloadCanceled(record.video);
                    }
                    listener.onDownloadDeleted(record.video);
                }
                if (code != DownloadStatus.STATUS_COMPLETE) {
                    emitDownloadEvent(EventType.DOWNLOAD_CANCELED, record);
                }
                emitDownloadEvent(EventType.DOWNLOAD_DELETED, record);
            });
        }
        return true;
    }

    public void deleteVideo(final String videoId, final OfflineCallback<Boolean> callback) {
        handler.post(() -> callback.onSuccess(deleteVideo(videoId)));
    }

    // Licences.

    public void requestPurchaseLicense(Video video, EventListener listener, HttpRequestConfig config) {
        grantLicense(video, null, listener);
    }

    /** The play duration (how long playback may last once started) is not enforced. */
    public void requestRentalLicense(Video video, Date expiryDate, long playDuration, EventListener listener,
            HttpRequestConfig config) {
        grantLicense(video, expiryDate, listener);
    }

    /** A null expiry date asks for a purchase licence. */
    private void grantLicense(final Video video, final Date expiryDate, final EventListener listener) {
        handler.post(() -> {
            Record record = store.get(video.getId());
            Video target = record == null ? video : record.video;
            Map<String, Object> properties = new HashMap<>();
            properties.put("video", target);
            if (firstSource(target) == null) {
                deliver(listener, EventType.ODRM_SOURCE_NOT_FOUND, properties);
                return;
            }
            if (expiryDate != null && !expiryDate.after(new Date())) {
                properties.put("error", new IllegalArgumentException("Rental expiry date " + expiryDate + " has passed"));
                deliver(listener, EventType.ODRM_LICENSE_ERROR, properties);
                return;
            }
            Map<String, Object> videoProperties = target.getProperties();
            if (expiryDate == null) {
                videoProperties.put(Video.Fields.OWNED, Boolean.TRUE);
                videoProperties.remove(Video.Fields.RENTED);
                videoProperties.remove(Video.Fields.LICENSE_EXPIRY_DATE);
            } else {
                videoProperties.put(Video.Fields.RENTED, Boolean.TRUE);
                videoProperties.put(Video.Fields.LICENSE_EXPIRY_DATE, expiryDate);
                videoProperties.remove(Video.Fields.OWNED);
            }
            if (record == null) {
                store.put(new Record(target));
            }
            deliver(listener, EventType.ODRM_LICENSE_ACQUIRED, properties);
        });
    }

    public void releaseLicense(final Video video, final EventListener listener) {
        handler.post(() -> {
            Record record = store.get(video.getId());
            Video target = record == null ? video : record.video;
            Map<String, Object> properties = new HashMap<>();
            properties.put("video", target);
            if (record == null || (!target.isOwned() && !target.isRented())) {
                properties.put("error", new IllegalStateException("No licence is held for video " + video.getId()));
                deliver(listener, EventType.ODRM_LICENSE_ERROR, properties);
                return;
            }
            target.getProperties().remove(Video.Fields.OWNED);
            target.getProperties().remove(Video.Fields.RENTED);
            target.getProperties().remove(Video.Fields.LICENSE_EXPIRY_DATE);
            deliver(listener, EventType.ODRM_LICENSE_RELEASED, properties);
        });
    }

    // Simulated transfer.

    private void scheduleStep(final Record record) {
        Runnable step = new Runnable() {
            @Override
            public void run() {
                if (record.nextStep == this) {
                    record.nextStep = null;
                    step(record);
                }
            }
        };
        record.nextStep = step;
        handler.postDelayed(step, STEP_INTERVAL_MS);
    }

    private void cancelStep(Record record) {
        Runnable step = record.nextStep;
        record.nextStep = null;
        if (step != null) {
            handler.removeCallbacks(step);
        }
    }

    private void step(Record record) {
        if (store.get(record.video.getId()) != record) {
            return;
        }
        if (heldForWifi()) {
            if (record.status.getReason() != DownloadStatus.PAUSED_QUEUED_FOR_WIFI) {
                record.status = statusOf(record, DownloadStatus.STATUS_PAUSED, DownloadStatus.PAUSED_QUEUED_FOR_WIFI);
                for (DownloadEventListener listener : downloadEventListeners) {
                    listener.onDownloadPaused(record.video, record.status);
                }
                emitDownloadEvent(EventType.DOWNLOAD_PAUSED, record);
            }
            scheduleStep(record);
            return;
        }
        if (!record.started) {
            record.started = true;
            HashMap<String, Serializable> mediaProperties = new HashMap<>();
            mediaProperties.put("videoBitrate", videoBitrate > 0 ? videoBitrate : highestBitrate(record.video));
            mediaProperties.put("sourceUrl", firstSource(record.video).getUrl());
            for (DownloadEventListener listener : downloadEventListeners) {
                listener.onDownloadStarted(record.video, record.size, mediaProperties);
            }
            emitDownloadEvent(EventType.DOWNLOAD_STARTED, record);
        }
        record.stepsDone++;
        if (record.stepsDone >= DOWNLOAD_STEPS) {
            record.status = statusOf(record, DownloadStatus.STATUS_COMPLETE, DownloadStatus.REASON_NONE);
            for (DownloadEventListener listener : downloadEventListeners) {
                listener.onDownloadCompleted(record.video, record.status);
            }
            emitDownloadEvent(EventType.DOWNLOAD_COMPLETED, record);
        } else {
            record.status = statusOf(record, DownloadStatus.STATUS_DOWNLOADING, DownloadStatus.REASON_NONE);
            for (DownloadEventListener listener : downloadEventListeners) {
                listener.onDownloadProgress(record.video, record.status);
            }
            emitDownloadEvent(EventType.DOWNLOAD_PROGRESS, record);
            scheduleStep(record);
        }
    }

    /** Mobile downloads are not allowed and the active network is cellular only. */
    private boolean heldForWifi() {
        if (mobileDownloadAllowed) {
            return false;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    // Helpers.

    private long estimate(Video video) {
        int bitrate = videoBitrate > 0 ? videoBitrate : highestBitrate(video);
        if (bitrate > 0 && video.getDuration() > 0) {
            return (long) bitrate * video.getDuration() / 8000L;
        }
        for (Source source : video.getSources()) {
            if (source.getSize() > 0) {
                return source.getSize();
            }
        }
        return 0;
    }

    private static int highestBitrate(Video video) {
        int highest = 0;
        for (Source source : video.getSources()) {
            highest = Math.max(highest, source.getBitRate());
        }
        return highest;
    }

    private static Source firstSource(Video video) {
        for (Source source : video.getSources()) {
            if (source.getUrl() != null && !source.getUrl().isEmpty()) {
                return source;
            }
        }
        return null;
    }

    private static DownloadStatus statusOf(Record record, int code, int reason) {
        long bytes = record.size * record.stepsDone / DOWNLOAD_STEPS;
        return new DownloadStatus(code, reason, bytes, record.size);
    }

    private static DownloadStatus notQueued() {
        return new DownloadStatus(DownloadStatus.STATUS_NOT_QUEUED, DownloadStatus.REASON_NONE, 0, 0);
    }

    private void emitDownloadEvent(String type, Record record) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("video", record.video);
        properties.put("downloadStatus", record.status);
        eventEmitter.emit(type, properties);
    }

    /** Sends a licence result to the caller's listener and on the catalogue's emitter. */
    private void deliver(EventListener listener, String type, Map<String, Object> properties) {
        eventEmitter.emit(type, properties);
        listener.processEvent(new Event(type, properties));
    }
}

/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). The process's store of offline
 * videos, kept in memory: for each video the offline catalogue has licensed or is downloading, the Video
 * (which carries its licence and download id) and its download state. No media files are kept.
 */
package com.brightcove.player.edge;

import android.content.Context;

import com.brightcove.player.model.Video;
import com.brightcove.player.network.DownloadStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OfflineStoreManager {

    private static OfflineStoreManager instance;

    private final Map<String, Record> records = new LinkedHashMap<>();

    private OfflineStoreManager() {
    }

    public static synchronized OfflineStoreManager getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineStoreManager();
        }
        return instance;
    }

    /** Forgets the video and its download; returns whether there was one. */
    public synchronized boolean deleteOfflineVideo(String videoId) {
        return records.remove(videoId) != null;
    }

    synchronized Record get(String videoId) {
        return records.get(videoId);
    }

    synchronized void put(Record record) {
        records.put(record.video.getId(), record);
    }

    synchronized Record remove(String videoId) {
        return records.remove(videoId);
    }

    synchronized List<Record> all() {
        return new ArrayList<>(records.values());
    }

    /** One offline video. Its download state changes on the main thread only. */
    static final class Record {
        final Video video;
        long size;
        int stepsDone;
        boolean started;
        volatile DownloadStatus status = new DownloadStatus(DownloadStatus.STATUS_NOT_QUEUED, DownloadStatus.REASON_NONE, 0, 0);
        volatile Runnable nextStep;

        Record(Video video) {
            this.video = video;
        }
    }
}

/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). What a downloader offers: the
 * track configuration for the next download, and the callbacks it reports downloads, size estimates and
 * available tracks through.
 */
package com.brightcove.player.offline;

import android.os.Bundle;

import com.brightcove.player.model.Video;
import com.brightcove.player.network.DownloadStatus;

import java.io.Serializable;
import java.util.Map;

public interface MediaDownloadable {

    /** Tracks to download, as OnMediaFormatTracksAvailableCallback offered them. */
    void setConfigurationBundle(Bundle bundle);

    interface DownloadEventListener {

        void onDownloadRequested(Video video);

        void onDownloadStarted(Video video, long estimatedSize, Map<String, Serializable> mediaProperties);

        void onDownloadProgress(Video video, DownloadStatus status);

        void onDownloadPaused(Video video, DownloadStatus status);

        void onDownloadCompleted(Video video, DownloadStatus status);

        void onDownloadCanceled(Video video);

        void onDownloadDeleted(Video video);

        void onDownloadFailed(Video video, DownloadStatus status);
    }

    interface OnVideoSizeCallback {

        /** Bytes. */
        void onVideoSizeEstimated(long size);
    }

    interface OnMediaFormatTracksAvailableCallback {

        void onMediaFormatTracksAvailable(MediaDownloadable mediaDownloadable, Bundle mediaFormatTracksAvailable);
    }
}

/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). A snapshot of one video's
 * download in the offline catalogue: status code, reason, bytes so far and expected size. The codes
 * follow android.app.DownloadManager's (1 pending, 2 running, 4 paused, 8 complete, 16 failed), with
 * 0 for a video the catalogue has no download of.
 */
package com.brightcove.player.network;

public class DownloadStatus {

    public static final int STATUS_NOT_QUEUED = 0;
    /** Requested; the first transfer step has not run yet. */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_COMPLETE = 8;

    public static final int REASON_NONE = 0;
    /** Paused because mobile-data downloads are not allowed and the active network is cellular. */
    public static final int PAUSED_QUEUED_FOR_WIFI = 3;

    private final int code;
    private final int reason;
    private final long bytesDownloaded;
    private final long maxSize;

    public DownloadStatus(int code, int reason, long bytesDownloaded, long maxSize) {
        this.code = code;
        this.reason = reason;
        this.bytesDownloaded = bytesDownloaded;
        this.maxSize = maxSize;
    }

    public int getCode() {
        return code;
    }

    public int getReason() {
        return reason;
    }

    /** Percent, 0 to 100. */
    public double getProgress() {
        if (code == STATUS_COMPLETE) {
            return 100.0;
        }
        return maxSize > 0 ? bytesDownloaded * 100.0 / maxSize : 0.0;
    }

    public long getBytesDownloaded() {
        return bytesDownloaded;
    }

    public long getMaxSize() {
        return maxSize;
    }

    @Override
    public String toString() {
        return "DownloadStatus(code " + code + ", reason " + reason + ", " + bytesDownloaded + "/" + maxSize + ")";
    }
}

/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). One video rendition offered for
 * download, as the offline catalogue lists them under "VIDEO_RENDITIONS" in the bundle it hands to
 * OnMediaFormatTracksAvailableCallback: frame size and bitrate in bits per second.
 */
package com.brightcove.player.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaFormat implements Parcelable {

    public final int width;
    public final int height;
    public final int bitrate;

    public MediaFormat(int width, int height, int bitrate) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(bitrate);
    }

    public static final Creator<MediaFormat> CREATOR = new Creator<MediaFormat>() {
        @Override
        public MediaFormat createFromParcel(Parcel in) {
            return new MediaFormat(in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public MediaFormat[] newArray(int size) {
            return new MediaFormat[size];
        }
    };

    @Override
    public String toString() {
        return "MediaFormat(" + width + "x" + height + ", " + bitrate + " bps)";
    }
}

/*
 * Abstract Brightcove ExoPlayer video view that subclasses build on. It turns ExoPlayer player
 * events and load-completion reports into protected no-op hooks that a subclass overrides. It also
 * defines small value holders for caption tracks and bitrate choices. Player state changes and
 * position discontinuities arrive through playerEventListener, and loaded-chunk reports arrive
 * through debugListener. Each one is passed straight to the matching method on the enclosing view.
 * BitRateInfo carries a bitrate with its frame size, and its comparator orders a list from highest
 * to lowest bitrate.
 */
package dorlelio.co.jp.bgncustomplayer;

import android.content.Context;
import android.util.AttributeSet;

import com.brightcove.player.display.ExoPlayerVideoDisplayComponent;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

import java.util.Comparator;

/**
 * Brightcoveの各種BasePlayerのカスタムビュークラスの基となるBGN用カスタムプレイヤークラス
 */

public abstract class BGNPlayerClass extends BrightcoveExoPlayerVideoView {
    /**
     * ソースエラーの種別
     */
    public static final int ERROR_TYPE_SOURCE = 0;
    /**
     * レンダラーエラーの種別
     */
    public static final int ERROR_TYPE_RENDER = 1;
    /**
     * 予期しないエラーの種別
     */
    public static final int ERROR_TYPE_UNEXPECTED = 2;
    /**
     * クローズドキャプション情報を保持するクラス
     */
    public static class ClosedCaptionInfo {
        /**
         * Package-private fields that code in this package reads directly; the constructor stores
         * them as given and checks none of them for null.
         */
        String mSrc;
        String mLabel;
        String mSrclang;

        /**
         * コンストラクタ
         * @param src srcの値
         * @param label labelの値
         * @param srclang srclangの値
         */
        public ClosedCaptionInfo(String src, String label, String srclang) {
            mSrc = src;
            mLabel = label;
            mSrclang = srclang;
        }

    }
    /**
     * カスタムメディアイベント用フィルター ネットワークインフォメーション:ビットレート
     */
    public static final int MEDIA_NETWORK_INFO_BANDWIDTH = 703;
    protected static final int HLS_MODE_VOD     = 0;
    protected static final int HLS_MODE_LIVE    = 1;

    public BGNPlayerClass(final Context context) {
        super(context);
    }

    public BGNPlayerClass(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public BGNPlayerClass(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Both callbacks only forward to the overridable hooks below, so a subclass reacts by
     * overriding onPlayerStateChanged or onPositionDiscontinuity rather than by replacing this
     * field; creating the object attaches nothing to the player by itself.
     */
    protected Player.Listener playerEventListener = new Player.Listener() {
        public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
            BGNPlayerClass.this.onPlayerStateChanged(playWhenReady, playbackState);
        }

        public void onPositionDiscontinuity(int reason) {
            BGNPlayerClass.this.onPositionDiscontinuity(reason);
        }
    };

    /**
     * The default hook does nothing; playWhenReady and playbackState arrive unchanged from the
     * ExoPlayer callback.
     */
    protected void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {}

    protected void onPositionDiscontinuity(int reason) {}

    /**
     * Every callback here has an empty body except onLoadCompleted, which is passed on to the hook
     * of the same name with all nine arguments in the same order.
     */
    protected ExoPlayerVideoDisplayComponent.InfoListener debugListener = new ExoPlayerVideoDisplayComponent.InfoListener() {
        @Override
        public void onVideoFormatEnabled(final Format format, final int trigger, final long mediaTimeMs) {}
        @Override
        public void onDroppedFrames(final int count, final long elapsedMs) {}
        @Override
        public void onDroppedFrames(final AnalyticsListener.EventTime eventTime, final int count, final long elapsed) {}
        @Override
        public void onVideoDecoderInitialized(final AnalyticsListener.EventTime eventTime, final String decoderName, final long initializedTimestampMs) {}

        @Override
        public void onAudioFormatEnabled(final Format format, final int trigger, final long mediaTimeMsec) {}
        @Override
        public void onAudioDecoderInitialized(final AnalyticsListener.EventTime eventTime, final String decoderName, final long initializedTimestampMs) {}

        @Override
        public void onLoadStarted(
                final int dataType,
                int trackType,
                int trackSelectionReason,
                final Format trackFormat,
                long mediaStartTimeMs,
                long mediaEndTimeMs) {
        }

        @Override
        public void onLoadCompleted(
                final int dataType, long bytesLoaded, int trackType, int trackSelectionReason, final Format trackFormat, long mediaStartTimeMs, long mediaEndTimeMs, final long elapsedRealtimeMs, final long loadDurationMs
        ) {
            BGNPlayerClass.this.onLoadCompleted(dataType, bytesLoaded, trackType, trackSelectionReason, trackFormat, mediaStartTimeMs, mediaEndTimeMs, elapsedRealtimeMs, loadDurationMs);
        }

        @Override
        public void onBandwidthSample(final int elapsedMs, final long bytes, final long bitrateEstimate) {}
    };

    /**
     * No-op by default; a subclass that overrides it gets the load's byte count, track details,
     * media time range and load duration exactly as ExoPlayer reported them.
     */
    protected void onLoadCompleted(final int dataType, long bytesLoaded, int trackType, int trackSelectionReason, final Format trackFormat, long mediaStartTimeMs, long mediaEndTimeMs, final long elapsedRealtimeMs, final long loadDurationMs) {}

    /**
     * ビットレート情報を保持するクラス
     */
    public static class BitRateInfo {
        /**
         * Fields default to zero, so the no-argument constructor yields an entry whose bitrate,
         * width and height are all 0.
         */
        int mBitRate = 0;
        int mWidth = 0;
        int mHeight = 0;

        /**
         * コンストラクタ
         * @param bitrate ビットレート
         * @param width 横幅
         * @param height 縦幅
         */
        public BitRateInfo(final int bitrate, final int width, final int height) {
            mBitRate = bitrate;
            mWidth = width;
            mHeight = height;
        }

        /**
         * コンストラクタ
         */
        public BitRateInfo() {
        }

        /**
         * Returns only the height as text, so a 1280x720 entry gives "720"; the width plays no
         * part.
         */
        public String getProgressiveString() {
            return Integer.toString(mHeight);
        }

        public int getBitRate() {
            return mBitRate;
        }

        /**
         * ビットレート情報判定用クラス　ビットレートの降順にソートする
         */
        static class BitRateInfoCompare implements Comparator<BitRateInfo> {
            BitRateInfoCompare() {
            }

            /**
             * Orders by mBitRate descending: comparing 3000 with 1500 returns -1, so 3000 sorts
             * first. Equal bitrates return 0, with no tie-break on width or height. Comparing
             * directly rather than subtracting avoids int overflow for extreme values.
             */
            @Override
            public int compare(final BitRateInfo o1, final BitRateInfo o2) {
                if (o1.mBitRate > o2.mBitRate) {
                    return -1;
                } else if(o1.mBitRate < o2.mBitRate) {
                    return 1;
                }
                return 0;
            }

        }

        @Override
        public String toString() {
            // For (1500, 1280, 720) this gives "bitrate = 1500, width = 1280, height = 720".
            return String.format("bitrate = %d, width = %d, height = %d",
                    mBitRate,
                    mWidth,
                    mHeight);
        }

    }
}

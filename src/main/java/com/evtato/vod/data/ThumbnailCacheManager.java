/*
 * Builds a time-indexed cache of preview thumbnails for one playback and answers lookups from it.
 * Either loader clears the cache directory and the shared map, then starts one background task per
 * thumbnail URL or per downloaded byte array. Each task receives the same map, the interval from
 * the playback info, a 1-based index and the cache directory. Lookups turn a timestamp into a map
 * key and decode the file path stored there. Task results come back through the
 * ThumbnailTaskListener callbacks and are forwarded to the registered listener, and purge cancels
 * every task started so far.
 */
package com.evtato.vod.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.evtato.common.util.BLog;
import com.evtato.vod.bean.request.ThumbnailRequestBean;
import com.evtato.vod.bean.response.PlaybackInfoResponseBean;
import com.evtato.vod.bean.response.ThumbnailResponseBean;
import com.evtato.vod.data.listener.ThumbnailCacheManagerListener;
import com.evtato.vod.task.ThumbnailDlTask;
import com.evtato.vod.task.ThumbnailTask;
import com.evtato.vod.task.listener.ThumbnailTaskListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ThumbnailCacheManager implements ThumbnailTaskListener {
    /**
     * Subdirectory under the app's files directory that holds the cached thumbnail files.
     */
    private final String THUMBNAILPATH = "thumbs";

    /**
     * Maps an interval-aligned time to a file path. The same instance goes into every request
     * bean, so the tasks running on pool threads and the lookups share it.
     */
    private ConcurrentHashMap<Integer, String> thumbnails;
    private PlaybackInfoResponseBean playbackInfoResponseBean;

    private String cacheDir;

    /**
     * May stay null, and callbacks are then dropped.
     */
    private ThumbnailCacheManagerListener _listener;

    /**
     * Tasks stay in these lists after they finish, so the lists grow until purge clears them.
     */
    private List<ThumbnailTask> tasks;
    private List<ThumbnailDlTask> dlTasks;


    public ThumbnailCacheManager(PlaybackInfoResponseBean playbackInfoResponseBean, Context c) {
        super();
        thumbnails = new ConcurrentHashMap<Integer, String>();
        this.playbackInfoResponseBean = playbackInfoResponseBean;
        // For example, "<filesDir>/thumbs".
        cacheDir = String.format("%s/%s", c.getFilesDir().getPath(), THUMBNAILPATH);

        tasks = new ArrayList<ThumbnailTask>();
        dlTasks = new ArrayList<ThumbnailDlTask>();
    }

    /**
     * サムネイルが取れたタイミングをコールバックするリスナーを登録する
     *
     * @param listener
     */
    public void setThumbnailCacheManagerListener(
            ThumbnailCacheManagerListener listener) {
        _listener = listener;
    }

    /**
     * タイムスタンプに一致するサムネイルがあればその画像を返す
     */
    public Bitmap getThumbnailFromCache(int timestamp) {
        // If any link in the chain down to the interval is missing, no key can be computed, so
        // null is returned.
        if (null == playbackInfoResponseBean
                || null == playbackInfoResponseBean.getBch()
                || null == playbackInfoResponseBean.getBch().getSscn()
                || playbackInfoResponseBean.getBch().getSscn()
                .getSqnscn_interval() == null) {
            return null;
        }
        int interval = playbackInfoResponseBean.getBch().getSscn()
                .getSqnscn_interval();
        // Integer division floors the timestamp, read as milliseconds, to the start of its
        // interval in seconds. With interval 10, 25300 gives 25300/10=2530, then 2530/1000=2, then
        // 2*10=20. An interval of 0 throws ArithmeticException.
        int time = (timestamp / interval / 1000) * interval;
        if(null == thumbnails.get(time)) {
        	return null;
        }
        if (null != thumbnails.get(time)) {
            // Decoding yields null if the file at the stored path cannot be read as an image.
            return BitmapFactoryInstrumentation.decodeFile(thumbnails.get(time));
        }
        else {
        	return null;
        }
    }

    /**
     * タイムスタンプに一致するサムネイルがあればその画像を返す
     */
    public Bitmap getThumbnailFromCacheWithOffline(int timestamp) {
        // Uses the same key calculation and the same map as getThumbnailFromCache, so thumbnails
        // saved by getThumbnailsFromDL are found the same way.
        if (null == playbackInfoResponseBean
                || null == playbackInfoResponseBean.getBch()
                || null == playbackInfoResponseBean.getBch().getSscn()
                || playbackInfoResponseBean.getBch().getSscn()
                .getSqnscn_interval() == null) {
            return null;
        }
        int interval = playbackInfoResponseBean.getBch().getSscn()
                .getSqnscn_interval();
        int time = (timestamp / interval / 1000) * interval;
        if(null == thumbnails.get(time)) {
            return null;
        }
        if (null != thumbnails.get(time)) {
            return BitmapFactoryInstrumentation.decodeFile(thumbnails.get(time));
        } else {
            return null;
        }
    }

    public void deleteThumbnailsFromCache() {
        File dir = new File(cacheDir);
        // File.delete removes a directory only when it is empty, so the cached files inside it
        // are deleted first.
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            dir.delete();
            BLog.d("delete directory: " + dir.toString());
        }
        // Recreates the directory when it is absent, so the tasks have a place to write.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
            BLog.d("make directory: " + dir.toString());
        }
        // The map is cleared in place rather than replaced, because the request beans of running
        // tasks hold this same instance.
        thumbnails.clear();
    }

    /**
     * サムネイルURLごとに取得タスクを起動する
     *
     * @param interval
     */
    public void getThumbnailsFromWeb(int interval) {

        // Clearing happens before the null checks, so the old cache is dropped even when there is
        // no thumbnail data.
        deleteThumbnailsFromCache();

        if (null == playbackInfoResponseBean
                || null == playbackInfoResponseBean.getBch()
                || null == playbackInfoResponseBean.getBch().getSscn()
                || null == playbackInfoResponseBean.getBch().getSscn().getSqnscns()
                || null == playbackInfoResponseBean.getBch().getSscn().getSqnscn_interval()
                ) {
            return;
        }

        String[] urls = playbackInfoResponseBean.getBch().getSscn().getSqnscns();
        // The step between thumbnails comes from the playback info.
        int dur = playbackInfoResponseBean.getBch().getSscn().getSqnscn_interval();

        int i = 0;

        // インデックスは1から始まる
        for (String url : urls) {
            // ++i gives the first URL index 1, the second index 2, and so on.
            ThumbnailRequestBean thumbnailRequestBean = new ThumbnailRequestBean(thumbnails, dur, ++i, url, cacheDir);
            ThumbnailTask task = new ThumbnailTask();
            task.setThumbnailTaskListener(this);
            task.setThumbnailRequestBean(thumbnailRequestBean);
	        // The thread-pool executor lets all tasks run in parallel. The request travels through
	        // the setter, so the parameter array is empty.
	        AsyncTaskInstrumentation.executeOnExecutor(task, AsyncTask.THREAD_POOL_EXECUTOR, new ThumbnailRequestBean[0]);
            // Kept so that purge can cancel it.
            tasks.add(task);
        }
    }

    /**
     * ダウンロード済みのサムネイル（バイト配列）から保存タスクを起動する
     * @param interval
     * @param thumbsLists
     */
    public void getThumbnailsFromDL(int interval, List<byte[]> thumbsLists) {
        // As in the web loader, the cache is cleared before the playback info is checked.
        deleteThumbnailsFromCache();
        if (null == playbackInfoResponseBean
                || null == playbackInfoResponseBean.getBch()
                || null == playbackInfoResponseBean.getBch().getSscn()
                || null == playbackInfoResponseBean.getBch().getSscn().getSqnscn_interval()
                ) return;

        int dur = playbackInfoResponseBean.getBch().getSscn().getSqnscn_interval();
        int i = 0;
        // インデックスは1から始まる
        for (byte[] thumbs : thumbsLists) {
            // This constructor takes the cache directory before the image bytes, in place of a
            // URL.
            ThumbnailRequestBean thumbnailRequestBean = new ThumbnailRequestBean(thumbnails, dur, ++i, cacheDir, thumbs);
            ThumbnailDlTask task = new ThumbnailDlTask();
            task.setThumbnailTaskListener(this);
            task.setThumbnailRequestBean(thumbnailRequestBean);
            AsyncTaskInstrumentation.executeOnExecutor(task, AsyncTask.THREAD_POOL_EXECUTOR, new ThumbnailRequestBean[0]);
            dlTasks.add(task);
        }

    }

    public void purge() {
        for (ThumbnailTask task:tasks) {
            if (task != null) {
                // cancel(true) may interrupt a running task; a task that has already finished is
                // not affected.
                task.cancel(true);
            }
        }
        tasks.clear();
        for (ThumbnailDlTask task:dlTasks) {
            if (task != null) {
                task.cancel(true);
            }
        }
        dlTasks.clear();
    }

    @Override
    public void thumbnailOnResponse(ThumbnailResponseBean bean) {
        // Results are forwarded unchanged; with no listener they are dropped.
        if (null != _listener) {
            _listener.thumbnailOnResponse(bean);
        }
    }

    @Override
    public void thumbnailOnException(Exception e) {
        if (null != _listener) {
            _listener.thumbnailOnException(e);
        }
    }

    @Override
    public void thumbnailOn404() {
        // All tasks are cancelled before the listener hears of the 404, so the remaining loads
        // stop.
        purge();
        if (null != _listener) {
            _listener.thumbnailOn404();
        }
    }
}

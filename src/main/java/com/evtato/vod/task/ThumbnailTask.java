/*
 * Downloads one seek bar thumbnail from its URL, writes it into the cache directory as
 * "<index>.jpg" and records the file path in the shared map under the start time of its interval.
 * The request comes through setThumbnailRequestBean, so the task is started with an empty
 * parameter array. Index 1 covers 0 to interval seconds, index 2 the next interval, and so on,
 * which is the key ThumbnailCacheManager computes from a playback position. When
 * BitmapRequestHelper gives no image (a non-2xx reply, an I/O failure or bytes that do not decode),
 * the task reports thumbnailOn404; a failure while saving is reported through
 * thumbnailOnException. A cancelled task reports nothing.
 */
package com.evtato.vod.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.evtato.common.util.BLog;
import com.evtato.vod.bean.request.ThumbnailRequestBean;
import com.evtato.vod.bean.response.ThumbnailResponseBean;
import com.evtato.vod.net.BitmapRequestHelper;
import com.evtato.vod.task.listener.ThumbnailTaskListener;

import java.io.File;
import java.io.FileOutputStream;

public class ThumbnailTask extends AsyncTask<ThumbnailRequestBean, Void, ThumbnailResponseBean> {

    private ThumbnailTaskListener _listener;
    private ThumbnailRequestBean thumbnailRequestBean;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setThumbnailTaskListener(ThumbnailTaskListener listener) {
        _listener = listener;
    }

    public void setThumbnailRequestBean(ThumbnailRequestBean thumbnailRequestBean) {
        this.thumbnailRequestBean = thumbnailRequestBean;
    }

    @Override
    protected ThumbnailResponseBean doInBackground(ThumbnailRequestBean... params) {
        try {
            ThumbnailRequestBean req = thumbnailRequestBean;
            Bitmap bitmap = BitmapRequestHelper.getBitmapFromUri(req.getUrl());
            if (null == bitmap) {
                // 取得できなかった（404など）
                return null;
            }
            if (isCancelled()) {
                return null;
            }

            File file = new File(req.getCacheDir(), req.getIndex() + ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }

            // インデックスは1から始まるので、1番目が0秒からの区間になる
            req.getThumbnails().put((req.getIndex() - 1) * req.getInterval(), file.getPath());
            return new ThumbnailResponseBean(req.getIndex(), req.getThumbnails());
        } catch (Exception e) {
            BLog.e("ThumbnailTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(ThumbnailResponseBean result) {
        if (null == _listener) {
            return;
        }
        if (null != exception) {
            _listener.thumbnailOnException(exception);
        } else if (null == result) {
            _listener.thumbnailOn404();
        } else {
            _listener.thumbnailOnResponse(result);
        }
    }
}

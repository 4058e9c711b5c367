/*
 * Writes one already downloaded seek bar thumbnail (the bytes kept with an offline video) into the
 * cache directory as "<index>.jpg" and records the file path in the shared map under the start
 * time of its interval, with the same 1-based index rule as ThumbnailTask. The request comes
 * through setThumbnailRequestBean, so the task is started with an empty parameter array. A failed
 * write is reported through thumbnailOnException, and a cancelled task reports nothing.
 */
package com.evtato.vod.task;

import android.os.AsyncTask;

import com.evtato.common.util.BLog;
import com.evtato.vod.bean.request.ThumbnailRequestBean;
import com.evtato.vod.bean.response.ThumbnailResponseBean;
import com.evtato.vod.task.listener.ThumbnailTaskListener;

import java.io.File;
import java.io.FileOutputStream;

public class ThumbnailDlTask extends AsyncTask<ThumbnailRequestBean, Void, ThumbnailResponseBean> {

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

            File file = new File(req.getCacheDir(), req.getIndex() + ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(req.getBytes());
            } finally {
                fos.close();
            }

            // インデックスは1から始まるので、1番目が0秒からの区間になる
            req.getThumbnails().put((req.getIndex() - 1) * req.getInterval(), file.getPath());
            return new ThumbnailResponseBean(req.getIndex(), req.getThumbnails());
        } catch (Exception e) {
            BLog.e("ThumbnailDlTask#doInBackground", e);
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
        } else {
            _listener.thumbnailOnResponse(result);
        }
    }
}

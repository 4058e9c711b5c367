/*
 * Posts one viewing log to the URL the request bean carries (the playback info's vlog_info url)
 * through APIRequestHelper.fetchVLogUrl off the main thread. The listener hears on the main thread
 * of the response or of the exception, each together with the request bean that was sent, so a
 * failed log can be kept for a later resend.
 */
package com.evtato.vod.task;

import android.os.AsyncTask;

import com.evtato.common.util.BLog;
import com.evtato.vod.bean.request.VLogUrlRequestBean;
import com.evtato.vod.bean.response.VLogUrlResponseBean;
import com.evtato.vod.net.APIRequestHelper;
import com.evtato.vod.task.listener.VLogTaskListener;

public class VLogTask extends AsyncTask<VLogUrlRequestBean, Void, VLogUrlResponseBean> {

    private VLogTaskListener vLogTaskListener;

    /**
     * 送信したリクエスト（リスナーに渡す）.
     */
    private VLogUrlRequestBean requestBean;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public VLogTaskListener getVLogTaskListener() {
        return vLogTaskListener;
    }

    public void setVLogTaskListener(VLogTaskListener vLogTaskListener) {
        this.vLogTaskListener = vLogTaskListener;
    }

    @Override
    protected VLogUrlResponseBean doInBackground(VLogUrlRequestBean... params) {
        requestBean = params[0];
        try {
            return APIRequestHelper.fetchVLogUrl(requestBean);
        } catch (Exception e) {
            BLog.e("VLogTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(VLogUrlResponseBean result) {
        if (null == vLogTaskListener) {
            return;
        }
        if (null != exception) {
            vLogTaskListener.vLogOnException(requestBean, exception);
        } else {
            vLogTaskListener.vLogOnResponse(requestBean, result);
        }
    }
}

/*
 * Posts one player log to the URL the request bean carries (the playback info's logplyr_url)
 * through APIRequestHelper.fetchLogPlyr off the main thread, and reports the decoded response or
 * the exception to the listener on the main thread.
 */
package com.evtato.vod.task;

import android.os.AsyncTask;

import com.evtato.common.util.BLog;
import com.evtato.vod.bean.request.LogPlyrRequestBean;
import com.evtato.vod.bean.response.LogPlyrResponseBean;
import com.evtato.vod.net.APIRequestHelper;
import com.evtato.vod.task.listener.LogPlyrTaskListener;

public class LogPlyrTask extends AsyncTask<LogPlyrRequestBean, Void, LogPlyrResponseBean> {

    private LogPlyrTaskListener logPlyrTaskListener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public LogPlyrTaskListener getLogPlyrTaskListener() {
        return logPlyrTaskListener;
    }

    public void setLogPlyrTaskListener(LogPlyrTaskListener logPlyrTaskListener) {
        this.logPlyrTaskListener = logPlyrTaskListener;
    }

    @Override
    protected LogPlyrResponseBean doInBackground(LogPlyrRequestBean... params) {
        try {
            return APIRequestHelper.fetchLogPlyr(params[0]);
        } catch (Exception e) {
            BLog.e("LogPlyrTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(LogPlyrResponseBean result) {
        if (null == logPlyrTaskListener) {
            return;
        }
        if (null != exception) {
            logPlyrTaskListener.logPlyrOnException(exception);
        } else {
            logPlyrTaskListener.logPlyrOnResponse(result);
        }
    }
}

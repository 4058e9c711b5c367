/*
 * Runs the Top command off the main thread through APIRequestHelper.fetchTop and hands the
 * TopResponseBean, or the exception that ended the call, to the listener on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.TopRequestBean;
import com.evtato.bma.bean.response.TopResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.TopTaskListener;
import com.evtato.common.util.BLog;

public class TopTask extends AsyncTask<TopRequestBean, Void, TopResponseBean> {

    private TopTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(TopTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected TopResponseBean doInBackground(TopRequestBean... params) {
        try {
            return APIRequestHelper.fetchTop(params[0]);
        } catch (Exception e) {
            BLog.e("TopTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(TopResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.topOnException(exception);
        } else {
            listener.topOnResponse(result);
        }
    }
}

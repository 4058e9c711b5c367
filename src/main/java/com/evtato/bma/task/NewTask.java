/*
 * Runs the New command off the main thread through APIRequestHelper.fetchNew and hands the
 * NewResponseBean, or the exception that ended the call, to the listener on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.NewRequestBean;
import com.evtato.bma.bean.response.NewResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.NewTaskListener;
import com.evtato.common.util.BLog;

public class NewTask extends AsyncTask<NewRequestBean, Void, NewResponseBean> {

    private NewTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(NewTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected NewResponseBean doInBackground(NewRequestBean... params) {
        try {
            return APIRequestHelper.fetchNew(params[0]);
        } catch (Exception e) {
            BLog.e("NewTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(NewResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.newOnException(exception);
        } else {
            listener.newOnResponse(result);
        }
    }
}

/*
 * Runs the FreeTop command off the main thread through APIRequestHelper.fetchFreeTop and hands the
 * FreeTopResponseBean, or the exception that ended the call, to the listener on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.FreeTopRequestBean;
import com.evtato.bma.bean.response.FreeTopResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.FreeTopTaskListener;
import com.evtato.common.util.BLog;

public class FreeTopTask extends AsyncTask<FreeTopRequestBean, Void, FreeTopResponseBean> {

    private FreeTopTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(FreeTopTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected FreeTopResponseBean doInBackground(FreeTopRequestBean... params) {
        try {
            return APIRequestHelper.fetchFreeTop(params[0]);
        } catch (Exception e) {
            BLog.e("FreeTopTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(FreeTopResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.freeTopOnException(exception);
        } else {
            listener.freeTopOnResponse(result);
        }
    }
}

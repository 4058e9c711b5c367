/*
 * Runs the Char command off the main thread through APIRequestHelper.fetchChar and hands the
 * CharResponseBean, or the exception that ended the call, to the listener on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.CharRequestBean;
import com.evtato.bma.bean.response.CharResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.CharTaskListener;
import com.evtato.common.util.BLog;

public class CharTask extends AsyncTask<CharRequestBean, Void, CharResponseBean> {

    private CharTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(CharTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected CharResponseBean doInBackground(CharRequestBean... params) {
        try {
            return APIRequestHelper.fetchChar(params[0]);
        } catch (Exception e) {
            BLog.e("CharTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(CharResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.charOnException(exception);
        } else {
            listener.charOnResponse(result);
        }
    }
}

/*
 * Runs the CharList command off the main thread through APIRequestHelper.fetchCharList and hands
 * the CharListResponseBean, or the exception that ended the call, to the listener on the main
 * thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.CharListRequestBean;
import com.evtato.bma.bean.response.CharListResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.CharListTaskListener;
import com.evtato.common.util.BLog;

public class CharListTask extends AsyncTask<CharListRequestBean, Void, CharListResponseBean> {

    private CharListTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(CharListTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected CharListResponseBean doInBackground(CharListRequestBean... params) {
        try {
            return APIRequestHelper.fetchCharList(params[0]);
        } catch (Exception e) {
            BLog.e("CharListTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(CharListResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.charListOnException(exception);
        } else {
            listener.charListOnResponse(result);
        }
    }
}

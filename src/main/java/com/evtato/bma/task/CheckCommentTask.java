/*
 * Runs the CheckComment command off the main thread through APIRequestHelper.fetchCheckComment and
 * hands the CheckCommentResponseBean, or the exception that ended the call, to the listener on the
 * main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.CheckCommentRequestBean;
import com.evtato.bma.bean.response.CheckCommentResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.CheckCommentTaskListener;
import com.evtato.common.util.BLog;

public class CheckCommentTask extends AsyncTask<CheckCommentRequestBean, Void, CheckCommentResponseBean> {

    private CheckCommentTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(CheckCommentTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected CheckCommentResponseBean doInBackground(CheckCommentRequestBean... params) {
        try {
            return APIRequestHelper.fetchCheckComment(params[0]);
        } catch (Exception e) {
            BLog.e("CheckCommentTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(CheckCommentResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.checkCommentOnException(exception);
        } else {
            listener.checkCommentOnResponse(result);
        }
    }
}

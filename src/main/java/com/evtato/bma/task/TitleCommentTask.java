/*
 * Runs the TitleComment command off the main thread through APIRequestHelper.fetchTitleComment and
 * hands the TitleCommentResponseBean, or the exception that ended the call, to the listener on the
 * main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.TitleCommentRequestBean;
import com.evtato.bma.bean.response.TitleCommentResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.TitleCommentTaskListener;
import com.evtato.common.util.BLog;

public class TitleCommentTask extends AsyncTask<TitleCommentRequestBean, Void, TitleCommentResponseBean> {

    private TitleCommentTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(TitleCommentTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected TitleCommentResponseBean doInBackground(TitleCommentRequestBean... params) {
        try {
            return APIRequestHelper.fetchTitleComment(params[0]);
        } catch (Exception e) {
            BLog.e("TitleCommentTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(TitleCommentResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.titleCommentOnException(exception);
        } else {
            listener.titleCommentOnResponse(result);
        }
    }
}

/*
 * Runs the CreateComment command off the main thread through APIRequestHelper.fetchCreateComment
 * and hands the CreateCommentResponseBean, or the exception that ended the call, to the listener
 * on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.CreateCommentRequestBean;
import com.evtato.bma.bean.response.CreateCommentResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.CreateCommentTaskListener;
import com.evtato.common.util.BLog;

public class CreateCommentTask extends AsyncTask<CreateCommentRequestBean, Void, CreateCommentResponseBean> {

    private CreateCommentTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(CreateCommentTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected CreateCommentResponseBean doInBackground(CreateCommentRequestBean... params) {
        try {
            return APIRequestHelper.fetchCreateComment(params[0]);
        } catch (Exception e) {
            BLog.e("CreateCommentTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(CreateCommentResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.createCommentOnException(exception);
        } else {
            listener.createCommentOnResponse(result);
        }
    }
}

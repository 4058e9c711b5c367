/*
 * Runs the DeleteComment command off the main thread through APIRequestHelper.fetchDeleteComment
 * and hands the DeleteCommentResponseBean, or the exception that ended the call, to the listener
 * on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.DeleteCommentRequestBean;
import com.evtato.bma.bean.response.DeleteCommentResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.DeleteCommentTaskListener;
import com.evtato.common.util.BLog;

public class DeleteCommentTask extends AsyncTask<DeleteCommentRequestBean, Void, DeleteCommentResponseBean> {

    private DeleteCommentTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(DeleteCommentTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected DeleteCommentResponseBean doInBackground(DeleteCommentRequestBean... params) {
        try {
            return APIRequestHelper.fetchDeleteComment(params[0]);
        } catch (Exception e) {
            BLog.e("DeleteCommentTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(DeleteCommentResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.deleteCommentOnException(exception);
        } else {
            listener.deleteCommentOnResponse(result);
        }
    }
}

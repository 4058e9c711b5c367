/*
 * Runs the MyComment command off the main thread through APIRequestHelper.fetchMyComment and hands
 * the MyCommentResponseBean, or the exception that ended the call, to the listener on the main
 * thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.MyCommentRequestBean;
import com.evtato.bma.bean.response.MyCommentResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.MyCommentTaskListener;
import com.evtato.common.util.BLog;

public class MyCommentTask extends AsyncTask<MyCommentRequestBean, Void, MyCommentResponseBean> {

    private MyCommentTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(MyCommentTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected MyCommentResponseBean doInBackground(MyCommentRequestBean... params) {
        try {
            return APIRequestHelper.fetchMyComment(params[0]);
        } catch (Exception e) {
            BLog.e("MyCommentTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(MyCommentResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.myCommentOnException(exception);
        } else {
            listener.myCommentOnResponse(result);
        }
    }
}

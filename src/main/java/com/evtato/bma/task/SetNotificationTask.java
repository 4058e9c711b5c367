/*
 * Runs the SetNotification command off the main thread through
 * APIRequestHelper.fetchSetNotification and hands the SetNotificationResponseBean, or the
 * exception that ended the call, to the listener on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.SetNotificationRequestBean;
import com.evtato.bma.bean.response.SetNotificationResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.SetNotificationTaskListener;
import com.evtato.common.util.BLog;

public class SetNotificationTask extends AsyncTask<SetNotificationRequestBean, Void, SetNotificationResponseBean> {

    private SetNotificationTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(SetNotificationTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected SetNotificationResponseBean doInBackground(SetNotificationRequestBean... params) {
        try {
            return APIRequestHelper.fetchSetNotification(params[0]);
        } catch (Exception e) {
            BLog.e("SetNotificationTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(SetNotificationResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.setNotificationOnException(exception);
        } else {
            listener.setNotificationOnResponse(result);
        }
    }
}

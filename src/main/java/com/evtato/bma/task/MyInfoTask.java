/*
 * Runs the MyInfo command off the main thread through APIRequestHelper.fetchMyInfo and hands the
 * MyInfoResponseBean, or the exception that ended the call, to the listener on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.MyInfoRequestBean;
import com.evtato.bma.bean.response.MyInfoResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.MyInfoTaskListener;
import com.evtato.common.util.BLog;

public class MyInfoTask extends AsyncTask<MyInfoRequestBean, Void, MyInfoResponseBean> {

    private MyInfoTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(MyInfoTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected MyInfoResponseBean doInBackground(MyInfoRequestBean... params) {
        try {
            return APIRequestHelper.fetchMyInfo(params[0]);
        } catch (Exception e) {
            BLog.e("MyInfoTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(MyInfoResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.myInfoOnException(exception);
        } else {
            listener.myInfoOnResponse(result);
        }
    }
}

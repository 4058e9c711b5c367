/*
 * Runs the Linkbnid command off the main thread through APIRequestHelper.fetchLinkbnid and hands
 * the LinkbnidResponseBean, or the exception that ended the call, to the listener on the main
 * thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.LinkbnidRequestBean;
import com.evtato.bma.bean.response.LinkbnidResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.LinkbnidTaskListener;
import com.evtato.common.util.BLog;

public class LinkbnidTask extends AsyncTask<LinkbnidRequestBean, Void, LinkbnidResponseBean> {

    private LinkbnidTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(LinkbnidTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected LinkbnidResponseBean doInBackground(LinkbnidRequestBean... params) {
        try {
            return APIRequestHelper.fetchLinkbnid(params[0]);
        } catch (Exception e) {
            BLog.e("LinkbnidTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(LinkbnidResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.linkbnidOnException(exception);
        } else {
            listener.linkbnidOnResponse(result);
        }
    }
}

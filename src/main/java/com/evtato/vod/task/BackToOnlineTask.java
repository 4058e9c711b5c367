/*
 * Sends the play and viewing logs kept while offline through APIRequestHelper.fetchBackToOnline,
 * off the main thread, and reports the outcome to the listener on the main thread. The listener
 * property is spelled backToOnlinTaskListener, as its callers use it.
 */
package com.evtato.vod.task;

import android.os.AsyncTask;

import com.evtato.common.util.BLog;
import com.evtato.vod.bean.request.BackToOnlineRequestBean;
import com.evtato.vod.bean.response.BackToOnlineResponseBean;
import com.evtato.vod.net.APIRequestHelper;

public class BackToOnlineTask extends AsyncTask<BackToOnlineRequestBean, Void, BackToOnlineResponseBean> {

    private BackToOnlineListener backToOnlinTaskListener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public BackToOnlineListener getBackToOnlinTaskListener() {
        return backToOnlinTaskListener;
    }

    public void setBackToOnlinTaskListener(BackToOnlineListener backToOnlinTaskListener) {
        this.backToOnlinTaskListener = backToOnlinTaskListener;
    }

    @Override
    protected BackToOnlineResponseBean doInBackground(BackToOnlineRequestBean... params) {
        try {
            return APIRequestHelper.fetchBackToOnline(params[0]);
        } catch (Exception e) {
            BLog.e("BackToOnlineTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(BackToOnlineResponseBean result) {
        if (null == backToOnlinTaskListener) {
            return;
        }
        if (null != exception) {
            backToOnlinTaskListener.BackToOnlineOnException(exception);
        } else {
            // 後続処理はないのでRunnableは渡さない
            backToOnlinTaskListener.BackToOnlineOnResponse(result, null);
        }
    }
}

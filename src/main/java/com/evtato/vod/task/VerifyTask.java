/*
 * Checks a player session through APIRequestHelper.fetchVerify off the main thread and hands the
 * result to the listener on the main thread, together with the Runnable the caller set to run once
 * the session is confirmed. A reply carrying an "error" array still arrives through
 * VerifyOnResponse, with only errors set; a thrown exception (a non-2xx status among them) arrives
 * through VerifyOnException.
 */
package com.evtato.vod.task;

import android.os.AsyncTask;

import com.evtato.common.util.BLog;
import com.evtato.vod.bean.request.VerifyRequestBean;
import com.evtato.vod.bean.response.VerifyResponseBean;
import com.evtato.vod.net.APIRequestHelper;

public class VerifyTask extends AsyncTask<VerifyRequestBean, Void, VerifyResponseBean> {

    private VerifyTaskListener verifyTaskListener;

    /**
     * 検証後に実行する処理（リスナーにそのまま渡す）.
     */
    private Runnable runnable;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public VerifyTaskListener getVerifyTaskListener() {
        return verifyTaskListener;
    }

    public void setVerifyTaskListener(VerifyTaskListener verifyTaskListener) {
        this.verifyTaskListener = verifyTaskListener;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    protected VerifyResponseBean doInBackground(VerifyRequestBean... params) {
        try {
            return APIRequestHelper.fetchVerify(params[0]);
        } catch (Exception e) {
            BLog.e("VerifyTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(VerifyResponseBean result) {
        if (null == verifyTaskListener) {
            return;
        }
        if (null != exception) {
            verifyTaskListener.VerifyOnException(exception);
        } else {
            verifyTaskListener.VerifyOnResponse(result, runnable);
        }
    }
}

/*
 * Runs the Ranking command off the main thread through APIRequestHelper.fetchRanking and hands the
 * RankingResponseBean, or the exception that ended the call, to the listener on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.RankingRequestBean;
import com.evtato.bma.bean.response.RankingResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.RankingTaskListener;
import com.evtato.common.util.BLog;

public class RankingTask extends AsyncTask<RankingRequestBean, Void, RankingResponseBean> {

    private RankingTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(RankingTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected RankingResponseBean doInBackground(RankingRequestBean... params) {
        try {
            return APIRequestHelper.fetchRanking(params[0]);
        } catch (Exception e) {
            BLog.e("RankingTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(RankingResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.rankingOnException(exception);
        } else {
            listener.rankingOnResponse(result);
        }
    }
}

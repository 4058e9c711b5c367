/*
 * Runs one download licenses request (GET, POST or PATCH, as set on the request bean) off the main
 * thread through APIRequestHelper.fetchDownloadedLicenses, and reports to the listener on the main
 * thread. A non-2xx reply reaches DownloadedLicensesOnException as an HttpException, with no
 * response bean.
 */
package com.evtato.vod.task;

import android.os.AsyncTask;

import com.evtato.common.util.BLog;
import com.evtato.vod.bean.request.DownloadedLicensesRequestBean;
import com.evtato.vod.bean.response.DownloadedLicensesResponseBean;
import com.evtato.vod.net.APIRequestHelper;

public class DownloadedLicensesTask extends AsyncTask<DownloadedLicensesRequestBean, Void, DownloadedLicensesResponseBean> {

    private DownloadedLicensesListener _listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void set_listener(DownloadedLicensesListener listener) {
        _listener = listener;
    }

    @Override
    protected DownloadedLicensesResponseBean doInBackground(DownloadedLicensesRequestBean... params) {
        try {
            return APIRequestHelper.fetchDownloadedLicenses(params[0]);
        } catch (Exception e) {
            BLog.e("DownloadedLicensesTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(DownloadedLicensesResponseBean result) {
        if (null == _listener) {
            return;
        }
        if (null != exception) {
            _listener.DownloadedLicensesOnException(result, exception);
        } else {
            _listener.DownloadedLicensesOnResponse(result, null);
        }
    }
}

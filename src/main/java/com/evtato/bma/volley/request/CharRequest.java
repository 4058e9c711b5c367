/*
 * Runs a single char call. taskBasedRequest builds a task listener that forwards to the caller's
 * listener, gives it to a new CharTask, sets the request tag, and starts the task with the bean.
 * cancelRequest overrides the base version with the same tag check and HttpController call, so a
 * cancel before execute, when no tag is set, does nothing.
 */
package com.evtato.bma.volley.request;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.CharRequestBean;
import com.evtato.bma.bean.response.CharResponseBean;
import com.evtato.bma.net.HttpController;
import com.evtato.bma.task.CharTask;
import com.evtato.bma.task.listener.CharTaskListener;
import com.evtato.bma.volley.listener.CharVolleyListener;
import com.evtato.common.util.BLog;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

public class CharRequest extends BaseRequest {

    private final CharVolleyListener listener;

    /**
     * constructor of CharRequest
     *
     * @param requestBean {@link com.evtato.bma.bean.request.CharRequestBean}
     * @param listener    {@link com.evtato.bma.volley.listener.CharVolleyListener}
     *
     */
    public CharRequest(CharRequestBean requestBean, CharVolleyListener listener) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = null;
    }

    public CharRequest(CharRequestBean requestBean, CharVolleyListener listener, Cache cache) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {
        CharTaskListener taskListener =
                new CharTaskListener() {

                    @Override
                    public void charOnResponse(CharResponseBean response) {

                        // A null listener is allowed; the response is then dropped.
                        if (listener != null) {
                            listener.onResponse(response);
                        }
                    }

                    @Override
                    public void charOnException(Exception e) {
                        if (listener != null) {
                            listener.onException(e);
                        }
                    }
                };
        CharTask t = new CharTask();
        t.setListener(taskListener);
        // The tag is set after the listener is attached and before the task starts, so a cancel
        // issued once execute returns sees a tag.
        super.taskBasedRequest();
        // The bean is cast to CharRequestBean; both constructors accept only that type, so the
        // cast holds unless requestBean is reassigned through the public field.
        CharRequestBean[] beans = {(CharRequestBean) requestBean};
        if (!(t instanceof AsyncTask)) {
            t.execute(beans);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) t, beans);
        }
    }

    @Override
    protected void cancelRequest() {
        if (requestBean.getRequestTag() != null) {
            BLog.d("request cancel by requestBean");
            HttpController.getInstance().cancelRequest(requestBean);
        }
    }

}

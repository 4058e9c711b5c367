/*
 * Holds a request bean and drives its lifecycle: execute stores the context and calls
 * taskBasedRequest, which subclasses override to start their own task after calling this base
 * version to put a tag on the bean. cancel depends on that tag, so it does nothing before execute
 * has run. getRequestUrl and readJSON are helpers: one builds the query URL from the bean's
 * parameters, the other turns a JSON reply into a typed bean.
 */
package com.evtato.bma.volley.request;

import android.content.Context;
import android.net.Uri;

import com.evtato.bma.bean.request.BaseRequestBean;
import com.evtato.bma.bean.response.BaseResponseBean;
import com.evtato.bma.json.JSONParser;
import com.evtato.bma.net.HttpController;
import com.evtato.common.util.BLog;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Random;

import okhttp3.Cache;

public abstract class BaseRequest {

    protected Context context;
    public Cache cache;

    public BaseRequestBean requestBean;

    public String getRequestUrl() throws URISyntaxException {
        BLog.d("base uri:【%s】 ", requestBean.getRequestURI());
        Uri.Builder builder = Uri.parse(requestBean.getRequestURI()).buildUpon();
        HashMap<String, String> p = requestBean.getParamMap();

        // The keys are appended in the HashMap's iteration order.
        for (String key : p.keySet()) {

            builder.appendQueryParameter(key, p.get(key));
            BLog.d("key:【%s】 value:【%s】", key, p.get(key));

        }
        BLog.d("full uri:【%s】 ", builder.toString());
        return builder.toString();
    }

    // execute BaseRequest
    public void execute(Context context) {
        this.context = context;
        taskBasedRequest();
    }


    public void cancel() {
        cancelRequest();
    }

    protected void cancelRequest() {
        if (requestBean.getRequestTag() != null) {
            BLog.d("request cancel by requestBean");
            HttpController.getInstance().cancelRequest(requestBean);
        }
    }

    protected void taskBasedRequest() {
        // The tag is the class name plus a number from 0 to 9998, for example the class name
        // followed by 417.
        String tag = this.getClass().getName() + new Random().nextInt(9999);
        requestBean.setRequestTag(tag);
        BLog.d("request log", "requestTag : " + tag);
    }

    public <E extends BaseResponseBean> E readJSON(String jString, Class<E> beanClazz) throws Exception {
        JSONParser p = new JSONParser();
        return p.getBean(jString, beanClazz);
    }
}

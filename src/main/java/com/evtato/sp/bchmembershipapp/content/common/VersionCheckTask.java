/*
 * Fetches one URL synchronously for the start-up version check. requestSync sends a GET with the
 * app's user agent through the shared OkHttp client of HttpController, lets the handler turn the
 * OkHttp response into a value, and returns the HTTP status code with that value. A request that
 * fails before a response arrives returns code 0 and a null value. The handler's onFinish is
 * called with the same result just before requestSync returns.
 */
package com.evtato.sp.bchmembershipapp.content.common;

import com.evtato.bma.core.Property;
import com.evtato.bma.net.HttpController;
import com.evtato.common.util.BLog;

public class VersionCheckTask {

    /**
     * What to fetch.
     */
    public static class Request {
        public String url;
    }

    /**
     * What came back: the HTTP status code (0 when no response arrived) and the handler's value.
     */
    public static class Response {
        public int code;
        public Object value;
    }

    /**
     * Turns the response into the result value, and is told when the request has finished.
     */
    public static abstract class ResponseHandlerBase {
        public abstract Object createObjectFromResponse(okhttp3.Response okhttpResponse);

        public abstract void onFinish(Response task);
    }

    /**
     * Android does not allow network I/O on the main thread, so the call runs on a worker thread
     * while the calling thread waits for it.
     */
    public static Response requestSync(final Request req, final ResponseHandlerBase handler) {
        final Response result = new Response();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    okhttp3.Request request = new okhttp3.Request.Builder().url(req.url)
                            .header(Property.getUserAgentKey(), Property.getUserAgent()).get().build();
                    try (okhttp3.Response response = HttpController.getClient().newCall(request).execute()) {
                        result.code = response.code();
                        result.value = handler.createObjectFromResponse(response);
                    }
                } catch (Exception e) {
                    BLog.e(VersionCheckTask.class.getName(), e);
                }
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        handler.onFinish(result);
        return result;
    }
}

/*
 * Response bean for the download licenses request, built by hand in HttpController. It always
 * holds the HTTP response code. A 200 reply with an array body fills responses, a 200 reply with a
 * single object fills response, and another 2xx reply with an "error" array fills errors.
 */
package com.evtato.vod.bean.response;

public class DownloadedLicensesResponseBean extends BaseResponseBean {

    private static final long serialVersionUID = -3151840170364826402L;

    private int responseCode;
    /**
     * Null when the reply was not an array; an array whose elements were all skipped gives an
     * empty array instead.
     */
    private Response[] responses = null;
    private Response response = null;
    private String[] errors = null;

    public DownloadedLicensesResponseBean() {
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public Response[] getResponses() {
        return responses;
    }

    public void setResponses(Response[] responses) {
        this.responses = responses;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public String[] getErrors() {
        return errors;
    }

    public void setErrors(String[] errors) {
        this.errors = errors;
    }

    /**
     * One license entry: download id, status ("downloaded", "expired", ...), title code, story
     * sequence and expiry time as sent by the server.
     */
    public static class Response {
        private String dlid;
        private String status;
        private int ttl_c;
        private int stry_sq;
        private String expire_at;

        public Response() {
        }

        public String getDlid() {
            return dlid;
        }

        public void setDlid(String dlid) {
            this.dlid = dlid;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getTtl_c() {
            return ttl_c;
        }

        public void setTtl_c(int ttl_c) {
            this.ttl_c = ttl_c;
        }

        public int getStry_sq() {
            return stry_sq;
        }

        public void setStry_sq(int stry_sq) {
            this.stry_sq = stry_sq;
        }

        public String getExpire_at() {
            return expire_at;
        }

        public void setExpire_at(String expire_at) {
            this.expire_at = expire_at;
        }
    }
}

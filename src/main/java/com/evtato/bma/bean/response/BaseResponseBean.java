/*
 * Holds the envelope that every response bean in this package inherits: a head with a status code
 * string and an optional error object, plus shared int codes for user type and comment flags.
 * Subclasses add their own data payload beside head. Nothing here checks status_code, so callers
 * read it and errobj directly.
 */
package com.evtato.bma.bean.response;

import com.evtato.bma.bean.BaseBean;

public class BaseResponseBean implements BaseBean {

    private static final long serialVersionUID = 4597957374605346561L;
    //user type
    public static int USER_TYPE_FREE = 0;
    public static int USER_TYPE_PAY = 1;

    //comment operation flag
    public static int COMMENT_ACTIVE = 2;
    public static int COMMENT_VISIBLE_ONLY = 1;
    public static int COMMENT_INACTIVE = 0;

    private HeadAttr head;

    public HeadAttr getHead() {
        return head;
    }

    public void setHead(HeadAttr head) {this.head = head;}

    /**
     * It is static nested, so it can be created without an enclosing BaseResponseBean, as a
     * reflective mapper filling head needs.
     */
    public static class HeadAttr {
        private String status_code;
        private ErrorAttr errobj;

        public String getStatus_code() {
            return status_code;
        }

        public void setStatus_code(String status_code) {
            this.status_code = status_code;
        }

        public ErrorAttr getErrobj() {
            return errobj;
        }

        public void setErrobj(ErrorAttr errobj) {
            this.errobj = errobj;
        }

    }

    /**
     * Its fields stay null until set, and the accessors give bean property names equal to the
     * snake_case field names, for example getMbssn_key gives mbssn_key.
     */
    public static class ErrorAttr {
        private String message;
        private String mbssn_key;
        private String mb_c;
        private String upd_token;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getMbssn_key() {
            return mbssn_key;
        }

        public void setMbssn_key(String mbssn_key) {
            this.mbssn_key = mbssn_key;
        }

        public String getMb_c() {
            return mb_c;
        }

        public void setMb_c(String mb_c) {
            this.mb_c = mb_c;
        }

        public String getUpd_token() {
            return upd_token;
        }

        public void setUpd_token(String upd_token) {
            this.upd_token = upd_token;
        }
    }

}

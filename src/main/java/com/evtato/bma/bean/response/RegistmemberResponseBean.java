/*
 * The data field, getter and setter all use LoginResponseBean.DataAttr, not the nested DataAttr
 * declared further down. Values held in data are therefore the login record, read through its
 * accessors such as getMbc. The nested DataAttr is a separate type of eleven String fields that
 * getData and setData never refer to.
 */
package com.evtato.bma.bean.response;

public class RegistmemberResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 1465974291348613434L;
	/**
	 * Typed as LoginResponseBean.DataAttr, so code reading getData() sees the login record's
	 * accessors, such as getMbc rather than getMb_c.
	 */
	private LoginResponseBean.DataAttr data;

	public LoginResponseBean.DataAttr getData() {
		return data;
	}

	public void setData(LoginResponseBean.DataAttr data) {
		this.data = data;
	}

	/**
	 * Independent of the outer data field. It has the same eleven String fields as the login
	 * record, except that mbc is named mb_c here. Instances of it must be created and passed
	 * around separately, because setData does not accept this type.
	 */
	public static class DataAttr {
        private String accesstoken;
        private String refreshtoken;
        private String personid;
        private String mbssn_key;
        /**
         * Differs from the login record's mbc in name only; both are Strings, so copying between
         * the two types means mapping mb_c to mbc by hand.
         */
        private String mb_c;
        private String pomtc;
        private String statusc;
        private String expiret;
        private String nickname;
        private String lv;
        private String mbblngtc;

        public String getAccesstoken() {
            return accesstoken;
        }

        public String getRefreshtoken() {
            return refreshtoken;
        }

        public String getPersonid() {
            return personid;
        }

        public String getMbssn_key() {
            return mbssn_key;
        }

        public String getMb_c() {
            return mb_c;
        }

        public String getPomtc() {
            return pomtc;
        }

        public String getStatusc() {
            return statusc;
        }

        public String getExoiret() {
            return expiret;
        }

        public String getNickname() {
            return nickname;
        }

        public String getLv() {
            return lv;
        }

        public String getMbblngtc() {
            return mbblngtc;
        }

        public void setAccesstoken(String accesstoken) {
            this.accesstoken = accesstoken;
        }

        public void setRefreshtoken(String refreshtoken) {
            this.refreshtoken = refreshtoken;
        }

        public void setPersonid(String personid) {
            this.personid = personid;
        }

        public void setMbssn_key(String mbssn_key) {
            this.mbssn_key = mbssn_key;
        }

        public void setMb_c(String mb_c) {
            this.mb_c = mb_c;
        }

        public void setPomtc(String pomtc) {
            this.pomtc = pomtc;
        }

        public void setStatusc(String statusc) {
            this.statusc = statusc;
        }

        public void setExoiret(String expiret) {
            this.expiret = expiret;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setLv(String lv) {
            this.lv = lv;
        }

        public void setMbblngtc(String mbblngtc) {
            this.mbblngtc = mbblngtc;
        }
    }
}

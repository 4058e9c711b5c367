/*
 * Holds the payload of a login reply: the inherited response fields plus one nested DataAttr
 * record whose eleven fields are all plain strings, filled through setters and read back unchanged
 * through getters. Nothing here parses, validates or converts values, so every field starts as
 * null and stays null until its setter runs.
 */
package com.evtato.bma.bean.response;

public class LoginResponseBean extends BaseResponseBean {
	/**
	 * Fixed serialization version for this class; changing it makes instances serialized under the
	 * old value fail to deserialize.
	 */
	private static final long serialVersionUID = 6016223913085730659L;
	/**
	 * Null until setData is called; getData returns whatever object was last set, not a copy.
	 */
	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	/**
	 * Static nested, so it can be created without an enclosing LoginResponseBean;
	 * RegistmemberResponseBean also uses this type for its own data field.
	 */
	public static class DataAttr {
		private String accesstoken;
		private String refreshtoken;
		private String personid;
		private String mbssn_key;
		private String mbc;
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

		public String getMbc() {
			return mbc;
		}

		public String getPomtc() {
			return pomtc;
		}

		public String getStatusc() {
			return statusc;
		}

		public String getExpiret() {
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

		public void setMbc(String mbc) {
			this.mbc = mbc;
		}

		public void setPomtc(String pomtc) {
			this.pomtc = pomtc;
		}

		public void setStatusc(String statusc) {
			this.statusc = statusc;
		}

		public void setExpiret(String expiret) {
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

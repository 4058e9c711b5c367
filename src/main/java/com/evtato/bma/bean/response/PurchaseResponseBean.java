/*
 * Models a reply whose DataAttr holds the login reply's fields without the two token strings, but
 * with mbc, pomtc, statusc, lv and mbblngtc typed as int instead of String. Accessors store and
 * return values unchanged, with no parsing or checks.
 */
package com.evtato.bma.bean.response;

public class PurchaseResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 6016223913085730659L;
	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		private String mbssn_key;
		/**
		 * These int fields default to 0 when unset, whereas the String fields stay null; code
		 * moving values between this record and the login record must convert between int and
		 * String.
		 */
		private int mbc;
		private int pomtc;
		private int statusc;
		private String expiret;
		private String nickname;
		private int lv;
		private int mbblngtc;
		/**
		 * Kept as a String, as in the login reply's data.
		 */
		private String personid;

		public String getMbssn_key() {
			return mbssn_key;
		}

		public int getMbc() {
			return mbc;
		}

		public int getPomtc() {
			return pomtc;
		}

		public int getStatusc() {
			return statusc;
		}

		public String getExoiret() {
			return expiret;
		}

		public String getNickname() {
			return nickname;
		}

		public int getLv() {
			return lv;
		}

		public int getMbblngtc() {
			return mbblngtc;
		}

		public String getPersonid() {
			return personid;
		}

		public void setMbssn_key(String mbssn_key) {
			this.mbssn_key = mbssn_key;
		}

		public void setMbc(int mbc) {
			this.mbc = mbc;
		}

		public void setPomtc(int pomtc) {
			this.pomtc = pomtc;
		}

		public void setStatusc(int statusc) {
			this.statusc = statusc;
		}

		public void setExoiret(String expiret) {
			this.expiret = expiret;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setLv(int lv) {
			this.lv = lv;
		}

		public void setMbblngtc(int mbblngtc) {
			this.mbblngtc = mbblngtc;
		}

		public void setPersonid(String personid) {
			this.personid = personid;
		}

	}
}

/*
 * Pairs the inherited head with a data block of per-user values: identifier strings, an expiry
 * string, a nickname and int codes. The base ErrorAttr also has mbssn_key and mb_c, but these
 * copies sit under data instead. The bean only stores the values.
 */
package com.evtato.bma.bean.response;

/**
 * 共通情報チェック
 */

public class CheckResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 5962347270692792708L;
	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/**
		 * mb_c is a String here, while LinkbnidResponseBean holds mbc as an int, so the two beans
		 * do not hold that value in the same type.
		 */
		private String mbssn_key;
		private String mb_c;
		private String person_id;
		private String expiret;
		private String nickname;
		/**
		 * These int fields read 0 when never set, which can't be told apart from a real 0.
		 */
		private int pomtc;
		private int statusc;
		private int lv;
		private int mbblngtc;

		public String getPerson_id() {
			return person_id;
		}

		public void setPerson_id(String person_id) {
			this.person_id = person_id;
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

		public int getPomtc() {
			return pomtc;
		}

		public void setPomtc(int pomtc) {
			this.pomtc = pomtc;
		}

		public int getStatusc() {
			return statusc;
		}

		public void setStatusc(int statusc) {
			this.statusc = statusc;
		}

		public String getExpiret() {
			return expiret;
		}

		public void setExpiret(String expiret) {
			this.expiret = expiret;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public int getLv() {
			return lv;
		}

		public void setLv(int lv) {
			this.lv = lv;
		}

		public int getMbblngtc() {
			return mbblngtc;
		}

		public void setMbblngtc(int mbblngtc) {
			this.mbblngtc = mbblngtc;
		}
	}

}

/*
 * Holds a restore response: the fields inherited from BaseResponseBean plus one DataAttr payload
 * of nine plain string and int values, all set and read through accessors with no checks.
 */
package com.evtato.bma.bean.response;

public class RestoreResponseBean extends BaseResponseBean {

	private static final long	serialVersionUID	= 6016223913085730659L;
	/**
	 * Stays null until setData is called, and getData returns it as-is, so callers must handle a
	 * missing payload.
	 */
	private DataAttr			data;

	public DataAttr getData() {

		return data;
	}

	public void setData(DataAttr data) {

		this.data = data;
	}

	/**
	 * Static nested, so it can be built without an outer instance; unset int fields read as 0 and
	 * unset String fields as null.
	 */
	public static class DataAttr {
		private String	mbssn_key;
		private int		mbc;
		private int		pomtc;
		private int		statusc;
		private String	expiret;
		private String	nickname;
		private int		lv;
		private int		mbblngtc;
		private String	personid;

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

		/**
		 * The accessor pair for expiret is named getExoiret and setExoiret, so code that looks
		 * members up by name must use these names.
		 */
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

		/**
		 * Writes mbc, which getMbc returns, under the setter name setMb_c.
		 */
		public void setMb_c(int mb_c) {

			this.mbc = mb_c;
		}

		public void setPomtc(int pomtc) {

			this.pomtc = pomtc;
		}

		public void setStatusc(int statusc) {

			this.statusc = statusc;
		}

		public void setExoiret(String exoiret) {

			this.expiret = exoiret;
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

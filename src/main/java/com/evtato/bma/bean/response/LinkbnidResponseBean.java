/*
 * Wraps the inherited head with a data block of user values: mbssn_key, personid, expiret,
 * nickname and int codes. It resembles CheckResponseBean.DataAttr, but it holds mbc as an int and
 * names personid without an underscore.
 */
package com.evtato.bma.bean.response;

public class LinkbnidResponseBean extends BaseResponseBean {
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
        private String personid;
        /**
         * It is read through getMbc but written through setMb_c, so the bean property names differ
         * between reading (mbc) and writing (mb_c).
         */
        private int mbc;
        private int pomtc;
        private int statusc;
        /**
         * It is accessed through getExoiret and setExoiret, so the bean property for this field is
         * exoiret.
         */
        private String expiret;
        private String nickname;
        private int lv;
        private int mbblngtc;


        public String getPersonid() {
			return personid;
		}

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

		public void setPersonid(String personid) {
			this.personid = personid;
		}

		public void setMbssn_key(String mbssn_key) {
			this.mbssn_key = mbssn_key;
		}

		public void setMb_c(int mbc) {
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
    }
}

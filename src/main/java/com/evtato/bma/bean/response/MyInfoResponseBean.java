/*
 * Wraps a reply whose data holds a nickname, an email and an int settle_corp_c, each stored and
 * returned exactly as given.
 */
package com.evtato.bma.bean.response;

public class MyInfoResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -7343269069654247302L;
	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		private String nickname;
		/**
		 * Primitive int, so it defaults to 0 when no value is set, unlike the two String fields,
		 * which stay null.
		 */
		private int settle_corp_c;
		private String email;

		public String getNickname() {
			return nickname;
		}

		public int getSettle_corp_c() {
			return settle_corp_c;
		}

		public String getEmail() {
			return email;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setSettle_corp_c(int settle_corp_c) {
			this.settle_corp_c = settle_corp_c;
		}

		public void setEmail(String email) {
			this.email = email;
		}

	}
}

/*
 * Holds the notices of the information screen under data. Each notice has a title and a date,
 * both kept as the strings received; the date is not parsed.
 */
package com.evtato.bma.bean.response;

/**
 * お知らせ画面
 */
public class InformationResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 2749018553610276430L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		private NoticeAttr[] notice;

		public NoticeAttr[] getNotice() {
			return notice;
		}

		public void setNotice(NoticeAttr[] notice) {
			this.notice = notice;
		}

		public static class NoticeAttr {
			private String name;
			private String date;
			private String url;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getDate() {
				return date;
			}

			public void setDate(String date) {
				this.date = date;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}
		}
	}
}

/*
 * Models a reply whose data is an array of ListAttr entries, each a flat record of ten string
 * fields set and read through plain accessors. The outer bean holds one DataAttr, which in turn
 * holds the array, so a caller reaches an entry through getData().getList()[i]. Either step can
 * yield null if it was never set.
 */
package com.evtato.bma.bean.response;

public class MyCommentResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 2314217757804629982L;
	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/**
		 * Stored as given, not copied: changes made to the array after setList show through
		 * getList, and a null or empty array is kept as it is.
		 */
		private ListAttr[] list;

		public ListAttr[] getList() {
			return list;
		}

		public void setList(ListAttr[] list) {
			this.list = list;
		}

		/**
		 * Every field here is a String, including date and point, so any numeric or date handling
		 * is left to the caller.
		 */
		public static class ListAttr {
			private String ttlmmm_c;
			private String mbttlrev_c;
			private String contentstype;
			private String image;
			private String title_name;
			private String comment_name;
			private String comment_body;
			private String date;
			private String point;
			private String pom_tc;

			public String getTtlmmm_c() {
				return ttlmmm_c;
			}

			public void setTtlmmm_c(String ttlmmm_c) {
				this.ttlmmm_c = ttlmmm_c;
			}

			public String getMbttlrev_c() {
				return mbttlrev_c;
			}

			public void setMbttlrev_c(String mbttlrev_c) {
				this.mbttlrev_c = mbttlrev_c;
			}

			public String getContentstype() {
				return contentstype;
			}

			public void setContentstype(String contentstype) {
				this.contentstype = contentstype;
			}

			public String getImage() {
				return image;
			}

			public void setImage(String image) {
				this.image = image;
			}

			public String getTitle_name() {
				return title_name;
			}

			public void setTitle_name(String title_name) {
				this.title_name = title_name;
			}

			public String getComment_name() {
				return comment_name;
			}

			public void setComment_name(String comment_name) {
				this.comment_name = comment_name;
			}

			public String getComment_body() {
				return comment_body;
			}

			public void setComment_body(String comment_body) {
				this.comment_body = comment_body;
			}

			public String getDate() {
				return date;
			}

			public void setDate(String date) {
				this.date = date;
			}

			public String getPoint() {
				return point;
			}

			public void setPoint(String point) {
				this.point = point;
			}

			public String getPom_tc() {
				return pom_tc;
			}

			public void setPom_tc(String pom_tc) {
				this.pom_tc = pom_tc;
			}

		}
	}
}

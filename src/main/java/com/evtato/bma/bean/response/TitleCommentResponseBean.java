/*
 * Holds a title's reviews under data.list. Each entry carries the reviewer's name, the date, the
 * point, the review text and a spoiler flag (1 marks a spoiler). Nothing is parsed or checked.
 */
package com.evtato.bma.bean.response;

/**
 * 作品コメント一覧
 */
public class TitleCommentResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 3186092270543917745L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		private ListAttr[] list;

		public ListAttr[] getList() {
			return list;
		}

		public void setList(ListAttr[] list) {
			this.list = list;
		}

		public static class ListAttr {
			private String comment_name;
			private String comment_body;
			private String date;
			private int point;
			/**
			 * ネタバレ 1:あり
			 */
			private int spoiler;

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

			public int getPoint() {
				return point;
			}

			public void setPoint(int point) {
				this.point = point;
			}

			public int getSpoiler() {
				return spoiler;
			}

			public void setSpoiler(int spoiler) {
				this.spoiler = spoiler;
			}
		}
	}
}

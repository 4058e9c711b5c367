/*
 * Holds the genre list under data: one entry per genre with its name and the number of titles in
 * it.
 */
package com.evtato.bma.bean.response;

/**
 * ジャンル一覧画面
 */
public class GenreListResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = -1062846377185920135L;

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
			private String name;
			/**
			 * 作品数
			 */
			private int total;
			private int genre_c;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public int getTotal() {
				return total;
			}

			public void setTotal(int total) {
				this.total = total;
			}

			public int getGenre_c() {
				return genre_c;
			}

			public void setGenre_c(int genre_c) {
				this.genre_c = genre_c;
			}
		}
	}
}

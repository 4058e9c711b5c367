/*
 * Models a reply whose DataAttr carries an int total next to an array of ListAttr entries, and
 * each entry mixes int fields with string name, image and date fields. Accessors store and return
 * values unchanged, and no link is kept between total and the array length.
 */
package com.evtato.bma.bean.response;

public class NewResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 7501993449031149964L;
	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/**
		 * Set independently of list; nothing here makes it equal list.length, so a total of 20
		 * alongside a 10-entry array is kept as is.
		 */
		private int total;
		private ListAttr[] list;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public ListAttr[] getList() {
			return list;
		}

		public void setList(ListAttr[] list) {
			this.list = list;
		}

		public static class ListAttr {
			private int ttlmmm_c;
			private int contentstype;
			private String name;
			private String image;
			/**
			 * Named new_ because new is a Java keyword; the accessors getNew and setNew expose it
			 * under the property name new.
			 */
			private int new_;
			private int closing;
			private String start_date;
			private String end_date;
			/**
			 * Unset int fields such as this one read 0, so a 0 cannot be told apart from a missing
			 * value.
			 */
			private int play_count;

			public int getContentstype() {
				return contentstype;
			}

			public void setContentstype(int contentstype) {
				this.contentstype = contentstype;
			}

			public int getTtlmmm_c() {
				return ttlmmm_c;
			}

			public void setTtlmmm_c(int ttlmmm_c) {
				this.ttlmmm_c = ttlmmm_c;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getImage() {
				return image;
			}

			public void setImage(String image) {
				this.image = image;
			}

			public int getNew() {
				return new_;
			}

			public void setNew(int new_) {
				this.new_ = new_;
			}

			public String getStart_date() {
				return start_date;
			}

			public void setStart_date(String start_date) {
				this.start_date = start_date;
			}

			public int getClosing() {
				return closing;
			}

			public void setClosing(int closing) {
				this.closing = closing;
			}

			public String getEnd_date() {
				return end_date;
			}

			public void setEnd_date(String end_date) {
				this.end_date = end_date;
			}

			public int getPlay_count() {
				return play_count;
			}

			public void setPlay_count(int play_count) {
				this.play_count = play_count;
			}

		}
	}

}

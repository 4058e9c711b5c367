/*
 * Models a search result: a DataAttr with a total count and an array of ListAttr entries, each
 * holding a name, an image string and three int values. The payload sits beside the inherited
 * response fields.
 */
package com.evtato.bma.bean.response;

public class SearchResponseBean extends BaseResponseBean {

	private static final long	serialVersionUID	= 2175478252376122017L;
	private DataAttr			data;

	public DataAttr getData() {

		return data;
	}

	public void setData(DataAttr data) {

		this.data = data;
	}

	public static class DataAttr {

		private int			total;
		/**
		 * Left null until setList is called; the array is stored and returned by reference, so
		 * changes made through either side are shared.
		 */
		private ListAttr[]	list;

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
			private String	name;
			private String	image;
			private int		ttlmmm_c;
			/**
			 * Named new_ because new is a Java keyword; getNew and setNew expose it.
			 */
			private int		new_;
			private int		closing;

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

			public int getClosing() {

				return closing;
			}

			public void setClosing(int closing) {

				this.closing = closing;
			}
		}
	}
}

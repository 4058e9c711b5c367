/*
 * Carries a suggest response whose getData and setData use SearchResponseBean.DataAttr, so its
 * data has the search result's total-and-list shape and its entries are search ListAttr objects.
 */
package com.evtato.bma.bean.response;

public class SuggestResponseBean extends BaseResponseBean {

	private static final long					serialVersionUID	= 2175478252376122017L;
	/**
	 * Null until setData is called; the passed object is stored by reference, not copied.
	 */
	private SearchResponseBean.DataAttr	data;

	public SearchResponseBean.DataAttr getData() {

		return data;
	}

	public void setData(SearchResponseBean.DataAttr data) {

		this.data = data;
	}

	public static class DataAttr {

		private int										total;
		private SearchResponseBean.DataAttr.ListAttr[]	list;

		public int getTotal() {

			return total;
		}

		public void setTotal(int total) {

			this.total = total;
		}

		public SearchResponseBean.DataAttr.ListAttr[] getList() {

			return list;
		}

		public void setList(SearchResponseBean.DataAttr.ListAttr[] list) {

			this.list = list;
		}

		/**
		 * Holds only name and ttlmmm_c, which read as null and 0 until set.
		 */
		public static class ListAttr {
			private String	name;
			private int		ttlmmm_c;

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
		}
	}
}

/*
 * Models a reply with an int total and an array of ListAttr entries, but keeps the entries
 * internally as a List and converts at the accessor boundary. setList wraps the incoming array,
 * and getList copies the list back out into a fresh array on each call.
 */
package com.evtato.bma.bean.response;

import java.util.Arrays;
import java.util.List;

public class OrderValidprodResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 7501993449031149964L;
	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		private int total;
		private List<ListAttr> news;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public ListAttr[] getList(){
			// Handles the never-set case so getList returns null instead of throwing.
			if(this.news==null){
				return null;
			}
			return this.news.toArray(new ListAttr[news.size()]);
		}

		public void setNews(ListAttr[] list) {
			// Arrays.asList gives a fixed-size list backed by the given array, so later writes to
			// that array show up in getList. A null array throws NullPointerException here.
			this.news = Arrays.asList(list);
		}

		public static class ListAttr {
			private int ttlmmm_c;
			private String name;
			private String image;
			private int browser_only;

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

			public int getBrowser_only() {
				return browser_only;
			}

			public void setBrowser_only(int browser_only) {
				this.browser_only = browser_only;
			}

		}
	}
}

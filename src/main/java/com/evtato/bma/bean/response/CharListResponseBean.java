/*
 * Holds the index characters under data as two levels: each char1 entry (a row such as a kana
 * row) holds char2 entries, and each char2 entry carries the label shown for that group.
 */
package com.evtato.bma.bean.response;

/**
 * 五十音一覧
 */
public class CharListResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 4518207396634081215L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		private Char1Attr[] char1;

		public Char1Attr[] getChar1() {
			return char1;
		}

		public void setChar1(Char1Attr[] char1) {
			this.char1 = char1;
		}

		public static class Char1Attr {
			private Char2Attr[] char2;

			public Char2Attr[] getChar2() {
				return char2;
			}

			public void setChar2(Char2Attr[] char2) {
				this.char2 = char2;
			}
		}

		public static class Char2Attr {
			private String name;
			private int total;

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
		}
	}
}

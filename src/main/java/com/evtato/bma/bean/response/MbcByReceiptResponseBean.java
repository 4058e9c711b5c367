/*
 * Wraps a reply whose data carries a single int mbc value through one nested DataAttr holder.
 */
package com.evtato.bma.bean.response;

public class MbcByReceiptResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 6016223913085730659L;
	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/**
		 * Primitive int, so it reads 0 when never set.
		 */
		private int mbc;

		public int getMbc() {
			return mbc;
		}

		public void setMbc(int mbc) {
			this.mbc = mbc;
		}

	}
}

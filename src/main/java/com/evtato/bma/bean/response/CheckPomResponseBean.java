/*
 * Wraps the inherited head with a data block that holds a single int contentstype, which reads 0
 * when never set.
 */
package com.evtato.bma.bean.response;

/**
 * 平台共通情報/課金情報チェック
 */

public class CheckPomResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 5962347270692792708L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		private int contentstype;

		public int getContentstype() {
			return contentstype;
		}

		public void setContentstype(int contentstype) {
			this.contentstype = contentstype;
		}
	}

}

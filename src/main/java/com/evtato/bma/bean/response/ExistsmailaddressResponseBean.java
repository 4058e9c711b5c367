/*
 * Reports an int exist under data, beside the inherited head; an unset value reads 0, the same as
 * an explicit 0.
 */
package com.evtato.bma.bean.response;

public class ExistsmailaddressResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 1465974291348613434L;
	
	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		private int exist;

		public int getExist() {
			return exist;
		}

		public void setExist(int exist) {
			this.exist = exist;
		}
	}
}

/*
 * Wraps a reply whose data carries one string, mbssn_key, held in a nested DataAttr and returned
 * as it was set.
 */
package com.evtato.bma.bean.response;

public class PomRegistResponseBean extends BaseResponseBean{
	private static final long serialVersionUID = -1358354066733363887L;
	private DataAttr data;
	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}
public static class DataAttr {
	/**
	 * Null until setMbssn_key runs.
	 */
	private String mbssn_key;

	public String getMbssn_key() {
		return mbssn_key;
	}

	public void setMbssn_key(String mbssn_key) {
		this.mbssn_key = mbssn_key;
	}
}
}

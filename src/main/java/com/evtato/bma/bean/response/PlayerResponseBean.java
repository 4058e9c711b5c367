/*
 * Wraps a reply whose data is a single map of string keys to string values, stored and returned as
 * the same Map instance.
 */
package com.evtato.bma.bean.response;

import java.util.Map;

public class PlayerResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -7580259421630131953L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/**
		 * Null until set; keys are neither fixed nor checked here.
		 */
		private Map<String, String> player_param;

		public Map<String, String> getPlayer_param() {
			return player_param;
		}

		public void setPlayer_param(Map<String, String> player_param) {
			this.player_param = player_param;
		}
	}
}

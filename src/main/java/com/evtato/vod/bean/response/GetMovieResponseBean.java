/*
 * Response holding a single nested BodyAttr, which groups several URL strings, an interval number
 * and two maps: SqnscnsAttr entries keyed by string and SubttlsAttr entries keyed by integer.
 * Callers create the nested objects, fill them through their setters and attach the body with
 * setBody. Nothing is derived or checked, so every field reads null until it is set.
 */
package com.evtato.vod.bean.response;

import java.util.Map;

public class GetMovieResponseBean extends BaseResponseBean{
	
	private static final long serialVersionUID = 8100940176340867189L;

	/**
	 * Null until setBody is called; the getter hands back the same object, so edits made to the
	 * returned BodyAttr show up in this response.
	 */
	private BodyAttr body;

	public BodyAttr getBody() {
		return body;
	}

	public void setBody(BodyAttr body) {
		this.body = body;
	}




	public static class BodyAttr{
		private String hlsreq_url;
		private String vlog_url;
		private String logplyr_url;
		/**
		 * Integer rather than int, so an unset interval stays null instead of reading as 0.
		 */
		private Integer sqnscn_interval;
		/**
		 * Both maps are stored by reference rather than copied, so a caller that keeps a map and
		 * edits it later changes this body too.
		 */
		private Map<String, SqnscnsAttr> sqnscns;
		private Map<Integer,SubttlsAttr> subttls;

		public String getHlsreq_url() {
			return hlsreq_url;
		}

		public void setHlsreq_url(String hlsreq_url) {
			this.hlsreq_url = hlsreq_url;
		}

		public String getVlog_url() {
			return vlog_url;
		}

		public void setVlog_url(String vlog_url) {
			this.vlog_url = vlog_url;
		}
		
		public String getLogplyr_url() {
			return logplyr_url;
		}

		public void setLogplyr_url(String logplyr_url) {
			this.logplyr_url = logplyr_url;
		}

		public Map<Integer, SubttlsAttr> getSubttls() {
			return subttls;
		}

		public void setSubttls(Map<Integer, SubttlsAttr> subttls) {
			this.subttls = subttls;
		}

		public Integer getSqnscn_interval() {
			return sqnscn_interval;
		}

		public void setSqnscn_interval(Integer sqnscn_interval) {
			this.sqnscn_interval = sqnscn_interval;
		}

		public Map<String, SqnscnsAttr> getSqnscns() {
			return sqnscns;
		}

		public void setSqnscns(Map<String, SqnscnsAttr> sqnscns) {
			this.sqnscns = sqnscns;
		}


	}
	public static class SqnscnsAttr{

		private String sqnscn_url;

		public String getSqnscn_url() {
			return sqnscn_url;
		}

		public void setSqnscn_url(String sqnscn_url) {
			this.sqnscn_url = sqnscn_url;
		}

	}
	/**
	 * A separate type from InitPlyrResponseBean.SubttlsAttr despite the shared name. This one also
	 * carries two URL fields and an order string, so a change to one class does not reach the
	 * other.
	 */
	public static class SubttlsAttr{

		private String code;
		private String lang;
		private String subttl_url;                            
		private String subttl_webvtt_url;                            
		private String order;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getLang() {
			return lang;
		}

		public void setLang(String lang) {
			this.lang = lang;
		}

		public String getSubttl_url() {
			return subttl_url;
		}

		public void setSubttl_url(String subttl_url) {
			this.subttl_url = subttl_url;
		}

		public String getSubttl_webvtt_url() {
			return subttl_webvtt_url;
		}

		public void setSubttl_webvtt_url(String subttl_webvtt_url) {
			this.subttl_webvtt_url = subttl_webvtt_url;
		}

		public String getOrder() {
			return order;
		}

		public void setOrder(String order) {
			this.order = order;
		}
	}

}

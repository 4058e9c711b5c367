/*
 * Response whose body nests three levels: BodyAttr holds a few strings and a flag plus one
 * MovieAttr and one UidefAttr, and MovieAttr in turn holds a map of SubttlsAttr entries keyed by
 * integer. Every class is a plain holder with getters and setters and no checks, so each field
 * stays null until set and values pass in and out unchanged. ChangeMovieResponseBean extends this
 * class, so any field added here also appears in that response.
 */
package com.evtato.vod.bean.response;

import java.util.Map;

public class InitPlyrResponseBean extends BaseResponseBean{

	private static final long serialVersionUID = 8266805832103172900L;

	/**
	 * Null until setBody; the getter returns the stored object itself, so changes made through it
	 * alter this response.
	 */
	private BodyAttr body;

	public BodyAttr getBody() {
		return body;
	}

	public void setBody(BodyAttr body) {
		this.body = body;
	}

	/**
	 * Top-level body; its movie and uidef members are separate objects that must each be created
	 * and attached, because nothing here creates them on demand.
	 */
	public static class BodyAttr{
		private String as;
		/**
		 * Integer wrapper, so an unset value stays null and can be told apart from 0.
		 */
		private Integer jingle_f;
		private String mb;
		private String page_ssn;
		private String plyr_ssn;
		/**
		 * Both start null. Code such as getMovie().getTtl() must check for null first, or it
		 * throws NullPointerException when the body was built without a movie.
		 */
		private MovieAttr movie;
		private UidefAttr uidef;

		public String getAs() {
			return as;
		}

		public void setAs(String as) {
			this.as = as;
		}

		public Integer getJingle_f() {
			return jingle_f;
		}

		public void setJingle_f(Integer jingle_f) {
			this.jingle_f = jingle_f;
		}

		public String getMb() {
			return mb;
		}

		public void setMb(String mb) {
			this.mb = mb;
		}

		public String getPage_ssn() {
			return page_ssn;
		}

		public void setPage_ssn(String page_ssn) {
			this.page_ssn = page_ssn;
		}


		public String getPlyr_ssn() {
			return plyr_ssn;
		}

		public void setPlyr_ssn(String plyr_ssn) {
			this.plyr_ssn = plyr_ssn;
		}


		public MovieAttr getMovie() {
			return movie;
		}

		public void setMovie(MovieAttr movie) {
			this.movie = movie;
		}

		public UidefAttr getUidef() {
			return uidef;
		}

		public void setUidef(UidefAttr uidef) {
			this.uidef = uidef;
		}
	}

	/**
	 * Mixes Integer fields (lastvp_sec, popup_time, pv_c) with String fields. Codes and sequence
	 * values such as ord_c and orddet_sq are held as strings, so leading zeros and any non-numeric
	 * content are kept exactly as given.
	 */
	public static class MovieAttr{
		private Integer lastvp_sec;
		private String link_url;
		private String mv_tc;
		private String ord_c;
		private String orddet_sq;
		private Integer popup_time;
		private String proddet_sq;
		private Integer pv_c;
		/**
		 * These two are strings, not booleans, so whatever representation the caller puts in is
		 * passed through without interpretation.
		 */
		private String show_prev_stry;
		private String show_next_stry;
		private String slspkg_c;
		private String strymmm_sq;
		private String stryrsm_sq;
		private String sttimg_url;
		private String ttl;
		private String ttlmmm_c;
		private String ttlrsm_c;
		private String wm_url;
		private String copyright_txt;
		/**
		 * Keyed by Integer, so lookups must use Integer keys; a String key such as "1" finds
		 * nothing.
		 */
		private Map<Integer, SubttlsAttr> subttls;



		public String getCopyright_txt() {
			return copyright_txt;
		}

		public void setCopyright_txt(String copyright_txt) {
			this.copyright_txt = copyright_txt;
		}

		public String getLink_url() {
			return link_url;
		}

		public void setLink_url(String link_url) {
			this.link_url = link_url;
		}

		public String getMv_tc() {
			return mv_tc;
		}

		public void setMv_tc(String mv_tc) {
			this.mv_tc = mv_tc;
		}

		public String getOrd_c() {
			return ord_c;
		}

		public void setOrd_c(String ord_c) {
			this.ord_c = ord_c;
		}

		public String getOrddet_sq() {
			return orddet_sq;
		}

		public void setOrddet_sq(String orddet_sq) {
			this.orddet_sq = orddet_sq;
		}

		public Integer getPopup_time() {
			return popup_time;
		}

		public void setPopup_time(Integer popup_time) {
			this.popup_time = popup_time;
		}

		public String getProddet_sq() {
			return proddet_sq;
		}

		public void setProddet_sq(String proddet_sq) {
			this.proddet_sq = proddet_sq;
		}

		public Integer getPv_c() {
			return pv_c;
		}

		public void setPv_c(Integer pv_c) {
			this.pv_c = pv_c;
		}

		public String getSlspkg_c() {
			return slspkg_c;
		}

		public void setSlspkg_c(String slspkg_c) {
			this.slspkg_c = slspkg_c;
		}

		public String getStrymmm_sq() {
			return strymmm_sq;
		}

		public void setStrymmm_sq(String strymmm_sq) {
			this.strymmm_sq = strymmm_sq;
		}

		public String getStryrsm_sq() {
			return stryrsm_sq;
		}

		public void setStryrsm_sq(String stryrsm_sq) {
			this.stryrsm_sq = stryrsm_sq;
		}

		public String getSttimg_url() {
			return sttimg_url;
		}

		public void setSttimg_url(String sttimg_url) {
			this.sttimg_url = sttimg_url;
		}

		public String getTtl() {
			return ttl;
		}

		public void setTtl(String ttl) {
			this.ttl = ttl;
		}

		public String getTtlmmm_c() {
			return ttlmmm_c;
		}

		public void setTtlmmm_c(String ttlmmm_c) {
			this.ttlmmm_c = ttlmmm_c;
		}

		public String getTtlrsm_c() {
			return ttlrsm_c;
		}

		public void setTtlrsm_c(String ttlrsm_c) {
			this.ttlrsm_c = ttlrsm_c;
		}

		public String getWm_url() {
			return wm_url;
		}

		public void setWm_url(String wm_url) {
			this.wm_url = wm_url;
		}

		public Integer getLastvp_sec() {
			return lastvp_sec;
		}

		public void setLastvp_sec(Integer lastvp_sec) {
			this.lastvp_sec = lastvp_sec;
		}

		public String getShow_prev_stry() {
			return show_prev_stry;
		}

		public void setShow_prev_stry(String show_prev_stry) {
			this.show_prev_stry = show_prev_stry;
		}

		public String getShow_next_stry() {
			return show_next_stry;
		}

		public void setShow_next_stry(String show_next_stry) {
			this.show_next_stry = show_next_stry;
		}

		public Map<Integer, SubttlsAttr> getSubttls() {
			return subttls;
		}

		public void setSubttls(Map<Integer, SubttlsAttr> subttls) {
			this.subttls = subttls;
		}


	}


	/**
	 * Holds only code and lang. It is a different type from GetMovieResponseBean.SubttlsAttr,
	 * which adds subtitle URLs, so entries of one cannot be put into a map typed for the other.
	 */
	public static class SubttlsAttr{

		private String code;
		private String lang;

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
	}

	/**
	 * All settings are Integer wrappers, so each can be left null on its own. No defaults or
	 * ranges are applied here; reading the numbers correctly is left to the code that consumes
	 * them.
	 */
	public static class UidefAttr{
		private Integer connect_timeout;
		private Integer vlog_enable;
		private Integer vlog_interval;
		private Integer vlog_error_count;
		private Integer vlog_playstop_f;
		private Integer vlog_timeout;
		private Integer ttl_display_time;
		private Integer show_continuous;

		public Integer getConnect_timeout() {
			return connect_timeout;
		}

		public void setConnect_timeout(Integer connect_timeout) {
			this.connect_timeout = connect_timeout;
		}

		public Integer getVlog_enable() {
			return vlog_enable;
		}

		public void setVlog_enable(Integer vlog_enable) {
			this.vlog_enable = vlog_enable;
		}
		public Integer getVlog_interval() {
			return vlog_interval;
		}

		public void setVlog_interval(Integer vlog_interval) {
			this.vlog_interval = vlog_interval;
		}

		public Integer getVlog_error_count() {
			return vlog_error_count;
		}

		public void setVlog_error_count(Integer vlog_error_count) {
			this.vlog_error_count = vlog_error_count;
		}

		public Integer getVlog_playstop_f() {
			return vlog_playstop_f;
		}

		public void setVlog_playstop_f(Integer vlog_playstop_f) {
			this.vlog_playstop_f = vlog_playstop_f;
		}

		public Integer getVlog_timeout() {
			return vlog_timeout;
		}

		public void setVlog_timeout(Integer vlog_timeout) {
			this.vlog_timeout = vlog_timeout;
		}

		public Integer getTtl_display_time() {
			return ttl_display_time;
		}

		public void setTtl_display_time(Integer ttl_display_time) {
			this.ttl_display_time = ttl_display_time;
		}

		public Integer getShow_continuous() {
			return show_continuous;
		}

		public void setShow_continuous(Integer show_continuous) {
			this.show_continuous = show_continuous;
		}
	}



}

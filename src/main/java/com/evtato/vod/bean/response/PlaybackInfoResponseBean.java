/*
 * Response that pairs a raw org.json JSONObject with a typed BchAttr and an optional array of
 * error strings. BchAttr gathers one playback's session, token, position and navigation values,
 * and it nests a VLogInfoAttr, an SscnAttr and an array of renditionAttr entries. These nested
 * classes match those of PlaylistResponseBean field for field but are separate types. A value
 * cannot be moved between the two beans without copying it field by field, and a field added to
 * one set is not added to the other.
 */
package com.evtato.vod.bean.response;

import org.json.JSONObject;

public class PlaybackInfoResponseBean extends BaseResponseBean{
	private static final long serialVersionUID = -9223372036854775808L;
	private JSONObject bc;
	private BchAttr bch;
	/**
	 * Null means no error list was set, which is a different state from an empty array; callers
	 * must check for null before iterating.
	 */
	private String[] errors = null;
	public BchAttr getBch() {
		return bch;
	}
	public void setBch(BchAttr bch) {
		this.bch = bch;
	}
	public JSONObject getBc() {
		return bc;
	}
	public void setBc(JSONObject bc) {
		this.bc = bc;
	}
	public String[] getErrors() {
		return errors;
	}
	public void setErrors(String[] errors) {
		this.errors = errors;
	}
	public static class BchAttr{
		private String logplyr_url;
		private SscnAttr sscn;
		private String plyr_ssn;
		private Integer lastvp_sec;
		private VLogInfoAttr vlog_info;
		/**
		 * The two story flags start as false rather than null, so a response built without calling
		 * their setters still reports false. The setters accept null and will overwrite that
		 * default.
		 */
		private Boolean has_prev_story = false;;
		private Boolean has_next_story = false;
		private Integer duration_of_offline_viewing;
		private String pas_token;
		/**
		 * The array is stored and returned as the same object, so element changes made on either
		 * side are visible to both.
		 */
		private renditionAttr[] rendition;
		private String playback_token;
		public String getPlayback_token() {
			return playback_token;
		}
		public void setPlayback_token(String playback_token) {
			this.playback_token = playback_token;
		}
		public VLogInfoAttr getVlog_info() {
			return vlog_info;
		}
		public void setVlog_info(VLogInfoAttr vlog_info) {
			this.vlog_info = vlog_info;
		}
		public String getLogplyr_url() {
			return logplyr_url;
		}
		public void setLogplyr_url(String logplyr_url) {
			this.logplyr_url = logplyr_url;
		}
		public SscnAttr getSscn() {
			return sscn;
		}
		public void setSscn(SscnAttr sscn) {
			this.sscn = sscn;
		}
		public String getPlyr_ssn() {
			return plyr_ssn;
		}
		public void setPlyr_ssn(String plyr_ssn) {
			this.plyr_ssn = plyr_ssn;
		}
		public Integer getLastvp_sec() {
			return lastvp_sec;
		}
		public void setLastvp_sec(Integer lastvp_sec) {
			this.lastvp_sec = lastvp_sec;
		}
		public Boolean getHas_prev_story() {
			return has_prev_story;
		}
		public void setHas_prev_story(Boolean has_prev_story) {
			this.has_prev_story = has_prev_story;
		}
		public Boolean getHas_next_story() {
			return has_next_story;
		}
		public void setHas_next_story(Boolean has_next_story) {
			this.has_next_story = has_next_story;
		}
		public Integer getDuration_of_offline_viewing() {
			return duration_of_offline_viewing;
		}
		public void setDuration_of_offline_viewing(
				Integer duration_of_offline_viewing) {
			this.duration_of_offline_viewing = duration_of_offline_viewing;
		}
		public String getPas_token() {
			return pas_token;
		}
		public void setPas_token(String pas_token) {
			this.pas_token = pas_token;
		}
		public renditionAttr[] getRendition() {
			return rendition;
		}
		public void setRendition(renditionAttr[] rendition) {
			this.rendition = rendition;
		}
		
	}
	public static class VLogInfoAttr{
		private String url;
		private String v;
		/**
		 * Integer wrappers, so an absent interval or count reads null, and unboxing it into an int
		 * throws NullPointerException.
		 */
		private Integer interval;
		private Integer error_count;
		private Boolean error_stop;
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getV() {
			return v;
		}
		public void setV(String v) {
			this.v = v;
		}
		public Integer getInterval() {
			return interval;
		}
		public void setInterval(Integer interval) {
			this.interval = interval;
		}
		public Integer getError_count() {
			return error_count;
		}
		public void setError_count(Integer error_count) {
			this.error_count = error_count;
		}
		public Boolean getError_stop() {
			return error_stop;
		}
		public void setError_stop(Boolean error_stop) {
			this.error_stop = error_stop;
		}

	}

	public static class SscnAttr{
		private Integer sqnscn_interval;
		/**
		 * Bare strings in an ordered array, unlike the string-keyed map of SqnscnsAttr objects in
		 * GetMovieResponseBean.
		 */
		private String[] sqnscns;

		public Integer getSqnscn_interval() {
			return sqnscn_interval;
		}

		public void setSqnscn_interval(Integer sqnscn_interval) {
			this.sqnscn_interval = sqnscn_interval;
		}

		public String[] getSqnscns() {
			return sqnscns;
		}

		public void setSqnscns(String[] sqnscns) {
			this.sqnscns = sqnscns;
		}
	}
	
	public static class renditionAttr{
		private Integer width;
		private Integer height;
		private Integer bitrate;
		public Integer getWidth() {
			return width;
		}
		public void setWidth(Integer width) {
			this.width = width;
		}
		public Integer getHeight() {
			return height;
		}
		public void setHeight(Integer height) {
			this.height = height;
		}
		public Integer getBitrate() {
			return bitrate;
		}
		public void setBitrate(Integer bitrate) {
			this.bitrate = bitrate;
		}
	}
}

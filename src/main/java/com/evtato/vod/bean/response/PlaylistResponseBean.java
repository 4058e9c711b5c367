/*
 * Response listing several BchAttr entries, each with its own playback token, session, position,
 * navigation keys and nested VLogInfoAttr, SscnAttr and renditionAttr values. Alongside them it
 * holds a playlist id, a playlist-level pas token and an optional error array. The list order is
 * whatever the caller supplies; nothing here sorts or checks it. The nested classes mirror those
 * of PlaybackInfoResponseBean but are separate types, and BchAttr here adds bc_ref_id, ttl_c,
 * stry_sq, next_api_key, prev_api_key and viewlimit_t, which the single-playback version lacks.
 */
package com.evtato.vod.bean.response;

import java.util.List;

public class PlaylistResponseBean extends BaseResponseBean{
	private static final long serialVersionUID = -9223372036854775808L;
	/**
	 * Null until setBchs. The list is kept by reference, so adding to the caller's list after
	 * setBchs also adds to this response.
	 */
	private List<BchAttr> bchs;
	private String playlistId;
	/**
	 * Held separately from each entry's own pas_token, so the playlist-level token and the
	 * per-item tokens can differ.
	 */
	private String playlist_pas_token;
	/**
	 * Null signals that no error list was set, which is a different state from an empty array;
	 * callers must check for null before reading its length.
	 */
	private String[] errors = null;
	public List<BchAttr> getBchs() {
		return bchs;
	}
	public void setBchs(List<BchAttr> bchs) {
		this.bchs = bchs;
	}
	public String getPlaylistId() {
		return playlistId;
	}
	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}
	public String getPlaylist_pas_token() {
		return playlist_pas_token;
	}
	public void setPlaylist_pas_token(String playlist_pas_token) {
		this.playlist_pas_token = playlist_pas_token;
	}
	public String[] getErrors() {
		return errors;
	}
	public void setErrors(String[] errors) {
		this.errors = errors;
	}
	public static class BchAttr{
		/**
		 * The episode's video JSON, as the video service gives it; null when the answer has none.
		 */
		private java.util.Map<String, Object> bc;
		public java.util.Map<String, Object> getBc() {
			return bc;
		}
		public void setBc(java.util.Map<String, Object> bc) {
			this.bc = bc;
		}
		private String playback_token;
		private String bc_ref_id;
		private String logplyr_url;
		private SscnAttr sscn;
		private String plyr_ssn;
		private Integer lastvp_sec;
		private VLogInfoAttr vlog_info;
		/**
		 * ttl_c and stry_sq are Integer, so compare them with equals. Using == on two boxed values
		 * outside the small cached range, for example two Integers each holding 1000, can give
		 * false even though the numbers match.
		 */
		private Integer ttl_c;
		private Integer stry_sq;
		/**
		 * Unlike PlaybackInfoResponseBean, these flags have no initializer, so an entry whose
		 * setters were never called reports null rather than false. Unboxing that null into a
		 * boolean throws NullPointerException.
		 */
		private Boolean has_prev_story;
		private Boolean has_next_story;
		private Integer duration_of_offline_viewing;
		private String pas_token;
		private renditionAttr[] rendition;
		private String next_api_key;
		private String prev_api_key;
		/**
		 * A string, so whatever format the caller stores is passed through without parsing or
		 * validation.
		 */
		private String viewlimit_t;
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
		public String getBc_ref_id() {
			return bc_ref_id;
		}
		public void setBc_ref_id(String bc_ref_id) {
			this.bc_ref_id = bc_ref_id;
		}
		public Integer getTtl_c() {
			return ttl_c;
		}
		public void setTtl_c(Integer ttl_c) {
			this.ttl_c = ttl_c;
		}
		public Integer getStry_sq() {
			return stry_sq;
		}
		public void setStry_sq(Integer stry_sq) {
			this.stry_sq = stry_sq;
		}
		public String getNext_api_key() {
			return next_api_key;
		}
		public void setNext_api_key(String next_api_key) {
			this.next_api_key = next_api_key;
		}
		public String getPrev_api_key() {
			return prev_api_key;
		}
		public void setPrev_api_key(String prev_api_key) {
			this.prev_api_key = prev_api_key;
		}
		public String getViewlimit_t() {
			return viewlimit_t;
		}
		public void setViewlimit_t(String viewlimit_t) {
			this.viewlimit_t = viewlimit_t;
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
		 * An ordered array of strings. A null array and an empty one are distinct, and nothing
		 * here replaces null with an empty array.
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
	
	/**
	 * Width, height and bitrate are Integer wrappers with no checks, so zero, negative or null
	 * values pass through as given.
	 */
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

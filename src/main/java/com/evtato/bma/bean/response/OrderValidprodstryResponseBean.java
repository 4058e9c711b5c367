package com.evtato.bma.bean.response;

import java.util.Arrays;
import java.util.List;

public class OrderValidprodstryResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 7501993449031149964L;
	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {

		private int ttlmmm_c;
		private String name;
		private String image;
		private String copyright;
		private List<ListAttr> story;

		public int getTtlmmm_c() {
			return ttlmmm_c;
		}

		public void setTtlmmm_c(int ttlmmm_c) {
			this.ttlmmm_c = ttlmmm_c;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getCopyright() {
			return copyright;
		}

		public void setCopyright(String copyright) {
			this.copyright = copyright;
		}

		public ListAttr[] getStory() {
			// No null check, so calling this before setStory throws NullPointerException. After
			// setStory, each call returns a new array of story.size() elements; for example, a
			// 3-element array passed to setStory comes back as a separate 3-element array.
			return story.toArray(new ListAttr[story.size()]);
		}

		public void setStory(ListAttr[] list) {
			// Wraps without copying, so the list is fixed-size and shares the caller's array;
			// later writes to that array show through getStory.
			this.story = Arrays.asList(list);
		}

		public static class ListAttr {
			private int strymmm_sq;
			private String name;
			private String image;
			private String description;
			private String dlvr_h;
			private String vwsttlmt_t;
			private String vwend_t;
			private String duration;
			/**
			 * Defaults to 0 when unset, as does strymmm_sq.
			 */
			private int contentstype;

			public int getContentstype() {
				return contentstype;
			}

			public void setContentstype(int contentstype) {
				this.contentstype = contentstype;
			}

			public int getStrymmm_sq() {
				return strymmm_sq;
			}

			public void setStrymmm_sq(int strymmm_sq) {
				this.strymmm_sq = strymmm_sq;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getImage() {
				return image;
			}

			public void setImage(String image) {
				this.image = image;
			}

			public String getDescription() {
				return description;
			}

			public void setDescription(String description) {
				this.description = description;
			}

			public String getDlvr_h() {
				return dlvr_h;
			}

			public void setDlvr_h(String dlvr_h) {
				this.dlvr_h = dlvr_h;
			}

			public String getVwsttlmt_t() {
				return vwsttlmt_t;
			}

			public void setVwsttlmt_t(String vwsttlmt_t) {
				this.vwsttlmt_t = vwsttlmt_t;
			}

			public String getVwend_t() {
				return vwend_t;
			}

			public void setVwend_t(String vwend_t) {
				this.vwend_t = vwend_t;
			}

			public String getDuration() {
				return duration;
			}

			public void setDuration(String duration) {
				this.duration = duration;
			}

		}

	}

}

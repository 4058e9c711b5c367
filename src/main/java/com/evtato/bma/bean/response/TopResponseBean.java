/*
 * Holds the top screen's banners under data. Each banner carries its image URL, stored as received.
 */
package com.evtato.bma.bean.response;

/**
 * トップ画面
 */
public class TopResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = -5307441785297370826L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/**
		 * Null when the answer has no banner key.
		 */
		private BannerAttr[] banner;

		public BannerAttr[] getBanner() {
			return banner;
		}

		public void setBanner(BannerAttr[] banner) {
			this.banner = banner;
		}

		/**
		 * mainvisual and new_ share ListAttr, so each of their entries carries a title code, name,
		 * comment and image.
		 */
		private ListAttr[] mainvisual;
		/**
		 * Two levels: each RecommendAttr names a group and holds its own ListAttr array of titles.
		 */
		private RecommendAttr[] recommend;
		/**
		 * Named new_ because new is a Java keyword; getNew and setNew expose it without the
		 * underscore.
		 */
		private ListAttr[] new_;

		public ListAttr[] getMainvisual() { return mainvisual; }
		public void setMainvisual(ListAttr[] mainvisual) { this.mainvisual = mainvisual; }
		public RecommendAttr[] getRecommend() { return recommend; }
		public void setRecommend(RecommendAttr[] recommend) { this.recommend = recommend; }
		public ListAttr[] getNew() { return new_; }
		public void setNew(ListAttr[] new_) { this.new_ = new_; }

		public static class RecommendAttr {
			private String name;
			/**
			 * Null until setList runs, so a group can hold a name with no titles.
			 */
			private ListAttr[] list;
			public String getName() { return name; }
			public void setName(String name) { this.name = name; }
			public ListAttr[] getList() { return list; }
			public void setList(ListAttr[] list) { this.list = list; }
		}

		public static class ListAttr {
			/**
			 * Title code of the entry, 0 when never set.
			 */
			private int ttlmmm_c;
			private String name;
			private String comment;
			private String image;
			public int getTtlmmm_c() { return ttlmmm_c; }
			public void setTtlmmm_c(int ttlmmm_c) { this.ttlmmm_c = ttlmmm_c; }
			public String getName() { return name; }
			public void setName(String name) { this.name = name; }
			public String getComment() { return comment; }
			public void setComment(String comment) { this.comment = comment; }
			public String getImage() { return image; }
			public void setImage(String image) { this.image = image; }
		}

		public static class BannerAttr {
			private String image;
			/**
			 * Besides its image, a banner carries a title code, left at 0 when never set.
			 */
			private int ttlmmm_c;

			public String getImage() {
				return image;
			}

			public void setImage(String image) {
				this.image = image;
			}

			public int getTtlmmm_c() {
				return ttlmmm_c;
			}

			public void setTtlmmm_c(int ttlmmm_c) {
				this.ttlmmm_c = ttlmmm_c;
			}
		}
	}
}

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

		public static class BannerAttr {
			private String image;

			public String getImage() {
				return image;
			}

			public void setImage(String image) {
				this.image = image;
			}
		}
	}
}

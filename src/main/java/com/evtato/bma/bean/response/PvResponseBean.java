package com.evtato.bma.bean.response;

public class PvResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -5169550337222173081L;
	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/**
		 * Named new_ because new is a Java keyword; getNew and setNew expose it as the property
		 * new.
		 */
		private int new_;
		private String start_date;
		private int closing;
		private String end_date;
		/**
		 * A single nested object, unlike relation, which is an array; both stay null until set.
		 */
		private InformationAttr information;
		private String name;
		private String playerimage;
		/**
		 * Kept as the caller's array, not copied, so later edits to that array show through
		 * getRelation.
		 */
		private RelationAttr[] relation;

		public int getNew() {
			return new_;
		}

		public void setNew(int new_) {
			this.new_ = new_;
		}

		public String getStart_date() {
			return start_date;
		}

		public void setStart_date(String start_date) {
			this.start_date = start_date;
		}

		public int getClosing() {
			return closing;
		}

		public void setClosing(int closing) {
			this.closing = closing;
		}

		public String getEnd_date() {
			return end_date;
		}

		public void setEnd_date(String end_date) {
			this.end_date = end_date;
		}

		public InformationAttr getInformation() {
			return information;
		}

		public void setInformation(InformationAttr information) {
			this.information = information;
		}

		public RelationAttr[] getRelation() {
			return relation;
		}

		public void setRelation(RelationAttr[] relation) {
			this.relation = relation;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPlayerimage() {
			return playerimage;
		}

		public void setPlayerimage(String playerimage) {
			this.playerimage = playerimage;
		}


		/**
		 * Static, so it can be built without a DataAttr instance.
		 */
		public static class InformationAttr {
			private int play_count;
			private String copyright;

			public String getCopyright() {
				return copyright;
			}

			public void setCopyright(String copyright) {
				this.copyright = copyright;
			}

			public int getPlay_count() {
				return play_count;
			}

			public void setPlay_count(int play_count) {
				this.play_count = play_count;
			}

		}

		/**
		 * Carries ttlmmm_c, strymmm_sq and pv_c as ints, which read 0 when absent, so a 0 cannot
		 * be told apart from a missing value.
		 */
		public static class RelationAttr {
			private int ttlmmm_c;
			private String name;
			private String image;
			private int play_count;
			private int contentstype;
			private int strymmm_sq;
			private int pv_c;

			public int getContentstype() {
				return contentstype;
			}

			public void setContentstype(int contentstype) {
				this.contentstype = contentstype;
			}

			public int getTtlmmm_c() {
				return ttlmmm_c;
			}

			public void setTtlmmm_c(int ttlmmm_c) {
				this.ttlmmm_c = ttlmmm_c;
			}

			public int getStrymmm_sq() {
				return strymmm_sq;
			}

			public void setStrymmm_sq(int strymmm_sq) {
				this.strymmm_sq = strymmm_sq;
			}

			public int getPv_c() {
				return pv_c;
			}

			public void setPv_c(int pv_c) {
				this.pv_c = pv_c;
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

			public int getPlaycunt() {
				return play_count;
			}

			public void setPlay_count(int play_count) {
				this.play_count = play_count;
			}
		}
	}
}

/*
 * Holds one title's details under data: its code, the key visual texts, information, highlight,
 * staff, cast, characters, PVs, genres, the story (episode) list and the new/closing flags. The
 * item types are all nested in DataAttr. Values are stored as received; nothing is parsed.
 */
package com.evtato.bma.bean.response;

/**
 * 公開中タイトル画面
 */
public class TitleResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = -6930718406628129472L;

	/**
	 * Null until setData is called; every getter below sits one level under it.
	 */
	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/**
		 * The title code of the whole answer, 0 if never set.
		 */
		private int ttlmmm_c;
		private KeyAttr key;
		private InformationAttr information;
		private HighlightAttr highlight;
		/**
		 * The array fields store whatever array the setter is handed, so later changes to that
		 * array show through the getters.
		 */
		private StaffAttr[] staff;
		private CastAttr[] cast;
		private CharaAttr[] chara;
		private PvAttr[] pv;
		private GenreAttr[] genre;
		private StoryAttr[] story;
		/**
		 * JSON key "new"; the field carries an underscore because new is a Java keyword.
		 */
		private int new_;
		private int closing;

		public int getTtlmmm_c() {
			return ttlmmm_c;
		}

		public void setTtlmmm_c(int ttlmmm_c) {
			this.ttlmmm_c = ttlmmm_c;
		}

		public KeyAttr getKey() {
			return key;
		}

		public void setKey(KeyAttr key) {
			this.key = key;
		}

		public InformationAttr getInformation() {
			return information;
		}

		public void setInformation(InformationAttr information) {
			this.information = information;
		}

		public HighlightAttr getHighlight() {
			return highlight;
		}

		public void setHighlight(HighlightAttr highlight) {
			this.highlight = highlight;
		}

		public StaffAttr[] getStaff() {
			return staff;
		}

		public void setStaff(StaffAttr[] staff) {
			this.staff = staff;
		}

		public CastAttr[] getCast() {
			return cast;
		}

		public void setCast(CastAttr[] cast) {
			this.cast = cast;
		}

		public CharaAttr[] getChara() {
			return chara;
		}

		public void setChara(CharaAttr[] chara) {
			this.chara = chara;
		}

		public PvAttr[] getPv() {
			return pv;
		}

		public void setPv(PvAttr[] pv) {
			this.pv = pv;
		}

		public GenreAttr[] getGenre() {
			return genre;
		}

		public void setGenre(GenreAttr[] genre) {
			this.genre = genre;
		}

		public StoryAttr[] getStory() {
			return story;
		}

		public void setStory(StoryAttr[] story) {
			this.story = story;
		}

		/**
		 * The accessors drop the underscore of new_, so the property read through getNew and
		 * setNew is named new.
		 */
		public int getNew() {
			return new_;
		}

		public void setNew(int new_) {
			this.new_ = new_;
		}

		public int getClosing() {
			return closing;
		}

		public void setClosing(int closing) {
			this.closing = closing;
		}

		/**
		 * キービジュアル
		 */
		public static class KeyAttr {
			private String name;
			private String description;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getDescription() {
				return description;
			}

			public void setDescription(String description) {
				this.description = description;
			}
		}

		/**
		 * 作品情報
		 */
		public static class InformationAttr {
			/**
			 * Year and type arrive as one string and are not split here.
			 */
			private String year_and_type;
			private String copyright;
			/**
			 * Both counts are ints taken as given, with no range check; they read 0 until set.
			 */
			private int play_count;
			private int favorite_count;

			public String getYear_and_type() {
				return year_and_type;
			}

			public void setYear_and_type(String year_and_type) {
				this.year_and_type = year_and_type;
			}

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

			public int getFavorite_count() {
				return favorite_count;
			}

			public void setFavorite_count(int favorite_count) {
				this.favorite_count = favorite_count;
			}
		}

		/**
		 * 見どころ
		 */
		public static class HighlightAttr {
			private String description;

			public String getDescription() {
				return description;
			}

			public void setDescription(String description) {
				this.description = description;
			}
		}

		/**
		 * スタッフ 役職(key)と名前(value)
		 */
		public static class StaffAttr {
			/**
			 * Staff and cast share this key/value shape but are separate types, so a change to one
			 * does not reach the other.
			 */
			private String key;
			private String value;

			public String getKey() {
				return key;
			}

			public void setKey(String key) {
				this.key = key;
			}

			public String getValue() {
				return value;
			}

			public void setValue(String value) {
				this.value = value;
			}
		}

		/**
		 * キャスト 役名(key)と名前(value)
		 */
		public static class CastAttr {
			private String key;
			private String value;

			public String getKey() {
				return key;
			}

			public void setKey(String key) {
				this.key = key;
			}

			public String getValue() {
				return value;
			}

			public void setValue(String value) {
				this.value = value;
			}
		}

		/**
		 * キャラクター 画像、名前(key)、説明(value)
		 */
		public static class CharaAttr {
			/**
			 * Same key/value pair as cast, plus an image string.
			 */
			private String image;
			private String key;
			private String value;

			public String getImage() {
				return image;
			}

			public void setImage(String image) {
				this.image = image;
			}

			public String getKey() {
				return key;
			}

			public void setKey(String key) {
				this.key = key;
			}

			public String getValue() {
				return value;
			}

			public void setValue(String value) {
				this.value = value;
			}
		}

		/**
		 * PV・CM
		 */
		public static class PvAttr {
			/**
			 * Each PV carries its own code pv_c and repeats the title code in ttlmmm_c.
			 */
			private int pv_c;
			private int ttlmmm_c;
			private String name;
			private String image;

			public int getPv_c() {
				return pv_c;
			}

			public void setPv_c(int pv_c) {
				this.pv_c = pv_c;
			}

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
		}

		/**
		 * ジャンル
		 */
		public static class GenreAttr {
			/**
			 * An int genre code, the same kind of value GenreRequestBean sends as genre_c.
			 */
			private int genre_c;
			private String name;
			/**
			 * 該当作品数
			 */
			private int count;

			public int getGenre_c() {
				return genre_c;
			}

			public void setGenre_c(int genre_c) {
				this.genre_c = genre_c;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public int getCount() {
				return count;
			}

			public void setCount(int count) {
				this.count = count;
			}
		}

		/**
		 * ストーリー(話)
		 */
		public static class StoryAttr {
			/**
			 * Each episode entry repeats the title code beside its own int strymmm_sq.
			 */
			private int ttlmmm_c;
			private int strymmm_sq;
			private String name;
			private String description;
			/**
			 * The duration stays text; no unit or number is read from it here.
			 */
			private String duration;
			/**
			 * 無料 "1":無料
			 */
			private String free;
			/**
			 * Image string stored as received, like the other image fields.
			 */
			private String image;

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

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getDescription() {
				return description;
			}

			public void setDescription(String description) {
				this.description = description;
			}

			public String getDuration() {
				return duration;
			}

			public void setDuration(String duration) {
				this.duration = duration;
			}

			/**
			 * free is a String, so a free episode is found by comparing text, for example
			 * "1".equals(getFree()), which also returns false when free is null.
			 */
			public String getFree() {
				return free;
			}

			public void setFree(String free) {
				this.free = free;
			}

			public String getImage() {
				return image;
			}

			public void setImage(String image) {
				this.image = image;
			}
		}
	}
}

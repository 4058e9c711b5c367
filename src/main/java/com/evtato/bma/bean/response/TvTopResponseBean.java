/*
 * Describes a response as nested arrays. DataAttr holds an array of DayAttr, and each DayAttr has
 * an int day_c, a name and its own array of ListAttr. Each ListAttr carries a content type,
 * ttlmmm_c, strymmm_sq, a name, a description and an image. Readers walk data, then day[], then
 * each day's list[]. Every level is set and read through plain accessors with no validation.
 */
package com.evtato.bma.bean.response;

/**
 * 티비 탑 main.
 */
public class TvTopResponseBean extends BaseResponseBean {

	private static final long	serialVersionUID	= -4780315842952803143L;
	private DataAttr			data;

	public DataAttr getData() {

		return data;
	}

	public void setData(DataAttr data) {

		this.data = data;
	}

	public static class DataAttr {

		/**
		 * Null until setDay is called; a caller iterating it must also null-check each DayAttr's
		 * list before reading entries.
		 */
		private DayAttr[]	day;

		public DayAttr[] getDay() {

			return day;
		}

		public void setDay(DayAttr[] day) {

			this.day = day;
		}

		/**
		 * Declared before DayAttr, which holds arrays of it; as static nested classes, both can be
		 * built without a DataAttr instance.
		 */
		public static class ListAttr {

			private int		contentstype;
			private int		ttlmmm_c;
			private String	name;
			private String	description;
			private String	image;
			private int		strymmm_sq;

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

			public String getImage() {

				return image;
			}

			public void setImage(String image) {

				this.image = image;
			}

			public int getStrymmm_sq() {

				return strymmm_sq;
			}

			public void setStrymmm_sq(int strymmm_sq) {

				this.strymmm_sq = strymmm_sq;
			}
		}

		public static class DayAttr {

			private int			day_c;
			private String		name;
			private ListAttr[]	list;

			public int getDay_c() {

				return day_c;
			}

			public void setDay_c(int day_c) {

				this.day_c = day_c;
			}

			public String getName() {

				return name;
			}

			public void setName(String name) {

				this.name = name;
			}

			public ListAttr[] getList() {

				return list;
			}

			public void setList(ListAttr[] list) {

				this.list = list;
			}
		}
	}

}

/*
 * Defines the columns of the local char table and a value object that mirrors one row.
 * CharDataProvider uses the string constants as selection columns and ContentValues keys. It also
 * uses them as the JSON keys it reads from a response and writes back out. Renaming a constant
 * therefore changes the expected response keys as well as the schema lookups. Implementing
 * BaseColumns adds the _ID and _COUNT column names.
 */
package com.evtato.bma.content;

import android.provider.BaseColumns;

import java.sql.Date;

import org.json.JSONObject;

/**
 * 문자 정보를 앱 내부 디비에 저장하기 위한 필드 정의를 담당.
 */
public class CharContentData implements BaseColumns {

	/**
	 * Also the only path segment that the provider's UriMatcher accepts, so it serves as the
	 * content URI path as well.
	 */
	public static final String	CHARA_TABLE_NAME			= "char";
	/**
	 * Holds a row's position within its page range; CharDataProvider deletes and inserts pages by
	 * ranges of this value.
	 */
	public static final String	COLUMN_NAME_DATA_ID			= "dataid";
	public static final String	COLUMN_NAME_SAVE_DATE		= "save_date";

	/**
	 * r and c are stored as ints, and together with dataid they select the rows that belong to one
	 * page.
	 */
	public static final String	COLUMN_NAME_R				= "r";
	public static final String	COLUMN_NAME_C				= "c";
	public static final String	COLUMN_NAME_TOTAL			= "total";
	public static final String	COLUMN_NAME_CONTENTS_TYPE	= "contentstype";
	public static final String	COLUMN_NAME_TTLMMM_C		= "ttlmmm_c";
	public static final String	COLUMN_NAME_NAME			= "name";
	public static final String	COLUMN_NAME_IMAGE			= "image";
	/**
	 * Column named new; the provider stores it as an int, while this class exposes it as the
	 * boolean isNew.
	 */
	public static final String	COLUMN_NAME_NEW				= "new";
	public static final String	COLUMN_NAME_START_DATE		= "start_date";
	public static final String	COLUMN_NAME_CLOSING			= "closing";
	public static final String	COLUMN_NAME_END_DATE		= "end_date";

	/**
	 * Date fields here are java.sql.Date, while the provider stores save_date, start_date and
	 * end_date as strings.
	 */
	private int					dataId;
	private Date				saveDate;
	private int					rCode;
	private int					cCode;
	private int					total;
	private int					contentsType;
	private int					ttlmmm_c;
	private String				name;
	private String				image;
	private boolean				isNew;
	private Date				startDate;
	private boolean				isClosing;
	private Date				endDate;

	public CharContentData(JSONObject json_obj) {
	}

	public CharContentData() {
	}

	public int getDataId() {

		return dataId;
	}

	public void setDataId(int dataId) {

		this.dataId = dataId;
	}

	public int getrCode() {

		return rCode;
	}

	public void setrCode(int rCode) {

		this.rCode = rCode;
	}

	public int getcCode() {

		return cCode;
	}

	public void setcCode(int cCode) {

		this.cCode = cCode;
	}

	public int getTotal() {

		return total;
	}

	public void setTotal(int total) {

		this.total = total;
	}

	public int getContentsType() {

		return contentsType;
	}

	public void setContentsType(int contentsType) {

		this.contentsType = contentsType;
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

	public boolean isNew() {

		return isNew;
	}

	public void setNew(boolean isNew) {

		this.isNew = isNew;
	}

	public Date getStartDate() {

		return startDate;
	}

	public void setStartDate(Date startDate) {

		this.startDate = startDate;
	}

	public boolean isClosing() {

		return isClosing;
	}

	public void setClosing(boolean isClosing) {

		this.isClosing = isClosing;
	}

	public Date getEndDate() {

		return endDate;
	}

	public void setEndDate(Date endDate) {

		this.endDate = endDate;
	}

	public Date getSaveDate() {

		return saveDate;
	}

	public void setSaveDate(Date saveDate) {

		this.saveDate = saveDate;
	}
}

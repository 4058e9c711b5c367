/*
 * Names the char table and its columns for the SQLite cache, and models one cached row as a plain
 * bean. CharDataSQLiteOpenHelper builds its CREATE TABLE statement from these constants.
 * CharDataProvider writes rows and rebuilds JSON fields through the same names, so renaming a
 * constant changes the schema and the JSON mapping together.
 */
package com.evtato.sp.bchmembershipapp.content;

import android.provider.BaseColumns;

import java.sql.Date;

import org.json.JSONObject;

/**
 * Implementing BaseColumns supplies the _ID column name, which the table uses as its primary key.
 */
public class CharContentData implements BaseColumns {
    public static final String CHARA_TABLE_NAME = "char";

    /**
     * dataid is a position within a fetched window: the bulk insert assigns consecutive values
     * starting at the window's start offset.
     */
    public static final String COLUMN_NAME_DATA_ID = "dataid";
    public static final String COLUMN_NAME_SAVE_DATE = "save_date";
    /**
     * r and c are filled from the rewithc and hyphen arguments of the bulk insert; together with
     * dataid they select the window that is deleted before reinsertion.
     */
    public static final String COLUMN_NAME_R = "r";
    public static final String COLUMN_NAME_C = "c";
    public static final String COLUMN_NAME_TOTAL = "total";
    public static final String COLUMN_NAME_CONTENTS_TYPE = "contentstype";
    public static final String COLUMN_NAME_TTLMMM_C = "ttlmmm_c";

    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_IMAGE = "image";
    /**
     * new and closing are stored in INTEGER columns, while the matching bean fields below are
     * booleans.
     */
    public static final String COLUMN_NAME_NEW = "new";
    public static final String COLUMN_NAME_START_DATE = "start_date";
    public static final String COLUMN_NAME_CLOSING = "closing";
    public static final String COLUMN_NAME_END_DATE = "end_date";

    public CharContentData() {
    }

    public CharContentData(JSONObject jsonObject) {
    }


    private int dataId;

    private int rCode;
    private int cCode;
    private int total;

    private int contentsType;
    private int ttlmmm_c;

    private String name;

    private String image;
    private boolean isNew;

    /**
     * These fields are java.sql.Date, whereas the table keeps start_date, end_date and save_date
     * as TEXT.
     */
    private Date startDate;
    private boolean isClosing;
    private Date endDate;

    private Date saveDate;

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

    public void setNew(boolean aNew) {
        isNew = aNew;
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

    public void setClosing(boolean closing) {
        isClosing = closing;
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

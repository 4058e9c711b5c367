/*
 * Defines the names, content URI and SQL statements for four SQLite cache tables: a top table with
 * a version and a save date, plus recommend, new and banner tables. Most column names come from
 * BassIFConstants.BASS_IF_PARAM through getColumnString, so one enum constant yields the same
 * column name in every table that uses it. BassEntityOpenHelper runs the CREATE strings when the
 * database is first made. On upgrade it runs the DROP strings and then the CREATE strings again.
 */
package com.evtato.sp.bchmembershipapp.content.entity;

import android.net.Uri;

import com.evtato.sp.bchmembershipapp.content.common.BassIFConstants;

/**
 * Inherits the BaseColumns constants through BaseEntity, but none of the CREATE statements here
 * declares an _ID column, so rows carry only SQLite's implicit rowid.
 */
public class TopEntity extends BaseEntity {

    /** アクセス用スキーム */
    public static final String Authority = "com.evtato.sp.bchmembershipapp.fixeddata";

    /** トップテーブルのアクセス用URL */
    public static final Uri CONTENT_URI = Uri.parse("content://" + Authority + "/top");

    /**
     * Holds the same string that TOP_PARENT_CREATE uses for its second column, so code that reads
     * or writes the save date through this constant matches the table.
     */
    public static final String COLUMN_SAVE_DATE = BassIFConstants.BASS_IF_PARAM.PARAM_SAVE_DATE.getColumnString();
    public static final String COLUMN_VERSION = BassIFConstants.BASS_IF_PARAM.PARAM_VERSION.getColumnString();

    //トップテーブル
    public static final String TABLE_TOP = "bass_top";
    //おすすめテーブル
    public static final String TABLE_TOP_RECOMMEND = "bass_top_recommend";
    //新着テーブル
    public static final String TABLE_TOP_NEW = "bass_top_new";
    //バナーテーブル
    public static final String TABLE_TOP_BANNER = "bass_top_banner";

    //トップ作成SQL
    public static final String TOP_PARENT_CREATE =
            "CREATE TABLE " + TABLE_TOP + " (" +
                    "version_ TEXT NOT NULL," +
                    BassIFConstants.BASS_IF_PARAM.PARAM_SAVE_DATE.getColumnString() + " TEXT NOT NULL" +
                    ");";

    //トップ削除SQL
    public static final String DROP_TABLE_PARENT_TOP =
            "DROP TABLE IF EXISTS " + TABLE_TOP;


    //おすすめカラム群
    //親ID
    public static final String RECOMMEND_PARENT_ID = BassIFConstants.BASS_IF_PARAM.PARAM_PARENT_ID.getColumnString();
    //コンテンツタイプ
    public static final String RECOMMEND_CONTENTSTYPE = BassIFConstants.BASS_IF_PARAM.PARAM_CONTENTSTYPE.getColumnString();
    //コメント
    public static final String RECOMMEND_COMMENT = BassIFConstants.BASS_IF_PARAM.PARAM_COMMENT.getColumnString();
    //コンテンツイメージ
    public static final String RECOMMEND_IMAGE = BassIFConstants.BASS_IF_PARAM.PARAM_IMAGE.getColumnString();
    //コンテンツ名
    public static final String RECOMMEND_NAME = BassIFConstants.BASS_IF_PARAM.PARAM_NAME.getColumnString();
    //タイトルコード
    public static final String RECOMMEND_TTLMMM_C = BassIFConstants.BASS_IF_PARAM.PARAM_TTLMMM_C.getColumnString();

    //おすすめテーブル作成
    public static final String TOP_RECOMMEND_CREATE =
            "CREATE TABLE " + TABLE_TOP_RECOMMEND + " (" +
                    RECOMMEND_PARENT_ID + " INTEGER NOT NULL," +
                    RECOMMEND_TTLMMM_C + " INTEGER NOT NULL," +
                    RECOMMEND_CONTENTSTYPE + " INTEGER NOT NULL," +
                    RECOMMEND_COMMENT + " TEXT," +
                    RECOMMEND_IMAGE + "TEXT," +
                    RECOMMEND_NAME + "TEXT" +
                    ");";

    //おすすめテーブル削除SQL
    public static final String DROP_TABLE_TOP_RECOMMEND =
            "DROP TABLE IF EXISTS " + TABLE_TOP_RECOMMEND;

    //新着テーブル
    public static final String NEW_PARENT_ID= BassIFConstants.BASS_IF_PARAM.PARAM_PARENT_ID.getColumnString();
    /**
     * Like NEW_PARENT_ID above, these read the same enum constants as the recommend columns and so
     * hold equal strings; PARAM_PLAY_COUNT is the only column source that belongs to the new table
     * alone.
     */
    public static final String NEW_CONTENTSTYPE = BassIFConstants.BASS_IF_PARAM.PARAM_CONTENTSTYPE.getColumnString();
    public static final String NEW_PLAY_COUNT = BassIFConstants.BASS_IF_PARAM.PARAM_PLAY_COUNT.getColumnString();
    public static final String NEW_IMAGE = BassIFConstants.BASS_IF_PARAM.PARAM_IMAGE.getColumnString();
    public static final String NEW_NAME = BassIFConstants.BASS_IF_PARAM.PARAM_NAME.getColumnString();
    public static final String NEW_TTLMMM_C = BassIFConstants.BASS_IF_PARAM.PARAM_TTLMMM_C.getColumnString();

    /**
     * Parent id, title code and content type are NOT NULL integers, so an insert lacking any of
     * them fails, while the play count is an integer that may be left null.
     */
    public static final String TOP_NEW_CREATE =
            "CREATE TABLE " + TABLE_TOP_NEW + " (" +
                    NEW_PARENT_ID + " INTEGER NOT NULL," +
                    NEW_TTLMMM_C + " INTEGER NOT NULL," +
                    NEW_CONTENTSTYPE + " INTEGER NOT NULL," +
                    NEW_PLAY_COUNT + " INTEGER," +
                    NEW_IMAGE + "TEXT," +
                    NEW_NAME + "TEXT" +
                    ");";

    /**
     * IF EXISTS lets onUpgrade run this without an error even when the table was never created.
     */
    public static final String DROP_TABLE_TOP_NEW =
            "DROP TABLE IF EXISTS " + TABLE_TOP_NEW;

    //バナーテーブル
    public static final String BANNER_PARENT_ID= BassIFConstants.BASS_IF_PARAM.PARAM_BANNER.getColumnString();
    public static final String BANNER_IMAGE = BassIFConstants.BASS_IF_PARAM.PARAM_IMAGE.getColumnString();
    public static final String BANNER_URL = BassIFConstants.BASS_IF_PARAM.PARAM_URL.getColumnString();

    /**
     * The banner table's only NOT NULL column takes its name from PARAM_BANNER, while the
     * recommend and new tables use PARAM_PARENT_ID.
     */
    public static final String TOP_BANNER_CREATE =
            "CREATE TABLE " + TABLE_TOP_BANNER + " (" +
                    BANNER_PARENT_ID + " INTEGER NOT NULL," +
                    BANNER_IMAGE + "TEXT," +
                    BANNER_URL + "TEXT" +
                    ");";

    public static final String DROP_TABLE_TOP_BANNER =
            "DROP TABLE IF EXISTS " + TABLE_TOP_BANNER;
}

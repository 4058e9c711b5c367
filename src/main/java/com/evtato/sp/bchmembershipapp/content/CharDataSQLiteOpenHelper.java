/*
 * Defines the char table in BASSIFCACHE.db and the authority that CharDataProvider matches URIs
 * against. The create, drop and upgrade paths run fixed statements. An upgrade or a clear drops
 * the table and recreates it empty, so cached rows never survive a schema change.
 */
package com.evtato.sp.bchmembershipapp.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evtato.bma.core.Property;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

public class CharDataSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * Evaluated once when the class loads, so AUTHORITY keeps the domain returned at that moment.
     */
    private static final String AUTHORITY_DOMAIN = Property.getBassDomain();
    public static final String AUTHORITY = AUTHORITY_DOMAIN;


    /**
     * The URI path equals the table name, which is why CharDataProvider can use the first path
     * segment as the table.
     */
    public static final String CHAR_BASS_IF = CharContentData.CHARA_TABLE_NAME;

    /**
     * Raising this number makes the framework call onUpgrade on an existing database, which
     * discards all cached rows.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "BASSIFCACHE.db";

    /**
     * _ID as INTEGER PRIMARY KEY aliases SQLite's rowid, so the id an insert returns is the row's
     * _id. Every insert must supply the columns from dataid through image, while new, start_date,
     * closing and end_date may be null.
     */
    private static final String CHARA_TABLE_CREATE =
                    "CREATE TABLE " + CharContentData.CHARA_TABLE_NAME + " (" +
                    CharContentData._ID + " INTEGER PRIMARY KEY," +
                    CharContentData.COLUMN_NAME_DATA_ID + " INTEGER NOT NULL, " +
                    CharContentData.COLUMN_NAME_SAVE_DATE + " TEXT NOT NULL, " +
                    CharContentData.COLUMN_NAME_C + " INTEGER NOT NULL, " +
                    CharContentData.COLUMN_NAME_R + " INTEGER NOT NULL, " +
                    CharContentData.COLUMN_NAME_TOTAL + " INTEGER NOT NULL, " +
                    CharContentData.COLUMN_NAME_CONTENTS_TYPE + " INTEGER NOT NULL, " +
                    CharContentData.COLUMN_NAME_TTLMMM_C + " INTEGER NOT NULL, " +
                    CharContentData.COLUMN_NAME_NAME + " TEXT NOT NULL, " +
                    CharContentData.COLUMN_NAME_IMAGE + " TEXT NOT NULL, " +
                    CharContentData.COLUMN_NAME_NEW + " INTEGER, " +
                    CharContentData.COLUMN_NAME_START_DATE + " TEXT, " +
                    CharContentData.COLUMN_NAME_CLOSING + " INTEGER, " +
                    CharContentData.COLUMN_NAME_END_DATE + " TEXT);";

    /**
     * IF EXISTS makes the drop succeed when the table is absent.
     */
    private static final String CHARA_TABLE_DELETE =
            "DROP TABLE IF EXISTS " + CharContentData.CHARA_TABLE_NAME;

    public CharDataSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Leaves the database without the char table; callers such as clearAllData must run onCreate
     * before the next read or write.
     */
    public void dropTable(SQLiteDatabase db) {

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CHARA_TABLE_DELETE);
        } else {
            SQLiteInstrumentation.execSQL(db, CHARA_TABLE_DELETE);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        if (!(db instanceof SQLiteDatabase)) {
           db.execSQL(CHARA_TABLE_CREATE);
        } else {
            SQLiteInstrumentation.execSQL(db, CHARA_TABLE_CREATE);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CHARA_TABLE_DELETE);
        } else {
            SQLiteInstrumentation.execSQL(db, CHARA_TABLE_DELETE);

        }
        onCreate(db);
    }

    /**
     * Combines dropTable and onCreate, leaving an empty char table.
     */
    public void clearTable(SQLiteDatabase db) {

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CHARA_TABLE_DELETE);
        } else {
            SQLiteInstrumentation.execSQL(db, CHARA_TABLE_DELETE);
        }
        onCreate(db);
    }
}

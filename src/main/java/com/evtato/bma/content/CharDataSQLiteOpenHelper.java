/*
 * Creates and resets the SQLite database BASSIFCACHE.db, which holds one table, char, where
 * character-list responses are cached as rows. The framework creates the table on first open
 * through onCreate. onUpgrade and clearTable both drop the table and then call onCreate so it
 * exists again, while dropTable only drops it. For any non-null database, every statement runs
 * through the New Relic agent's SQLiteInstrumentation.execSQL.
 */
package com.evtato.bma.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evtato.bma.core.Property;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

/**
 * キャラクターデータ用SQLiteOpenHelperクラス
 * 独自キャッシュ用
 */
public class CharDataSQLiteOpenHelper extends SQLiteOpenHelper {
	/**
	 * 権限ドメイン
	 */
	private static final String AUTHORITY_DOMAIN = Property.getBassDomain();
	/**
	 * 権限
	 */
	public static final String AUTHORITY = AUTHORITY_DOMAIN;
	/**
	 * キャラテーブル名
	 */
	public static final String CHAR_BASS_IF = "char";

	/**
	 * デーフォルトデータベース名
	 */
	private static final String DATABASE_NAME = "BASSIFCACHE.db";

	/**
	 * データベースバージョン
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * キャラテーブル作成sql
	 */
	private static final String CHARA_TABLE_CREATE = "CREATE TABLE char (_id INTEGER PRIMARY KEY,dataid INTEGER NOT NULL, save_date TEXT NOT NULL, c INTEGER NOT NULL, r INTEGER NOT NULL, total INTEGER NOT NULL, contentstype INTEGER NOT NULL, ttlmmm_c INTEGER NOT NULL, name TEXT NOT NULL, image TEXT NOT NULL, new INTEGER, start_date TEXT, closing INTEGER, end_date TEXT);";
	/**
	 * キャラテーブル削除sql
	 */
	private static final String CHARA_TABLE_DELETE = "DROP TABLE IF EXISTS " + CHAR_BASS_IF;

	/*********/
	/* 構築  */
	/********/
	/**
	 * 構築
	 * @param context コンテキスト
	 */
	public CharDataSQLiteOpenHelper(final Context context) {
		// Passing null as the cursor factory gives SQLite's default cursors. Raising
		// DATABASE_VERSION makes the framework call onUpgrade, which discards all cached rows.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/*************************/
	/*	SQLiteOpenHelper	 */
	/**********************/
	public void dropTable(SQLiteDatabase db) {
		// Leaves no table behind, so callers must run onCreate or clearTable before the next query
		// on char.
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
		// The old and new version numbers are ignored: every upgrade is a full drop and recreate,
		// so no rows survive it.
		onCreate(db);
	}

	/**
	 * テーブルを削除して再作成する
	 * @param db SQLiteDatabase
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

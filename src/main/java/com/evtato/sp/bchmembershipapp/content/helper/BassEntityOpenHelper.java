/*
 * Opens the BASSIFCACHE.db SQLite file that caches the TopEntity tables, normally through the
 * shared instance from getInstance. onCreate creates the four tables, and onUpgrade drops all four
 * and calls onCreate, so any version change discards every cached row. Every statement goes
 * through execSQL, which hands it to New Relic's SQLiteInstrumentation.
 */
package com.evtato.sp.bchmembershipapp.content.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evtato.sp.bchmembershipapp.content.entity.TopEntity;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

public class BassEntityOpenHelper extends SQLiteOpenHelper{
    public static final String DATABASE_NAME = "BASSIFCACHE.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing file, which empties
     * the cache by rebuilding all tables.
     */
    private static final int DATABASE_VERSION = 1;
    private static BassEntityOpenHelper sSingleton;

    /**
     * Synchronized so that concurrent first calls build only one instance; the context passed on
     * any later call is ignored.
     */
    public synchronized static BassEntityOpenHelper getInstance(Context context) {
        if (sSingleton == null) {
            sSingleton = new BassEntityOpenHelper(context);
        }
        return sSingleton;
    }

    public BassEntityOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    public BassEntityOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * データベースが初めて生成された(SELECTした時にDBがなかった時に呼び出される)
     * @param db SQLiteDatabaseオブジェクト
     */
    @Override
    public void onCreate (SQLiteDatabase db) {
        //SQL実行
        execSQL(db, TopEntity.TOP_PARENT_CREATE);
        execSQL(db, TopEntity.TOP_RECOMMEND_CREATE);
        execSQL(db, TopEntity.TOP_NEW_CREATE);
        execSQL(db, TopEntity.TOP_BANNER_CREATE);
    }

    /**
     * データベースのアップグレード時に呼び出される
     * @param db 更新対象SQLiteDatabaseオブジェクト
     * @param oldVersion 旧バージョン番号
     * @param newVersion 新バージョン番号
     */
    @Override
    public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQL実行
        execSQL(db, TopEntity.DROP_TABLE_TOP_RECOMMEND);
        execSQL(db, TopEntity.DROP_TABLE_TOP_NEW);
        execSQL(db, TopEntity.DROP_TABLE_TOP_BANNER);
        execSQL(db, TopEntity.DROP_TABLE_PARENT_TOP);
        //作り直し
        onCreate(db);

    }
    /**
     * SQL文を実行する
     * @param db 更新対象のSQLiteDatabaseオブジェクト
     * @param sql 実行するSQL
     */
    private void execSQL(SQLiteDatabase db, String sql){
        // db is declared as SQLiteDatabase, so this test is false for every non-null db, and such
        // calls always take the instrumented branch.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }
}

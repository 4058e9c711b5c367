/*
 * Caches paged list data from a JSON response in the char table and rebuilds JSON from the cached
 * rows. insertCharDataByJsonString clears a dataid window for one r and c pair and inserts each
 * list item with consecutive dataids. isExistRequestData checks that a window holds the expected
 * number of rows and removes a partial one. The two getExitDataByJson methods turn matching rows
 * back into a head and data.list object. Every provider method first checks the URI against the
 * single authority/char pattern and creates the CharDataSQLiteOpenHelper on demand from mContext.
 */
package com.evtato.sp.bchmembershipapp.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.evtato.common.util.BLog;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CharDataProvider extends ContentProvider {

    private static final UriMatcher URI_MATCHER;

    /**
     * Match code for the one registered path; URI_MATCHER returns NO_MATCH for everything else,
     * and isValidUri rejects that.
     */
    private static int API_URI = 1;

    private CharDataSQLiteOpenHelper mCharaDataHelper;

    /**
     * Context for the helper and the content resolver; the one-argument constructor assigns it,
     * onCreate falls back to getContext() when it is unset, and the lazy helper creation reads it.
     */
    private Context mContext;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        // The authority comes from CharDataSQLiteOpenHelper.AUTHORITY and the path is the table
        // name char, so the first path segment of an accepted URI is always char.
        URI_MATCHER.addURI(CharDataSQLiteOpenHelper.AUTHORITY, CharDataSQLiteOpenHelper.CHAR_BASS_IF, API_URI);
    }

    /**
     * The platform builds providers through the no-argument constructor; this one lets code create
     * an instance directly, with the Context that its database and notification calls will use.
     */
    public CharDataProvider(Context context) {
        mContext = context;
    }

    public CharDataProvider() {

    }

    /** 疎通データ取得 */
    public boolean isExistRequestData(Uri uri, int row, String[] projection, String selection,
                                      String[] selectionArgs, String sortOrder) {

        // Returns true only when the query returns exactly row rows. With row 20, a count of 20
        // gives true. A count of 12 deletes every row matching the same selection and gives false,
        // so a partly written window is not mistaken for a complete one. A count of 0 gives false
        // and deletes nothing. Any exception, including the null cursor that query returns on
        // failure, is logged and gives false.
        try {
            Cursor cursor = query(uri, projection, selection, selectionArgs, sortOrder);
            int count = cursor.getCount();

            // This loop only writes column name and value pairs to the debug log; it does not
            // affect the result.
            if (cursor.moveToFirst()) {
                while (cursor.moveToNext()) {
                    int countColum = cursor.getColumnCount();
                    String returnString = null;
                    for(int i=0; i<countColum; i++) {
                        int columType = cursor.getType(i);
                        String columnName = cursor.getColumnName(i);
                        if (columType == Cursor.FIELD_TYPE_BLOB) {
                            returnString += columnName + ":" + cursor.getBlob(i) + " ";
                        } else if (columType == Cursor.FIELD_TYPE_STRING) {
                            returnString += columnName + ":" + cursor.getString(i) + " ";
                        } else if (columType == Cursor.FIELD_TYPE_INTEGER) {
                            returnString += columnName + ":" + cursor.getInt(i) + " ";
                        } else if (columType == Cursor.FIELD_TYPE_FLOAT) {
                            returnString += columnName + ":" + cursor.getFloat(i) + " ";
                        }
                    }

                    Log.d("sql data dabug", returnString);
                }
            }
            cursor.close();
            // Closing the helper here is not final: the delete below reopens the database through
            // getWritableDatabase.
            mCharaDataHelper.close();

            // count was read before the cursor was closed, so this comparison does not touch the
            // cursor.
            if (row == count) {
                return true;
            }

            if (count != 0) {
                cursor.close();
                mCharaDataHelper.close();

                // 件数が一致しないので、部分的に書き込まれたデータをすべて削除
                int deleteCount = delete(uri, selection, selectionArgs);
                Log.d("debug volley", "delete count:" + deleteCount);
            }

          } catch (Exception e){
            BLog.e(this.getClass().getName(), e);
        }
        return false;

    }
    /** 疎通データ取得 */
    public String getExitDataByJsonString(Uri uri,
                                          String[] projection, String selection,
                                          String[] selectionArgs, String sortOrder) {
        // Rebuilds a response shaped as head.status_code plus data.list from every row the query
        // returns, in sortOrder, and returns it as a string. Each list item carries contentstype,
        // ttlmmm_c, name, image, start_date, end_date, new and closing, while dataid, r, c, total
        // and save_date are left out. Returns null after a JSONException.
        JSONObject jsonObject = new JSONObject();

        // ヘッダー
        JSONObject headObject = new JSONObject();
        try {
            // status_code is always the string 0, whatever the rows contain.
            headObject.put("status_code", "0");
            jsonObject.put("head", headObject);


            // データ取得
            Cursor cursor = query(uri,  projection, selection, selectionArgs, sortOrder);
            if (cursor == null) {
                return null;
            }

            // リストのJSONを作成
            JSONArray jsonArrayData = new JSONArray();
            while (cursor.moveToNext()) {
                JSONObject jsonObjectList = new JSONObject();

                // Columns are looked up by name, so the projection must include all eight columns
                // read here; a null projection selects them all.
                int contentsType = cursor.getInt(cursor.getColumnIndex(CharContentData.COLUMN_NAME_CONTENTS_TYPE));
                jsonObjectList.put("contentstype", contentsType);

                int ttlmmm_c = cursor.getInt(cursor.getColumnIndex(CharContentData.COLUMN_NAME_TTLMMM_C));
                jsonObjectList.put("ttlmmm_c", ttlmmm_c);

                String name = cursor.getString(cursor.getColumnIndex(CharContentData.COLUMN_NAME_NAME));
                jsonObjectList.put("name", name);

                String image = cursor.getString(cursor.getColumnIndex(CharContentData.COLUMN_NAME_IMAGE));
                jsonObjectList.put("image", image);

                String startDate = cursor.getString(cursor.getColumnIndex(CharContentData.COLUMN_NAME_START_DATE));
                jsonObjectList.put("start_date", startDate);

                String endDatte = cursor.getString(cursor.getColumnIndex(CharContentData.COLUMN_NAME_END_DATE));
                jsonObjectList.put("end_date", endDatte);

                // new and closing go into the JSON as the stored integers, not as booleans.
                int isNew = cursor.getInt(cursor.getColumnIndex(CharContentData.COLUMN_NAME_NEW));
                jsonObjectList.put("new", isNew);

                int isCloseing = cursor.getInt(cursor.getColumnIndex(CharContentData.COLUMN_NAME_CLOSING));
                jsonObjectList.put("closing", isCloseing);

                jsonArrayData.put(jsonObjectList);
            }

            // データ部を作成
            JSONObject dataObject = new JSONObject();
            dataObject.put("list", jsonArrayData);

            jsonObject.put("data", dataObject);

            Log.d("rebuild jsonString", "JSON rebuild " + (!(jsonObject instanceof JSONObject) ? jsonObject.toString()
                    : JSONObjectInstrumentation.toString(jsonObject)));

            cursor.close();
            mCharaDataHelper.close();
            // jsonObject is declared as JSONObject, so the instanceof test holds and
            // JSONObjectInstrumentation.toString supplies the returned text, the same call used
            // for the log line above.
            return !(jsonObject instanceof JSONObject) ? jsonObject.toString()
                    : JSONObjectInstrumentation.toString(jsonObject);


        } catch (JSONException e) {
            e.printStackTrace();
            BLog.e(this.getClass().getName(), e);

        }


        return null;
    }

    /**
     * Builds the same head and data.list structure as getExitDataByJsonString but returns the
     * JSONObject itself; on a JSONException it also closes the helper before returning null.
     */
    public JSONObject getExitDataByJsonObject(Uri uri,
                                          String[] projection, String selection,
                                          String[] selectionArgs, String sortOrder) {
        JSONObject jsonObject = new JSONObject();

        // ヘッダー
        JSONObject headObject = new JSONObject();
        try {
            headObject.put("status_code", "0");
            jsonObject.put("head", headObject);


            // データ取得
            Cursor cursor = query(uri,  projection, selection, selectionArgs, sortOrder);
            if (cursor == null) {
                return null;
            }

            // リストのJSONを作成
            JSONArray jsonArrayData = new JSONArray();
            while (cursor.moveToNext()) {
                JSONObject jsonObjectList = new JSONObject();

                int contentsType = cursor.getInt(cursor.getColumnIndex(CharContentData.COLUMN_NAME_CONTENTS_TYPE));
                jsonObjectList.put("contentstype", contentsType);

                int ttlmmm_c = cursor.getInt(cursor.getColumnIndex(CharContentData.COLUMN_NAME_TTLMMM_C));
                jsonObjectList.put("ttlmmm_c", ttlmmm_c);

                String name = cursor.getString(cursor.getColumnIndex(CharContentData.COLUMN_NAME_NAME));
                jsonObjectList.put("name", name);

                String image = cursor.getString(cursor.getColumnIndex(CharContentData.COLUMN_NAME_IMAGE));
                jsonObjectList.put("image", image);

                String startDate = cursor.getString(cursor.getColumnIndex(CharContentData.COLUMN_NAME_START_DATE));
                jsonObjectList.put("start_date", startDate);

                String endDatte = cursor.getString(cursor.getColumnIndex(CharContentData.COLUMN_NAME_END_DATE));
                jsonObjectList.put("end_date", endDatte);

                int isNew = cursor.getInt(cursor.getColumnIndex(CharContentData.COLUMN_NAME_NEW));
                jsonObjectList.put("new", isNew);

                int isCloseing = cursor.getInt(cursor.getColumnIndex(CharContentData.COLUMN_NAME_CLOSING));
                jsonObjectList.put("closing", isCloseing);

                jsonArrayData.put(jsonObjectList);
            }

            // データ部を作成
            JSONObject dataObject = new JSONObject();
            dataObject.put("list", jsonArrayData);

            jsonObject.put("data", dataObject);

            Log.d("rebuild jsonString", "JSON rebuild " + (!(jsonObject instanceof JSONObject) ? jsonObject.toString()
                    : JSONObjectInstrumentation.toString(jsonObject)));

            // The cursor and helper are closed before returning, so the caller receives plain JSON
            // with no open database behind it.
            cursor.close();
            mCharaDataHelper.close();
            return jsonObject;


        } catch (JSONException e) {
            e.printStackTrace();
            mCharaDataHelper.close();
            BLog.e(this.getClass().getName(), e);

        }


        return null;
    }

    /**  キャラjsonの一括インサート
     * insert dataid|save_date|r|c|total|contentstype|ttlmmm_c|name|image|new|start_date|closing|end_date
     *@return 挿入件数
     */

    public int insertCharDataByJsonString(
            Uri uri,
            String jsonString,
            String queryUri,
            String rewithc,
            String hyphen) {

        // insertCount counts rows stored, so after a JSONException partway through the list, the
        // number stored so far is returned.
        int insertCount = 0;
        try {
            // queryUri holds the window as start,count. For 40,20 with hyphen 3 and rewithc 5,
            // rows with c 3, r 5 and dataid from 40 up to but not including 60 are deleted before
            // inserting, so fetching the same window again replaces it instead of adding
            // duplicates. A missing second part or a non-numeric value throws an exception that
            // the JSONException handler does not catch.
            String[] queryItems = queryUri.split(",");
            String queryString = queryItems[0];
            String queryCount = queryItems[1];
            String whereSql = CharContentData.COLUMN_NAME_C + " = ? AND "
                    + CharContentData.COLUMN_NAME_R + " = ? AND "
                    + CharContentData.COLUMN_NAME_DATA_ID + " >= ? AND "
                    + CharContentData.COLUMN_NAME_DATA_ID + " < ?";

            int queryEndCount = Integer.valueOf(queryString) + Integer.valueOf(queryCount);
            String[] selectArg = {hyphen, rewithc, queryString, String.valueOf(queryEndCount)};

            int deleteCount = delete(uri, whereSql, selectArg);
            Log.d("debug delete before insert data", "deleteCount:" + deleteCount);


            // The response must hold data.total as an int and data.list as an array; a missing key
            // throws JSONException and 0 is returned, with the window already deleted above.
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
            int jsonObjectTotal = jsonObjectData.getInt("total");
            JSONArray jsonArrayList = jsonObjectData.getJSONArray("list");

            String[] returnCode = queryUri.split(",");
            // Items receive consecutive dataids from the window start, so with start 40 the first
            // item gets 40, the second 41, and so on.
            int periodStartCount = Integer.valueOf(returnCode[0]);
            int requestCount = Integer.valueOf(returnCode[1]);
            for (int i = 0; i < jsonArrayList.length(); i++) {
                JSONObject listObject = jsonArrayList.getJSONObject(i);
                ContentValues inserts = new ContentValues();

                inserts.put(CharContentData.COLUMN_NAME_DATA_ID, periodStartCount);
                periodStartCount++;

                // save_date is the insertion time in Date.toString() form, taken per item, so rows
                // of one batch can differ by a second.
                Date now = new Date();
                String nowTime = now.toString();
                inserts.put(CharContentData.COLUMN_NAME_SAVE_DATE, nowTime);

                // rewithc goes into r and hyphen into c, matching the delete selection above,
                // where c is bound to hyphen and r to rewithc; both must be numeric strings.
                inserts.put(CharContentData.COLUMN_NAME_R, Integer.valueOf(rewithc));
                inserts.put(CharContentData.COLUMN_NAME_C, Integer.valueOf(hyphen));

                // Every row of the batch stores the same total, taken from data.total.
                inserts.put(CharContentData.COLUMN_NAME_TOTAL, jsonObjectTotal);

                // getInt and getString throw on a missing key; items inserted before that point
                // stay in the table.
                int contentsType = listObject.getInt("contentstype");
                inserts.put(CharContentData.COLUMN_NAME_CONTENTS_TYPE, contentsType);

                int ttlmmm_c = listObject.getInt("ttlmmm_c");
                inserts.put(CharContentData.COLUMN_NAME_TTLMMM_C, ttlmmm_c);

                String name = listObject.getString("name");
                inserts.put(CharContentData.COLUMN_NAME_NAME, name);

                String image = listObject.getString("image");
                inserts.put(CharContentData.COLUMN_NAME_IMAGE, image);

                int isNew = listObject.getInt("new");
                inserts.put(CharContentData.COLUMN_NAME_NEW, isNew);

                String startDate = listObject.getString("start_date");
                inserts.put(CharContentData.COLUMN_NAME_START_DATE, startDate);

                int isCloseing = listObject.getInt("closing");
                inserts.put(CharContentData.COLUMN_NAME_CLOSING, isCloseing);

                String endDate = listObject.getString("end_date");
                inserts.put(CharContentData.COLUMN_NAME_END_DATE, endDate);

                // Each insertData call opens, writes, notifies and closes on its own; a rejected
                // row returns -1, is logged and is not counted.
                long insertId = insertData(uri, inserts);
                Log.d("debug insert sqlite", "rowId" + insertId);

                if (insertId != -1) {
                    insertCount++;
                }
            }

            return insertCount;

        } catch (JSONException e) {
            e.printStackTrace();
            BLog.e(this.getClass().getName(), e);
        }

        return insertCount;
    }

    @Override
    public boolean onCreate() {
        // Only the helper object is built here; the database file is opened later, by the first
        // getWritableDatabase call.
        if (mContext == null) {
            mContext = getContext();
        }
        mCharaDataHelper = new CharDataSQLiteOpenHelper(mContext);

        return true;
    }

    /**
     * Drops and recreates the char table, removing every cached row; no change notification is
     * sent, and failures are only logged.
     */
    public void clearAllData() {
        try {
            if (null == mCharaDataHelper) {
                mCharaDataHelper = new CharDataSQLiteOpenHelper(mContext);
            }
            SQLiteDatabase db = mCharaDataHelper.getWritableDatabase();
            mCharaDataHelper.dropTable(db);
            mCharaDataHelper.onCreate(db);

            db.close();

        } catch (Exception e) {
            BLog.e(this.getClass().getName(), e);
        }
    }

    /**
     * Returns a cursor over the table named by the first path segment, opened through a writable
     * handle that stays open so the cursor can be read. The cursor is registered for notifications
     * on uri, so its observers hear of changes notified on that URI. An unknown URI or any other
     * exception is logged and null is returned.
     */
    @Override
    public Cursor query(
            Uri uri,
            String[] propos,
            String s,
            String[] args,
            String s1) {
        try {
            this.isValidUri(uri);

            if (null == mCharaDataHelper) {
                mCharaDataHelper = new CharDataSQLiteOpenHelper(mContext);
            }

            SQLiteDatabase db = mCharaDataHelper.getWritableDatabase();
            List<String> pathSeg = uri.getPathSegments();
            String tablename = pathSeg.get(0);

            Cursor c;

            if (!(db instanceof SQLiteDatabase)) {
                c = db.query(tablename, propos, s, args, null, null, s1);
            } else {
                c = SQLiteInstrumentation.query((SQLiteDatabase) db, tablename, propos, s, args, null, null, s1);
            }

            //　设置主数据更改通知提醒，一旦数据更改，自动更新Cursor
            c.setNotificationUri(mContext.getContentResolver(), uri);

            return c;

        } catch (Exception e) {
            BLog.e(this.getClass().getName(), e);
        }

        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Always writes to the char table, whatever the path. Observers are notified on the URI with
     * the new row id appended, which ends in -1 if SQLite rejects the row. Returns null after any
     * exception, including an unknown URI.
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentValues)
    {
        try {
            this.isValidUri(uri);

            if (null == mCharaDataHelper) {
                mCharaDataHelper = new CharDataSQLiteOpenHelper(mContext);
            }

            SQLiteDatabase db = mCharaDataHelper.getWritableDatabase();
            Uri insertedUri;
            if (!(db instanceof SQLiteDatabase)) {
                // 向指定表中插入数据
                long rowId = db.insert(CharContentData.CHARA_TABLE_NAME, null, contentValues);

                insertedUri = ContentUris.withAppendedId(uri, rowId);
                mContext.getContentResolver().notifyChange(insertedUri, null);

            } else {
                long rowId = SQLiteInstrumentation.insert((SQLiteDatabase)db, CharContentData.CHARA_TABLE_NAME, null, contentValues);
                insertedUri = ContentUris.withAppendedId(uri, rowId);
                mContext.getContentResolver().notifyChange(insertedUri, null);
            }

            // Closing here means the next call opens the database again.
            db.close();
            return insertedUri;

        } catch (Exception e) {
            BLog.e(this.getClass().getName(), e);
        }

        return null;
    }

    /**
     * Does the same work as insert but returns the row id instead of a URI, or -1 after an
     * exception or a rejected row.
     */
    public long insertData(Uri uri, ContentValues contentValues)
    {
        try {
            this.isValidUri(uri);

            if (null == mCharaDataHelper) {
                mCharaDataHelper = new CharDataSQLiteOpenHelper(mContext);
            }

            SQLiteDatabase db = mCharaDataHelper.getWritableDatabase();
            long rowId;
            if (!(db instanceof SQLiteDatabase)) {
                // 向指定表中插入数据
                rowId = db.insert(CharContentData.CHARA_TABLE_NAME, null, contentValues);

                Uri insertedUri = ContentUris.withAppendedId(uri, rowId);
                mContext.getContentResolver().notifyChange(insertedUri, null);

            } else {
                rowId = SQLiteInstrumentation.insert((SQLiteDatabase)db, CharContentData.CHARA_TABLE_NAME, null, contentValues);
                Uri insertedUri = ContentUris.withAppendedId(uri, rowId);
                mContext.getContentResolver().notifyChange(insertedUri, null);
            }

            db.close();
            return rowId;

        } catch (Exception e) {
            BLog.e(this.getClass().getName(), e);
        }

        return -1;
    }


    /**
     * Deletes rows of the char table that match the selection; a null selection removes every row.
     * Notifies on the request URI even when nothing was deleted, and returns -1 after any
     * exception.
     */
    @Override
    public int delete( Uri uri, String s, String[] strings) {
        try {
            this.isValidUri(uri);

            if (null == mCharaDataHelper) {
                mCharaDataHelper = new CharDataSQLiteOpenHelper(mContext);
            }

            SQLiteDatabase db = mCharaDataHelper.getWritableDatabase();
            int deletedCount;
            if (!(db instanceof SQLiteDatabase)) {
                deletedCount = db.delete(CharContentData.CHARA_TABLE_NAME, s, strings);
            } else {
                deletedCount = SQLiteInstrumentation.delete((SQLiteDatabase)db, CharContentData.CHARA_TABLE_NAME, s, strings);
            }

            mContext.getContentResolver().notifyChange(uri, null);

            db.close();

            return deletedCount;

        } catch (Exception e) {
            BLog.e(this.getClass().getName(), e);
        }
        return -1;
    }

    /**
     * Unlike insert and delete, update takes its table name from the first path segment, which for
     * an accepted URI is char. Returns the number of changed rows, or -1 after any exception.
     */
    @Override
    public int update(
            Uri uri,
            ContentValues contentValues,
            String s,
            String[] strings) {
        try {
            this.isValidUri(uri);

            if (null == mCharaDataHelper) {
                mCharaDataHelper = new CharDataSQLiteOpenHelper(mContext);
            }

            SQLiteDatabase db = mCharaDataHelper.getWritableDatabase();
            int updatedCount;
            List<String> pathSeg = uri.getPathSegments();
            String tablename = pathSeg.get(0);
            if (!(db instanceof SQLiteDatabase)) {
                updatedCount = db.update(tablename, contentValues, s, strings);
            } else {
                updatedCount = SQLiteInstrumentation.update((SQLiteDatabase)db, tablename, contentValues, s, strings);
            }

            mContext.getContentResolver().notifyChange(uri, null);

            db.close();
            return updatedCount;

        } catch (Exception e) {
            BLog.e(this.getClass().getName(), e);
        }

        return -1;
    }

    /**
     * Throws IllegalArgumentException for any URI other than authority/char; each method here that
     * calls it catches the exception and returns null, -1 or false instead of letting it escape.
     */
    private void isValidUri(Uri uri) {
        Log.d("authority info ", CharDataSQLiteOpenHelper.AUTHORITY);
        int pathType = URI_MATCHER.match(uri);
        if (pathType == API_URI) {

        } else {
            throw new IllegalArgumentException("Unknown URI : " + uri);
        }
    }
}

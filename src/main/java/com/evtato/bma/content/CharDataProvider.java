/*
 * Caches paged char list responses in a local SQLite table and rebuilds them as JSON.
 * insertCharDataByJsonString deletes the rows for a page's dataid range and r/c pair, then inserts
 * one row per list entry. isExistRequestData checks whether a selection holds the expected count
 * and removes a partial set. The getExitData methods read rows back into a head/data/list JSON
 * shape. All database work goes through query, insertData, delete and update; each validates the
 * URI, lazily builds the shared helper and notifies observers. Errors are logged and returned as
 * null, -1, false or 0 instead of being thrown.
 */
package com.evtato.bma.content;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 문자 정보에 관한 콘텐츠 프로바이더 구현
 *
 */
@SuppressWarnings("PMD.ExcessiveClassLength")
public class CharDataProvider extends ContentProvider {

	/**
	 * 콘텐츠 프로바이더 콘텐츠 URI 구분자.
	 */
	private static final UriMatcher	URI_MATCHER		= new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * Match code for the char table URI; isValidUri rejects any URI that does not map to it.
	 */
	private static int				API_URI			= 1 ;
	static {
		// Registers authority/char, so only URIs whose first path segment is the table name pass
		// validation; query and update read the table name back from that segment.
		URI_MATCHER.addURI(CharDataSQLiteOpenHelper.AUTHORITY, CharContentData.CHARA_TABLE_NAME, API_URI);
	}
	
	/**
	 * Set only by the one-argument constructor; helper creation and change notifications read this
	 * field rather than getContext().
	 */
	private Context					mContext;
	/**
	 * Created by onCreate or by the first data method that finds it null. It is closed after
	 * reads, so later calls reopen the database through getWritableDatabase.
	 */
	private CharDataSQLiteOpenHelper	mCharaDataHelper;

	public CharDataProvider(Context _Context) {
		this.mContext = _Context;
	}
	
	public CharDataProvider() {
	}
	
	/**
     * 조건에 맞는 저장 데이터 수가 요청 수와 같은지 확인한다.
     * 다르면 해당 데이터를 삭제한다.
     */
    public boolean isExistRequestData(Uri _Uri, int page_count, String[] _projection, String _where, String[] _selectionArgs, String _sortOrder) {
    	// Returns true only when the selection holds exactly page_count rows; any exception,
    	// including a null cursor from query, yields false.
    	try {
    		Cursor _checkCursor = query(_Uri, _projection, _where, _selectionArgs, _sortOrder);
    		
			//총 데이터 수 확인.
			int _totalDataCount = _checkCursor.getCount();
			// Writes rows to the debug log as column:value pairs; this loop does not affect the
			// result.
			if(_checkCursor.moveToFirst()) {
				while(_checkCursor.moveToNext()) {
	    			int _cnt = _checkCursor.getColumnCount();
	    			String save_data = null;
			    	for (int j = 0; j < _cnt; j++) {
			            int type = _checkCursor.getType(j);
			            String col_name = _checkCursor.getColumnName(j);
			            // Only the four typed cases append text, so a NULL column adds nothing to
			            // the line.
			            if (type == Cursor.FIELD_TYPE_BLOB) {
			            	save_data = save_data + col_name + ":" + _checkCursor.getBlob(j) + " ";
			            } else if (type == Cursor.FIELD_TYPE_STRING) {
			            	save_data = save_data + col_name + ":" + _checkCursor.getString(j) + " ";
			            } else if (type == Cursor.FIELD_TYPE_INTEGER) {
			            	save_data = save_data + col_name + ":" + _checkCursor.getInt(j) + " ";
			            } else if(type == Cursor.FIELD_TYPE_FLOAT) {
			            	save_data = save_data + col_name + ":" + _checkCursor.getFloat(j) + " ";
			            }
			        }
			    	Log.d("sql data dabug", save_data);
	            }
			}
			// The cursor and helper are both closed before the decision, so the delete below
			// reopens the database through the helper.
			_checkCursor.close();
    		mCharaDataHelper.close();
    		
			// Example: page_count 20 with 20 stored rows returns true; 7 rows are deleted and
			// false is returned; 0 rows means nothing is deleted and the result is still false.
			if(page_count == _totalDataCount) {
				return true;
			} else {
				//데이터에 일부 문제가 있는 상태(이어받기 처리를 중단하고 Request 를 재수행한다.
				if(_totalDataCount != 0) {
					_checkCursor.close();
					mCharaDataHelper.close();
					// Deletes with the same selection that was counted, so the next store of this
					// page starts from no rows.
					int deleteCount = delete(_Uri, _where, _selectionArgs);
					Log.d("debug volley", "delete count:" + deleteCount);
				}
				return false;
			}
    	} catch (Exception e) {
    		BLog.e(getClass().getName(), e, new Object[0]);
    		return false;
    	}
    }
	
	/**
	 * Reads the selected rows into head.status_code, data.list and returns that JSON as a string,
	 * or null on a JSON error. The projection must include all eight columns read here, because
	 * getColumnIndex returns -1 for a missing one and the read then fails. A null cursor from a
	 * failed query also gives null.
	 */
	public String getExitDataByJsonString(Uri _Uri, String[] _projection, String _where, String[] _selectionArgs, String _sortOrder) {
		JSONObject rootJson = new JSONObject();
		JSONObject headJson = new JSONObject();
		String retJson = null;	
		try {
			// status_code is the string "0" whatever rows are found; an empty selection still
			// yields an empty list.
			headJson.put("status_code", "0");
			rootJson.put("head", headJson);
			
			Cursor _Cursor = query(_Uri, _projection, _where, _selectionArgs, _sortOrder);
			if (_Cursor == null) {
				return null;
			}
			JSONArray charalistJson = new JSONArray();
			while(_Cursor.moveToNext()) {
				JSONObject jobj = new JSONObject();
				jobj.put(CharContentData.COLUMN_NAME_CONTENTS_TYPE, _Cursor.getInt(_Cursor.getColumnIndex(CharContentData.COLUMN_NAME_CONTENTS_TYPE)));
				jobj.put(CharContentData.COLUMN_NAME_TTLMMM_C, _Cursor.getInt(_Cursor.getColumnIndex(CharContentData.COLUMN_NAME_TTLMMM_C)));
				jobj.put(CharContentData.COLUMN_NAME_NAME, _Cursor.getString(_Cursor.getColumnIndex(CharContentData.COLUMN_NAME_NAME)));	
				jobj.put(CharContentData.COLUMN_NAME_IMAGE, _Cursor.getString(_Cursor.getColumnIndex(CharContentData.COLUMN_NAME_IMAGE)));
				// Dates go out exactly as their stored strings, while new and closing go out as
				// ints.
				jobj.put(CharContentData.COLUMN_NAME_START_DATE, _Cursor.getString(_Cursor.getColumnIndex(CharContentData.COLUMN_NAME_START_DATE)));
				jobj.put(CharContentData.COLUMN_NAME_END_DATE, _Cursor.getString(_Cursor.getColumnIndex(CharContentData.COLUMN_NAME_END_DATE)));
				jobj.put(CharContentData.COLUMN_NAME_NEW, _Cursor.getInt(_Cursor.getColumnIndex(CharContentData.COLUMN_NAME_NEW)));
				jobj.put(CharContentData.COLUMN_NAME_CLOSING, _Cursor.getInt(_Cursor.getColumnIndex(CharContentData.COLUMN_NAME_CLOSING)));
				charalistJson.put(jobj);
			}
			JSONObject dataJson = new JSONObject();
			dataJson.put("list", charalistJson);
			rootJson.put("data", dataJson);
			
			Log.d("rebuild jsonString", "JSON rebuild " + ((!(rootJson instanceof JSONObject)) ? rootJson.toString() : JSONObjectInstrumentation.toString((JSONObject) rootJson)));
			// Closing the helper closes the shared database; the next data call reopens it.
			_Cursor.close();
			mCharaDataHelper.close();
			retJson = ((!(rootJson instanceof JSONObject)) ? rootJson.toString() : JSONObjectInstrumentation.toString((JSONObject) rootJson));
		} catch (JSONException e) {
			e.printStackTrace();
    		BLog.e(getClass().getName(), e, new Object[0]);
			retJson = null;
		}
		return retJson;
	}
	
	/**
	 * Returns the same rows and JSON shape as getExitDataByJsonString, but as the JSONObject
	 * itself; on a JSON error it closes the helper and returns null.
	 */
	public JSONObject getExitDataByJsonObject(Uri _Uri, String[] _projection, String _where, String[] _selectionArgs, String _sortOrder) {
		JSONObject rootJson = new JSONObject();
		JSONObject headJson = new JSONObject();
		
		try {
			headJson.put("status_code", "0");
			rootJson.put("head", headJson);
			
			Cursor _Cursor = query(_Uri, _projection, _where, _selectionArgs, _sortOrder);
			if (_Cursor == null) {
				return null;
			}
			JSONArray charalistJson = new JSONArray();
			while(_Cursor.moveToNext()) {
				JSONObject jobj = new JSONObject();
				jobj.put(CharContentData.COLUMN_NAME_CONTENTS_TYPE, _Cursor.getInt(_Cursor.getColumnIndex(CharContentData.COLUMN_NAME_CONTENTS_TYPE)));
				jobj.put(CharContentData.COLUMN_NAME_TTLMMM_C, _Cursor.getInt(_Cursor.getColumnIndex(CharContentData.COLUMN_NAME_TTLMMM_C)));
				jobj.put(CharContentData.COLUMN_NAME_NAME, _Cursor.getString(_Cursor.getColumnIndex(CharContentData.COLUMN_NAME_NAME)));	
				jobj.put(CharContentData.COLUMN_NAME_IMAGE, _Cursor.getString(_Cursor.getColumnIndex(CharContentData.COLUMN_NAME_IMAGE)));
				jobj.put(CharContentData.COLUMN_NAME_START_DATE, _Cursor.getString(_Cursor.getColumnIndex(CharContentData.COLUMN_NAME_START_DATE)));
				jobj.put(CharContentData.COLUMN_NAME_END_DATE, _Cursor.getString(_Cursor.getColumnIndex(CharContentData.COLUMN_NAME_END_DATE)));
				jobj.put(CharContentData.COLUMN_NAME_NEW, _Cursor.getInt(_Cursor.getColumnIndex(CharContentData.COLUMN_NAME_NEW)));
				jobj.put(CharContentData.COLUMN_NAME_CLOSING, _Cursor.getInt(_Cursor.getColumnIndex(CharContentData.COLUMN_NAME_CLOSING)));
				charalistJson.put(jobj);
			}
			JSONObject dataJson = new JSONObject();
			dataJson.put("list", charalistJson);
			rootJson.put("data", dataJson);
			
			Log.d("rebuild jsonString", "JSON rebuild " + ((!(rootJson instanceof JSONObject)) ? rootJson.toString() : JSONObjectInstrumentation.toString((JSONObject) rootJson)));
			_Cursor.close();
			mCharaDataHelper.close();
		} catch (JSONException e) {
			e.printStackTrace();
			mCharaDataHelper.close();
    		BLog.e(getClass().getName(), e, new Object[0]);
			rootJson = null;
		}
		return rootJson;
	}
	
	/**
	 * 페이지 범위의 기존 데이터를 삭제한 뒤 응답 JSON 의 목록을 디비에 저장한다.
	 *
	 * @param _Uri
	 * @param _registData 응답 JSON 문자열
	 * @param _page "시작,개수" 형식의 페이지 정보
	 * @param r
	 * @param c
	 * @return 저장한 행 수
	 */
	public int insertCharDataByJsonString(Uri _Uri, String _registData, String _page, String r, String c) {
		// Counts each row that insertData stored, skipping inserts that return -1; after an
		// exception it holds the rows stored so far.
		int insertCount = 0;
		try {
			//데이터 삭제(S=================).
			String[] _page_words = _page.split(",");
			String page_start_s = _page_words[0];
			String page_count_s = _page_words[1];
			// Clears the half-open dataid range [start, start+count) for this c and r. Example:
			// _page "20,10" deletes dataid 20 through 29.
			int deleteCount = delete(_Uri, CharContentData.COLUMN_NAME_C + " = ? AND " + CharContentData.COLUMN_NAME_R + " = ? AND " + 
					CharContentData.COLUMN_NAME_DATA_ID + " >= ? AND " + CharContentData.COLUMN_NAME_DATA_ID + " < ?", new String[]{c, r, page_start_s, String.valueOf(Integer.valueOf(page_start_s) + Integer.valueOf(page_count_s))});
			Log.d("debug delete before insert data", "deleteCount:" + deleteCount);

    		// The delete already ran before parsing, so malformed JSON leaves the page range empty
    		// and the method returns 0.
    		JSONObject _CharObject = new JSONObject(_registData);
    		JSONObject data_jobj = _CharObject.getJSONObject("data");

    		//페이지 파라메터 데이터 셋.
			int _total = data_jobj.getInt(CharContentData.COLUMN_NAME_TOTAL);
			JSONArray charalistJson = data_jobj.getJSONArray("list");
			
			//데이터 id
        	String[] _page_row_data = _page.split(",");
			// Numbering starts at the page start and follows the list length: three entries with
			// _page "20,10" get dataid 20, 21 and 22.
			int _dataId = Integer.valueOf( _page_row_data[0]);
			int idx = 0;
    		//insert data.
    		while(idx < charalistJson.length()) {
    			JSONObject obj = charalistJson.getJSONObject(idx);
				ContentValues _values = new ContentValues();
				_values.put(CharContentData.COLUMN_NAME_DATA_ID, _dataId++);
				// Stores the java.util.Date toString text at insert time, not a SQL date value.
				_values.put(CharContentData.COLUMN_NAME_SAVE_DATE, new Date().toString());
				
				// r and c arrive as strings and are stored as ints; a non-numeric value throws
				// NumberFormatException out of this method.
				_values.put(CharContentData.COLUMN_NAME_R, Integer.valueOf(r));
				_values.put(CharContentData.COLUMN_NAME_C, Integer.valueOf(c));
				_values.put(CharContentData.COLUMN_NAME_TOTAL, _total);
				// Every entry needs all eight keys; a missing key throws JSONException, which ends
				// the loop and returns the count so far.
				_values.put(CharContentData.COLUMN_NAME_CONTENTS_TYPE, obj.getInt(CharContentData.COLUMN_NAME_CONTENTS_TYPE));
				_values.put(CharContentData.COLUMN_NAME_TTLMMM_C, obj.getInt(CharContentData.COLUMN_NAME_TTLMMM_C));
				_values.put(CharContentData.COLUMN_NAME_NAME, obj.getString(CharContentData.COLUMN_NAME_NAME));	
				_values.put(CharContentData.COLUMN_NAME_IMAGE, obj.getString(CharContentData.COLUMN_NAME_IMAGE));
				_values.put(CharContentData.COLUMN_NAME_NEW, obj.getInt(CharContentData.COLUMN_NAME_NEW));
				_values.put(CharContentData.COLUMN_NAME_START_DATE, obj.getString(CharContentData.COLUMN_NAME_START_DATE));
				_values.put(CharContentData.COLUMN_NAME_CLOSING, obj.getInt(CharContentData.COLUMN_NAME_CLOSING));
				_values.put(CharContentData.COLUMN_NAME_END_DATE, obj.getString(CharContentData.COLUMN_NAME_END_DATE));
				// Each insert opens and closes the database on its own and sends its own change
				// notification.
				long rowId = insertData(_Uri, _values);
				Log.d("debug insert sqlite", "rowId" + rowId);
				if(rowId != -1) {
					insertCount++;
				}
				idx++;
    		}
		} catch (JSONException ex) {
			ex.printStackTrace();
    		BLog.e(getClass().getName(), ex, new Object[0]);
		}
		return insertCount;
	}
	
	/**
	 * Builds the helper from mContext; the database itself is opened later by getWritableDatabase
	 * in the data methods.
	 */
	@Override
	public boolean onCreate() {
		mCharaDataHelper = new CharDataSQLiteOpenHelper(mContext);
		return true;
	}

	
	/**
	 * Empties the table by calling the helper's dropTable and then its onCreate on the same
	 * writable database, then closes it; failures are only logged.
	 */
	public void clearAllData() {
		try {
    		if(mCharaDataHelper == null) {
    			mCharaDataHelper = new CharDataSQLiteOpenHelper(mContext);
    		}
    		SQLiteDatabase db = mCharaDataHelper.getWritableDatabase();
    		mCharaDataHelper.dropTable(db);
    		mCharaDataHelper.onCreate(db);
    		db.close();
    	} catch (Exception e) {
    		BLog.e(getClass().getName(), e, new Object[0]);
    	}
	}
	
	/**
	 * Queries the table named by the URI's first segment and registers the cursor for changes on
	 * that URI. Returns null on any failure. The database stays open because the cursor reads from
	 * it.
	 */
	@Override
	public Cursor query(Uri _Uri, String[] _projection, String _where, String[] _selectionArgs, String _sortOrder) {
		Cursor _Cursor = null;
		try {
			isValidUri(_Uri);
			
			if(mCharaDataHelper == null) {
				mCharaDataHelper = new CharDataSQLiteOpenHelper(mContext);
			}
    		
    		SQLiteDatabase _db = mCharaDataHelper.getWritableDatabase();
			// get(0) is the table name because isValidUri accepts only the char path.
			String _tableName = _Uri.getPathSegments().get(0);
			
    		_Cursor = (!(_db instanceof SQLiteDatabase)) ? _db.query(_tableName, //조회할 테이블 명
				    		_projection, 				//조회 컬럼들  
				    		_where, 		//조건절.
				    		_selectionArgs, 		//조건절에서 object 쓰는 대신 값입력(?).
				    		null, 		//그룹핑.
				    		null, 		//having.
				    		_sortOrder) : SQLiteInstrumentation.query((SQLiteDatabase) _db, _tableName, //조회할 테이블 명
				    				_projection, 				//조회 컬럼들  
				    				_where, 		//조건절.
				    				_selectionArgs, 		//조건절에서 object 쓰는 대신 값입력(?).
				    				null, 		//그룹핑.
				    				null, 		//having.
				    				_sortOrder);
    		
    		// Observers of _Uri are notified when insert, delete or update call notifyChange on a
    		// matching URI.
    		_Cursor.setNotificationUri(mContext.getContentResolver(), _Uri);

    	} catch (Exception e) {
    		BLog.e(getClass().getName(), e, new Object[0]);
    		return null;
    	}
		return _Cursor;
	}

	/**
	 * Returns null for every URI, so no MIME type is reported.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Writes to the char table whatever the URI path, appends the returned row id to the URI and
	 * notifies observers. If SQLite returns -1, the URI ends in -1. Any exception returns null.
	 */
	@Override
	public Uri insert(Uri _Uri, ContentValues _values) {
		Uri rUri = null;
		
    	try {
    		isValidUri(_Uri);
    		
    		if(mCharaDataHelper == null) {
    			mCharaDataHelper = new CharDataSQLiteOpenHelper(mContext);
    		}
    		
    		SQLiteDatabase db = mCharaDataHelper.getWritableDatabase();
    		long rowid = (!(db instanceof SQLiteDatabase)) ? db.insert(CharContentData.CHARA_TABLE_NAME, null, _values) : SQLiteInstrumentation.insert((SQLiteDatabase) db, CharContentData.CHARA_TABLE_NAME, null, _values);
    		rUri = ContentUris.withAppendedId(_Uri, rowid);
    		mContext.getContentResolver().notifyChange(rUri, null);

    		db.close();
    	} catch (Exception e){
    		BLog.e(getClass().getName(), e, new Object[0]);
    		return null;
		}
    	return rUri;
	}
	
	
	/**
	 * Does the same insert as insert() but returns the raw row id, or -1 on failure;
	 * insertCharDataByJsonString calls it once per entry.
	 */
	public long insertData(Uri _Uri, ContentValues _values) {
    	long rowid = -1;
    	try {
    		isValidUri(_Uri);
    		
    		if(mCharaDataHelper == null) {
    			mCharaDataHelper = new CharDataSQLiteOpenHelper(mContext);
    		}
    		SQLiteDatabase db = mCharaDataHelper.getWritableDatabase();
    		rowid = (!(db instanceof SQLiteDatabase)) ? db.insert(CharContentData.CHARA_TABLE_NAME, null, _values) : SQLiteInstrumentation.insert((SQLiteDatabase) db, CharContentData.CHARA_TABLE_NAME, null, _values);
    		Uri rUri = ContentUris.withAppendedId(_Uri, rowid);
    		mContext.getContentResolver().notifyChange(rUri, null);
    		
    		db.close();
    	} catch (Exception e){
    		BLog.e(getClass().getName(), e, new Object[0]);
    		return -1;
		}
    	return rowid;
	}

	/**
	 * Returns the deleted count, or -1 on failure, and notifies observers of _Uri itself; a null
	 * _where deletes every row.
	 */
	@Override
	public int delete(Uri _Uri, String _where, String[] _selectionArgs) {
		int deleteCnt = -1;
	
		try	{
    		isValidUri(_Uri);
    		
    		if(mCharaDataHelper == null) {
    			mCharaDataHelper = new CharDataSQLiteOpenHelper(mContext);
    		}
    		
    		//디비 삭제 작업.
    		SQLiteDatabase db = mCharaDataHelper.getWritableDatabase();
    		deleteCnt = (!(db instanceof SQLiteDatabase)) ? db.delete(CharContentData.CHARA_TABLE_NAME, _where, _selectionArgs) :
				SQLiteInstrumentation.delete((SQLiteDatabase) db, CharContentData.CHARA_TABLE_NAME, _where, _selectionArgs);
    		mContext.getContentResolver().notifyChange(_Uri, null);
    		db.close();
		} catch (Exception e) {
			BLog.e(getClass().getName(), e, new Object[0]);
			return -1;
		}
		return deleteCnt;
	}

	/**
	 * Unlike insert and delete, takes the table from the URI's first segment; returns the updated
	 * count, or -1 on failure.
	 */
	@Override
	public int update(Uri _Uri, ContentValues _values, String _where, String[] _selectionArgs) {
		int updcnt = -1;
		try	{
    		isValidUri(_Uri);
    		
    		if(mCharaDataHelper == null) {
    			mCharaDataHelper = new CharDataSQLiteOpenHelper(mContext);
    		}
    		
    		//디비 수정 작업.
    		SQLiteDatabase db = mCharaDataHelper.getWritableDatabase();
			String _tableName = _Uri.getPathSegments().get(0);
    		updcnt = (!(db instanceof SQLiteDatabase)) ? db.update(_tableName, _values, _where, _selectionArgs) : SQLiteInstrumentation.update((SQLiteDatabase) db, _tableName, _values, _where, _selectionArgs);
    		mContext.getContentResolver().notifyChange(_Uri, null);
    		db.close();
		} catch (Exception e) {
			BLog.e(getClass().getName(), e, new Object[0]);
			return -1;
		}
		return updcnt;
	}
	
	/**
	 * Throws IllegalArgumentException for any unregistered URI; every caller catches it and
	 * returns its own failure value.
	 */
	private void isValidUri(Uri uri) {
		Log.d("authority info ", CharDataSQLiteOpenHelper.AUTHORITY);
		if(URI_MATCHER.match(uri) != API_URI) {
			throw new IllegalArgumentException("Unknown URI : " + uri);
		}
    }

}

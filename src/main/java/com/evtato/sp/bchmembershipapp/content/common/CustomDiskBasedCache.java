/*
 * Extends Volley's DiskBasedCache so that every cache key is normalized before it reaches the file
 * cache. Responses whose URL path has a "char" segment also keep their body in SQLite through
 * CharDataProvider. Ordinary keys lose only the auth_code parameter, while char keys lose both
 * auth_code and limit, so one file entry covers every page range of the same char request. put
 * writes the char body to SQLite and leaves only marker bytes in the file entry; get rebuilds the
 * body from SQLite for the requested dataid range, but only while that file entry still exists.
 * Every key-taking method routes through the same accessToSQLite check, so a given key always maps
 * to the same file.
 */
package com.evtato.sp.bchmembershipapp.content.common;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;
import com.evtato.common.util.BLog;
import com.evtato.sp.bchmembershipapp.content.CharDataProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Disk cache implementation of cache interface. Cache maps would be written
 * as file in disk-cache role. All the files are assigned with the ROOT PTH
 * passed as argument at initialize. Responses of the "char" interface are
 * additionally stored in SQLite through CharDataProvider.
 *
 */
public class CustomDiskBasedCache extends DiskBasedCache {

	/**
	 * Needed by CharDataProvider in put, get and clear; only the three-argument constructor sets
	 * it.
	 */
	private Context context = null;

	/**
	 * constructor
	 * 
	 * Be constructed with root directory used by cache
	 * file's storing.
	 * 
	 * @param rootDirectory
	 *            the essential argument for the disk cache
	 */
	public CustomDiskBasedCache(File rootDirectory) {
		super(rootDirectory);
	}

	/**
	 * constructor
	 * 
	 * Be constructed with root directory used by cache
	 * file's storing and limited cache size.
	 * 
	 * @param rootDirectory
	 *            the essential argument for the disk cache
	 * @param maxCacheSizeInBytes
	 *            max size as the bytes unit
	 */
	public CustomDiskBasedCache(File rootDirectory, int maxCacheSizeInBytes, Context context) {
		super(rootDirectory, maxCacheSizeInBytes);
		this.context = context;
		Log.d("custom cache", "CustomDiskBasedCache root:" + rootDirectory.getAbsolutePath() + " macCacheSize" + maxCacheSizeInBytes);
	}

	/**
	 * getter
	 * 
	 * Get cache mapped file for key argument.
	 */
	@Override
	public File getFileForKey(String key) {
		try {
			if (accessToSQLite(key)) {
				// use SQLite
				Log.d("debug char info", "DebugChar getFileForKey");
				// Uses the same normalized key as put, so the file returned is the one holding the
				// char entry's headers and marker data.
				return super.getFileForKey(cutAuthCodeAndLimit(key));
			}
			else {
				Log.d("custom cache", "CustomDiskBasedCache getFileForKey key:" + key);
				// use filecache
				return super.getFileForKey(cutAuthCode(key));
			}
		}
		catch (Exception e) {
			BLog.e(getClass().getName(), e);
			return null;
		}
	}

	/**
	 * putter
	 * 
	 * Push entry data to the disk cache of key map,
	 */
	@Override
	public synchronized void put(String key, Entry entry) {
		try {
			Log.d("entry debug", "entry.header" + entry.responseHeaders);
			if (accessToSQLite(key)) {// SQLiteに接続

				Log.d("debug char info", "DebugChar put");

				// 引数：entryに押しやられているdataにJSON形式の文字列格納されてる
				// data-->string-->database
				CharDataProvider provider = new CharDataProvider(context);
				// Reads uri, limit, r and c from the full, unstripped key; if the key has no
				// auth_code this is null, the resulting exception is logged by the outer catch,
				// and nothing is stored.
				CharIFData cId = getRegistParams(key);
				try {
					provider.insertCharDataByJsonString(cId.uri, new String(entry.data, "UTF-8"), cId.limit, cId.r, cId.c);
				}
				catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					Log.d("debug info", "occur convert String error at body data");
					// The decoding failure happens before the insert call, so neither an SQLite
					// row nor a file entry is written.
					return;
				}
				// The file entry keeps the headers and expiry data of the char response while the
				// body lives only in SQLite; get replaces these marker bytes before returning.
				entry.data = "convertSQL".getBytes();
				String cutKey = cutAuthCodeAndLimit(key);
				Log.d("debug info volley", "save key:" + cutKey);
				// SQLiteでためてもcache作るようにする
				super.put(cutKey, entry);
			}
			else {// filecacheに接続
				Log.d("custom cache", "CustomDiskBasedCache put key:" + key + " entry:" + entry);
				super.put(cutAuthCode(key), entry);
			}
		}
		catch (Exception e) {
			BLog.e(getClass().getName(), e);
			return;
		}
	}

	/**
	 * setter
	 * 
	 * invalidate the file mapped by the key item.
	 */
	@Override
	public synchronized void invalidate(String key, boolean fullExpire) {
		try {
			if (accessToSQLite(key)) {
				// is access SQLite
				Log.d("debug char info", "DebugChar invalidate");
				super.invalidate(cutAuthCodeAndLimit(key), fullExpire);
			}
			else {
				// use filecache
				Log.d("custom cache", "CustomDiskBasedCache invalidate :" + key + " fullExpire:" + fullExpire);
				super.invalidate(cutAuthCode(key), fullExpire);
			}
		}
		catch (Exception e){
			BLog.e(getClass().getName(), e);
		}
	}

	/**
	 * eraser
	 * 
	 * All the caches would be cleared by this.
	 */
	@Override
	public synchronized void clear() {
		Log.d("custom cache", "CustomDiskBasedCache clear");
		super.clear();
		// sqliteから全部消す
		CharDataProvider provider = new CharDataProvider(context);
		// Runs after the file cache is cleared, so both stores are emptied together.
		provider.clearAllData();
	}

	/**
	 * getter
	 * 
	 * Get the mapped data as entry format by key item designated.
	 */
	@Override
	public synchronized Entry get(String key) {
		try {
			if (accessToSQLite(key)) {
				// is access SQLite
				Log.d("debug char info", "DebugChar get");
				CharDataProvider provider = new CharDataProvider(context);
				CharIFData cId = getRegistParams(key);

				// 前回キャッシュしたデータがfilecachから取得できるかをチェック
				// もし取得できたなら、SQLiteからデータを取得する
				String cutKey = cutAuthCodeAndLimit(key);
				Log.d("debug info volley", "get key:" + cutKey);
				Entry fileEntry = null;
				try {
					// The file entry acts as the presence and expiry record: a missing or
					// unreadable file means a miss, even if SQLite still has rows.
					fileEntry = super.get(cutKey);
				}
				catch (Exception e) {

				}
				if (fileEntry == null) {
					Log.d("debug info", "cach file is not exist");
					fileEntry = null;
					return fileEntry;
				}

				// is check data exit
				String[] splitLimit = cId.limit.split(",");
				String start = splitLimit[0];
				String end = String.valueOf(Integer.valueOf(splitLimit[0]) + Integer.valueOf(splitLimit[1]));

				// item limit is exist limit point
				String[] itemClum = { "*" };
				// The order must match the placeholders in the selection string: c, r, start, end.
				String[] selectArgs = { cId.c, cId.r, start, end };

				CharIFData cIF = cId;
				// The requested count (the second limit value) is passed along with the range
				// query; the body is rebuilt only when CharDataProvider reports the data as
				// present.
				if (provider.isExistRequestData(cIF.uri, Integer.valueOf(splitLimit[1]), itemClum,
						"c = ? AND r = ? AND dataid >= ? AND dataid < ?", selectArgs, "dataid")) {
					if (fileEntry == null) {
						Log.d("debug info", "entry is null");
						fileEntry = null;
						return fileEntry;
					}
					Log.d("debug char info", "DebugChar get exist");
					CharDataProvider cDP = provider;

					String setJsonString = cDP.getExitDataByJsonString(cIF.uri, itemClum,
							"c = ? AND r = ? AND dataid >= ? AND dataid < ?", selectArgs, "dataid");
					Log.d("debug info", "setJsonString :" + setJsonString);
					try {
						// The marker bytes are replaced with the JSON text read back from SQLite,
						// so callers see a normal response body.
						fileEntry.data = setJsonString.getBytes("UTF-8");
					}
					catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				else {
					// Returning null reports a cache miss, so Volley fetches this page from the
					// network.
					Log.d("debug char info", "DebugChar get no exist");
					fileEntry = null;
					return fileEntry;
				}
				return fileEntry;
			}
			else {
				// use filecache
				Log.d("custom cache", "CustomDiskBasedCache get :" + key);
				// Ordinary keys have only auth_code removed, so requests that differ only in that
				// parameter share one entry.
				Entry entry = super.get(cutAuthCode(key));
				if (entry == null) {
					Log.d("debug", "CustomDiskBasedCache get Entri is null");
				}
				else {
					Log.d("debug", "CustomDiskBasedCache getEntri is exist");
				}
				return entry;
			}
		}
		catch (Exception e) {
			BLog.e(getClass().getName(), e);
			return null;
		}
	}

	/**
	 * initializer
	 * 
	 * Initialize and prepare cache conditions of under root-directory which has
	 * already been set by ascending classes.
	 */
	@Override
	public synchronized void initialize() {
		Log.d("custom cache", "CustomDiskBasedCache initialize");
		super.initialize();
	}

	/**
	 * deleter
	 * 
	 * Remove the file by the key item designated.
	 */
	@Override
	public synchronized void remove(String key) {
		try {
			if (accessToSQLite(key)) {
				Log.d("debug char info", "DebugChar remove");
				// Uses the same normalization as put, so the entry removed is the one put wrote.
				super.remove(cutAuthCodeAndLimit(key));
			}
			else {
				Log.d("custom cache", "CustomDiskBasedCache remove :" + key);
				super.remove(cutAuthCode(key));
			}
		}
		catch (Exception e) {
			BLog.e(getClass().getName(), e);
		}
	}

	// - - - - - - - - - - - - --- - - - - - - - - - - - -- - - - - - - - -
	// others
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	/**
	 * リクエストのパラメータのauth_codeを切り取る
	 * 
	 * @param param
	 * @return
	 */
	private String cutAuthCode(String param) {
		try {
			int index = param.indexOf("auth_code");
			// athu_codeが存在しているばあい
			if (index != -1) {
				// auth_codeが存在してる場合で&が存在している場合
				int andIndex = param.indexOf("&", index);
				String s1;
				String s2;
				if (andIndex != -1) {// "&"が存在している
					s1 = param.substring(0, index);
					s2 = param.substring(andIndex + 1, param.length());
				}
				else {
					s1 = param.substring(0, index);
					s2 = null;
				}
				param = s1 + s2;
			}
			return param;
		}
		catch (Exception e) {
			BLog.e(getClass().getName(), e);
			return null;
		}
	}

	/**
	 * リクエストのパラメータのauth_code,limitを切り取る
	 * 
	 * @param param
	 * @return
	 */
	private String cutAuthCodeAndLimit(String param) {
		try {
			// Applies the same cut to limit once auth_code is gone; on an exception the unmodified
			// key is returned rather than null.
			String cutParam = cutAuthCode(param);
			int index = cutParam.indexOf("limit");
			// limitが存在しているばあい
			if (index != -1) {
				// limitが存在してる場合で&が存在している場合
				int andIndex = cutParam.indexOf("&", index);
				String s1;
				String s2;
				if (andIndex != -1) {// 文字列が"&"が存在している
					s1 = cutParam.substring(0, index);
					s2 = cutParam.substring(andIndex + 1, cutParam.length());
				}
				else {
					s1 = cutParam.substring(0, index);
					s2 = null;
				}
				cutParam = s1 + s2;
			}
			return cutParam;
		}
		catch (Exception e) {
			BLog.e(getClass().getName(), e);
			return param;
		}

	}

	/**
	 * char用判定
	 * アクセスするのはcontentかfilecacheかを判定する
	 * 
	 * @param urlCache
	 * @return true:content false:filecache
	 */
	private boolean accessToSQLite(String urlCache) {
		try {
			// Returns true only when a path segment equals "char" exactly, e.g. /1.0.0/char
			// matches while /charts does not; a parse failure counts as a file-cache key.
			Uri uri = Uri.parse(urlCache);
			if (uri == null) {
				return false;
			}
			List<String> segmentKey = uri.getPathSegments();
			for (String segment : segmentKey) {
				if (segment.equals("char")) {
					Log.d("debug", "access char if");
					return true;
				}
			}
			return false;
		}
		catch (Exception e) {
			BLog.e(getClass().getName(), e);
			return false;
		}
	}

	private CharIFData getRegistParams(String paramCache) {
		try {
			int index = paramCache.indexOf("auth_code");
			String s1;
			String url = null;
			if (index != -1) {
				s1 = paramCache.substring(0, index - 1);
				url = s1;
			}
			if (url == null) {
				return null;
			}
			// uri生成
			CharIFData cId = new CharIFData();
			cId.uri = Uri.parse(url.replace("http://", "content://").replace("/1.0.0", ""));// content providerでaccess用に整形

			/* limit,r,cの取得 */
			Uri uri = Uri.parse(paramCache);
			// A parameter absent from the key leaves its field null.
			Set<String> keys = uri.getQueryParameterNames();
			for (String key : keys) {
				if (key.equals("r")) {
					cId.r = uri.getQueryParameter(key);
				}
				else if (key.equals("c")) {
					cId.c = uri.getQueryParameter(key);
				}
				else if (key.equals("limit")) {
					cId.limit = uri.getQueryParameter(key);// 取得しに行くdataIdの範囲
				}

			}
			return cId;
		}
		catch (Exception e) {
			BLog.e(getClass().getName(), e);
			return null;
		}
	}

	/**
	 * Holds what getRegistParams extracts from a char key: the content uri, the c and r filters
	 * and the limit range string.
	 */
	private class CharIFData {
		public Uri uri;
		public String c;
		public String r;
		public String limit;
	}

	/*
	 * JSONからbyte型を取得
	 */
	private byte[] getByteObjectFromJSONObject(JSONObject jsonObject) {
		// Serializes the object with Java object serialization; returns null if writing fails.
		byte[] buf = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(jsonObject);
			oos.close();
			bos.close();

			buf = bos.toByteArray();
		}
		catch (IOException e) {
			e.printStackTrace();
			BLog.e(getClass().getName(), e);
		}

		return buf;
	}

}

/*
 * Extends Volley's DiskBasedCache so that responses for URLs with a "char" path segment are split
 * between two stores. The JSON body is written as rows through CharDataProvider, while the file
 * cache keeps the entry's metadata with a placeholder body. Every public operation first
 * normalizes the key by removing the auth_code parameter, and for char URLs also the limit
 * parameter, so one file entry serves all pages of the same query. get then rebuilds the body from
 * the rows that cover the requested limit range. Failures are logged through BLog and end as null
 * or a no-op.
 */
package com.evtato.bma.content.common;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;
import com.evtato.bma.content.CharDataProvider;
import com.evtato.bma.content.CharDataSQLiteOpenHelper;
import com.evtato.common.util.BLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * VollyのDiskBasedCacheからのBMA仕様拡張クラス
 * BASSIF時にDB保存するようにする
 */
public class CustomDiskBasedCache extends DiskBasedCache {
	/**
	 * Holds the values getRegistParams parses from a char key: the provider URI plus the raw c, r
	 * and limit query values. Any of these stays null when absent.
	 */
	private class CharIFData {
		public Uri uri;
		public String c;
		public String r;
		public String limit;
	}

	private Context context;

	/**
	 * Leaves context null; only the three-argument constructor supplies the Context passed to
	 * CharDataProvider.
	 */
	public CustomDiskBasedCache(File rootDirectory) {
		super(rootDirectory);
	}

	public CustomDiskBasedCache(File rootDirectory, int maxCacheSizeInBytes, Context context) {
		super(rootDirectory, maxCacheSizeInBytes);
		this.context = context;
	}

	/**
	 * 指定キーのcacheファイル取得
	 * @param key キー
	 * @return cacheファイル
	 */
	@Override
	public File getFileForKey(String key) {
		try {
			// Applies the same key normalization as put, so the file looked up is the one put
			// wrote.
			if (this.accessToSQLite(key)) {
				return super.getFileForKey(this.cutAuthCodeAndLimit(key));
			}
			else {
				return super.getFileForKey(this.cutAuthCode(key));
			}
		}
		catch (Exception e) {
			BLog.e(this.getClass().getName(), e);
			return null;
		}
	}

	/**
	 * キャッシュの確保.
	 * @param key　キー
	 * @param entry キャッシュ
	 */
	@Override
	public synchronized void put(String key, Entry entry) {
		try {
			if (this.accessToSQLite(key)) {
				Log.d("debug char info", "DebugChar put");
				// getRegistParams returns null for a key without auth_code. The dereference that
				// follows then throws and the outer catch logs it, so nothing is stored.
				CharDataProvider provider = new CharDataProvider(context);
				CharIFData registParams = this.getRegistParams(key);
				try {
					provider.insertCharDataByJsonString(registParams.uri, new String(entry.data, "UTF-8"), registParams.limit, registParams.r, registParams.c);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					Log.d("debug info", "occur convert String error at body data");
					return;
				}
				// Once the rows are saved, only a placeholder body goes to disk. get replaces it
				// with data read back from the database, so for char keys the file's bytes are
				// never returned as they are.
				entry.data = ("convertSQL").getBytes();
				super.put(this.cutAuthCodeAndLimit(key), entry);
			}
			else {
				super.put(this.cutAuthCode(key), entry);
			}
		}
		catch (Exception e) {
			BLog.e(this.getClass().getName(), e);
		}
	}

	/**
	 * キャッシュの無効化.
	 * @param key キー
	 * @param fullExpire TTL変更の可否
	 */
	@Override
	public synchronized void invalidate(String key, boolean fullExpire) {
		try {
			if (this.accessToSQLite(key)) {
				// Only the file entry is invalidated; rows already in the char table stay.
				super.invalidate(this.cutAuthCodeAndLimit(key), fullExpire);
			}
			else {
				super.invalidate(this.cutAuthCode(key), fullExpire);
			}
		}
		catch (Exception e) {
			BLog.e(this.getClass().getName(), e);
		}
	}

	/**
	 * cacheファイル全てをクリアする
	 */
	@Override
	public synchronized void clear() {
		// Clears both stores, files first and then all rows, so they stay in step.
		super.clear();
		CharDataProvider provider = new CharDataProvider(this.context);
		provider.clearAllData();
	}

	/**
	 * キャッシュの取得.
	 * @param key キー
	 * @return キャッシュ
	 */
	@Override
	public synchronized Entry get(String key) {
		try {

			if (this.accessToSQLite(key)) {
				//キャッシュに文字列を適応するようにする
				CharDataProvider provider = new CharDataProvider(context);
				CharIFData registParams = this.getRegistParams(key);
				Cache.Entry entry = null;
				String regist_key = this.cutAuthCodeAndLimit(key);
				try {
					entry = super.get(regist_key);
				} catch (Exception ex) {
					entry = null;
				}

				if (entry == null) {
					Log.d("debug info", "cach file is not exist");
					return null;
				}

				// limitは「開始位置,件数」の形式
				String[] limitval = registParams.limit.split(",");
				String start = limitval[0];
				int startInt = Integer.valueOf(start);
				int count = Integer.valueOf(limitval[1]);
				String end = String.valueOf(startInt + count);

				// The provider is asked whether rows exist for this c, r and dataid range, with
				// the page size passed along. If they don't, get reports a miss even though the
				// file entry exists.
				if (!provider.isExistRequestData(
						registParams.uri,
						count,
						new String[]{"*"},
						"c = ? AND r = ? AND dataid >= ? AND dataid < ?",
						new String[]{registParams.c, registParams.r, start, end},
						"dataid")) {
					Log.d("debug char info", "DebugChar get no exist");
					return null;
				}

				if (entry==null) {
					Log.d("debug info", "entry is null");
					return null;
				} else {
					Log.d("debug char info", "DebugChar get exist");
					// The rows are serialized back to a JSON string and swapped into the entry,
					// which keeps its file metadata such as the TTL.
					String selectval = provider.getExitDataByJsonString(
							registParams.uri,
							new String[]{"*"},
							"c = ? AND r = ? AND dataid >= ? AND dataid < ?",
							new String[]{registParams.c, registParams.r, start, end},
							"dataid");
					Log.d("debug info", "setJsonString :" + selectval);

					try {
						// If the encoding were rejected, the placeholder body would be returned
						// unchanged.
						entry.data = selectval.getBytes("UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					return entry;
				}
			}
			else {
				return super.get(this.cutAuthCode(key));
			}
		} catch (Exception e) {
			BLog.e(this.getClass().getName(), e);
			return null;
		}
	}

	@Override
	public synchronized void initialize() {
		super.initialize();
	}

	/**
	 * キャッシュの削除
	 * @param key キー
	 */
	@Override
	public synchronized void remove(String key) {
		try {
			if (this.accessToSQLite(key)) {
				Log.d("debug char info", "DebugChar remove");
				// As with invalidate, the database rows are left in place.
				super.remove(this.cutAuthCodeAndLimit(key));
			}
			else {
				super.remove(this.cutAuthCode(key));
			}
		}
		catch (Exception e) {
			BLog.e(this.getClass().getName(), e);
		}
	}

	/**
	 * キーから認証コードのパラメータを取り除く
	 * @param key キー
	 * @return 認証コード除去後のキー
	 */
	private String cutAuthCode(String key) {
		try {
			String url_keyOrg = key;
			String auth_code_key;
			String and_key;
			String urlParam;

			int auth_code_key_start;
			int and_key_start;

			auth_code_key = "auth_code";
			and_key = "&";
			// Removes everything from the first "auth_code" up to and including the next "&",
			// keeping the "&" that came before auth_code. For example, "/char?c=1&auth_code=x&r=2"
			// becomes "/char?c=1&r=2".
			auth_code_key_start = url_keyOrg.indexOf(auth_code_key);
			if (auth_code_key_start != -1) {
				//認証キーが存在している場合
				and_key_start = url_keyOrg.indexOf(and_key, auth_code_key_start);
				if (and_key_start != -1) {
					//"&"が存在する
					urlParam = url_keyOrg.substring(0, auth_code_key_start) +
							url_keyOrg.substring((and_key_start + 1), url_keyOrg.length());
				}
				else {
					//"&"が存在しない（後続部分はnullとして連結される）
					String restParam = null;
					urlParam = url_keyOrg.substring(0, auth_code_key_start) + restParam;

				}
				return urlParam;
			}
			else {
				return key;
			}
		}
		catch (Exception e) {
			BLog.e(this.getClass().getName(), e);
			return null;
		}
	}

	/**
	 * キーから認証コードとlimitのパラメータを取り除く
	 * @param key キー
	 * @return 認証コード・limit除去後のキー
	 */
	private String cutAuthCodeAndLimit(String key) {
		try {
			String urlParam;
			urlParam = this.cutAuthCode(key);
			String limit_key;
			String and_key;
			int limit_key_start;
			int and_key_start;

			limit_key = "limit";
			and_key = "&";
			// Matches the first "limit" anywhere in the string and cuts it the same way as
			// auth_code. On failure this method returns the key unnormalized, whereas cutAuthCode
			// returns null.
			limit_key_start = urlParam.indexOf(limit_key);
			if (limit_key_start != -1) {
				//LIMITキーが存在している場合
				and_key_start = urlParam.indexOf(and_key, limit_key_start);
				if (and_key_start != -1) {
					//"&"が存在する
					urlParam = urlParam.substring(0, limit_key_start) +
							urlParam.substring((and_key_start + 1), urlParam.length());
				} else {
					//"&"が存在しない（後続部分はnullとして連結される）
					String restParam = null;
					urlParam = urlParam.substring(0, limit_key_start) + restParam;
				}
			}

			return urlParam;
		}
		catch (Exception e) {
			BLog.e(this.getClass().getName(), e);
			return key;
		}
	}

	/**
	 *DBにアクセスするかどうかを判断する
	 * @param key キー
	 * @return DBアクセス：true　FlieCacheアクセス：false
	 */
	private boolean accessToSQLite(String key) {
		try {
			Uri uri = Uri.parse(key);
			if (uri == null) {
				return false;
			}
			List<String> pathSegment = uri.getPathSegments();
			// Only an exact path segment counts: "char" inside a query value, or a longer segment
			// such as "charlist", does not.
			for (String path : pathSegment) {
				if (path.equals(CharDataSQLiteOpenHelper.CHAR_BASS_IF)) {
					Log.d("debug", "access char if");
					return true;
				}
			}
			return false;
		}
		catch (Exception e) {
			BLog.e(this.getClass().getName(), e);
			return false;
		}
	}

	/**
	 * キーからURIとパラメータを取得
	 * @param key キー
	 * @return パラメータ
	 */
	private CharIFData getRegistParams(String key) {
		try {
			String auth_code_key = "auth_code";
			String urlParam = null;
			int key_start = key.indexOf(auth_code_key);

			if (key_start != -1) {
				//CODEキーが存在している場合
				urlParam = key.substring(0, (key_start-1));
			}

			if (urlParam == null) {
				return null;
			}

			CharIFData data = new CharIFData();

			data.uri = Uri.parse(urlParam.replace("http://","content://").replace("/" + BassIFConstants.API_VERSION, ""));
			Uri keyUri = Uri.parse(key);
			Set<String> paramsset = keyUri.getQueryParameterNames();

			// Only r, c and limit are read; a key without auth_code has already returned null
			// before this point.
			for (String key_set : paramsset) {
				if (key_set.equals("r")) {
					data.r = keyUri.getQueryParameter(key_set);
				} else if (key_set.equals("c")) {
					data.c = keyUri.getQueryParameter(key_set);
				} else if (key_set.equals("limit")) {
					data.limit = keyUri.getQueryParameter(key_set);
				}
			}
			return data;
		}
		catch (Exception e) {
			BLog.e(this.getClass().getName(), e);
			return null;
		}
	}

	/**
	 * JSONObjectをバイナリデータに変換
	 * @param obj データ
	 * @return バイトデータ
	 */
	private byte[] getByteObjectFromJSONObject(JSONObject obj) {
		byte[] byteData = null;

		try {
			//JSONObject→バイナリ
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			ObjectOutputStream objOut = new ObjectOutputStream(bout);
			objOut.writeObject(obj);
			objOut.close();
			bout.close();
			byteData = bout.toByteArray();
		}
		catch (IOException e) {
			e.printStackTrace();
			BLog.e(this.getClass().getName(), e);
		}
		return byteData;
	}


}

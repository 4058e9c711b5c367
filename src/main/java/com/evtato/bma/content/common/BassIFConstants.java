/*
 * Holds the fixed values the BASS client needs: the API version string, cache settings, a table of
 * interfaces (BASS_IF_ENUM) and a table of parameter and column names (BASS_IF_PARAM). Each enum
 * maps an int id to its entry through a linear search in its own valueOf(int), and falls back to
 * UNKNOWN for ids not listed. CustomDiskBasedCache relies on API_VERSION to turn request URLs into
 * provider URIs.
 */
package com.evtato.bma.content.common;

import android.net.Uri;

import com.evtato.bma.volley.request.CharListRequest;
import com.evtato.bma.volley.request.CharRequest;
import com.evtato.bma.volley.request.CheckRequest;
import com.evtato.bma.volley.request.ClosingRequest;
import com.evtato.bma.volley.request.FavoriteRequest;
import com.evtato.bma.volley.request.FavoriteSetRequest;
import com.evtato.bma.volley.request.FreeTopRequest;
import com.evtato.bma.volley.request.FutureRequest;
import com.evtato.bma.volley.request.GenreListRequest;
import com.evtato.bma.volley.request.GenreRequest;
import com.evtato.bma.volley.request.HistoryRequest;
import com.evtato.bma.volley.request.InformationRequest;
import com.evtato.bma.volley.request.LoginRequest;
import com.evtato.bma.volley.request.LogoutRequest;
import com.evtato.bma.volley.request.MyInfoRequest;
import com.evtato.bma.volley.request.NewRequest;
import com.evtato.bma.volley.request.NopRequest;
import com.evtato.bma.volley.request.PlayerRequest;
import com.evtato.bma.volley.request.PvRequest;
import com.evtato.bma.volley.request.RankingRequest;
import com.evtato.bma.volley.request.SearchRequest;
import com.evtato.bma.volley.request.TitleRequest;
import com.evtato.bma.volley.request.TitleSingleRequest;
import com.evtato.bma.volley.request.TopRequest;
import com.evtato.bma.volley.request.TvTopRequest;
import com.evtato.common.util.BLog;

/**
 * BASS連携用の定数定義クラス
 */
public class BassIFConstants {
    /**
     * CustomDiskBasedCache removes the segment "/1.0.0" from a cached request URL to form its
     * content URI, so changing this value changes which URLs map to which provider URIs.
     */
    public static final String API_VERSION = "1.0.0";
	public static String BASS_CACHE_TTL_KEY = "cache_ttl";
	public static String BASS_CACHE_SERIAL_KEY = "cache_serial";
	public static String CACHE_DIR = "bassifcache";
	/**
	 * 1024 * 1024 * 50 = 52,428,800 bytes, that is 50 MiB.
	 */
	public static int CACHE_SIZE = 1024 * 1024 * 50;

	/**
	 * BASS連携時の定数定義.<br>
	 */
	public enum BASS_IF_ENUM {
		// TODO IF追加時に必要に応じてここも編集する
		// IF，IF名，APITYPE，Class名，ContentUri
		NOP(1, "nop", 1, NopRequest.class.getName(), null),
		/**
		 * The columns are id, interface name, API type, request class name and content URI. Ids
		 * must stay unique, because valueOf(int) returns the first match.
		 */
		LOGIN(2, "login", 2, LoginRequest.class.getName(), null),
		LOGOUT(3, "logout", 2, LogoutRequest.class.getName(), null),
		CHECK(4, "check", 2, CheckRequest.class.getName(), null),
		MYINFO(5, "myinfo", 2, MyInfoRequest.class.getName(), null),
		FAVORITE(6, "favorite", 2, FavoriteRequest.class.getName(), null),
		FAVORITE_SET(7, "favorite_set", 2, FavoriteSetRequest.class.getName(), null),
		HISTORY(8, "history", 3, HistoryRequest.class.getName(), null),
		TOP(9, "top", 1, TopRequest.class.getName(), null),
		TVTOP(10, "tvtop", 1, TvTopRequest.class.getName(), null),
		FREETOP(11, "freetop", 1, FreeTopRequest.class.getName(), null),
		NEW(12, "new", 1, NewRequest.class.getName(), null),
		CHARLIST(13, "charlist", 1, CharListRequest.class.getName(), null),
		/**
		 * The interface name "char" equals CharDataSQLiteOpenHelper.CHAR_BASS_IF, the path segment
		 * that makes CustomDiskBasedCache route a key to SQLite.
		 */
		CHAR(14, "char", 1, CharRequest.class.getName(), null),
		GENRELIST(15, "genrelist", 1, GenreListRequest.class.getName(), null),
		GENRE(16, "genre", 1, GenreRequest.class.getName(), null),
		RANKING(17, "ranking", 1, RankingRequest.class.getName(), null),
		CLOSING(18, "closing", 1, ClosingRequest.class.getName(), null),
		FUTURE(19, "future", 1, FutureRequest.class.getName(), null),
		SEARCH(20, "search", 1, SearchRequest.class.getName(), null),
		PLAYER(21, "player", 4, PlayerRequest.class.getName(), null),
		TITLE(22, "title", 1, TitleRequest.class.getName(), null),
		TITLE_SINGLE(23, "title_single", 1, TitleSingleRequest.class.getName(), null),
		PV(24, "pv", 1, PvRequest.class.getName(), null),
		INFORMATION(25, "information", 1, InformationRequest.class.getName(), null),
		/**
		 * From here on no request class is set, so getTargetClass returns null for these entries
		 * and classOf never returns them for a non-null class name.
		 */
		MYCOMMENT(26, "mycomment", 2, null, null),
		TITLECOMMENT(27, "titlecomment", 2, null, null),
		CREATE_COMMENT(28, "create_comment", 2, null, null),
		DELETE_COMMENT(29, "delete_comment", 2, null, null),
		DELETE_HISTORY(30, "delete_history", 2, null, null),
		UNKNOWN(999, "unknown", 2, null, null);


		/**
		 * Every entry passes null for contentUri, so getContentUri always returns null for the
		 * entries listed here.
		 */
		private BASS_IF_ENUM(int id, String ifName, int apiType, String targetClass, Uri contentUri) {
			this.id = id;
			this.interfaceString = ifName;
			this.apiType = apiType;
			this.targetClass = targetClass;
			this.contentUri = contentUri;
		}

		/**
		 * Overloads the built-in valueOf(String) with a lookup by id. For example, valueOf(14)
		 * returns CHAR and valueOf(0) returns UNKNOWN. The catch only logs and falls back to
		 * UNKNOWN.
		 */
		public static BASS_IF_ENUM valueOf(int id) {
			try {
				for(BASS_IF_ENUM targetEnum: values()) {
					if (targetEnum.getId() == id) {
						return targetEnum;
					}
				}
				return UNKNOWN;
			}
			catch (Exception e) {
				BLog.e("BASS_IF_ENUM_valueof", e);
				return UNKNOWN;
			}
		}
		/**
		 * クラス名からEnumを取得する
		 * @param targetClassName 対象のクラス名
		 * @return 対象Enum ない場合はUNKNOWN
		 */
		public static BASS_IF_ENUM classOf(String targetClassName) {
			try {
				for(BASS_IF_ENUM targetEnum: values()) {
					// Matching is by content, and a null argument returns MYCOMMENT, the
					// first entry with no request class, before UNKNOWN is reached.
					if (targetEnum.getTargetClass() == targetClassName
							|| (targetClassName != null && targetClassName.equals(targetEnum.getTargetClass()))) {
						return targetEnum;
					}
				}
				return UNKNOWN;
			}
			catch (Exception e) {
				BLog.e("BASS_IF_ENUM_classof", e);
				return UNKNOWN;
			}
		}
		public int getId() {
			return id;
		}
		public String getIFName() {
			return interfaceString;
		}
		public int getAPIType() {
			return apiType;
		}
		public String getTargetClass() {
			return targetClass;
		}
		public Uri getContentUri() {
			return contentUri;
		}
		/**
		 * IFID
		 */
		private final int id;
		/**
		 * IFの文字列
		 */
		private final String interfaceString;
		/**
		 * APIタイプ
		 */
		private final int apiType;
		/**
		 * データ保存、取得するプロバイダ
		 */
		private final Uri contentUri;
		/**
		 * リクエストクラス
		 */
		private final String targetClass;
	}
	/**
	 * BASS連携時のパラメータ定義.<br>
	 */
	public enum BASS_IF_PARAM {
		// TODO IF追加時に必要に応じてここも編集する

		PARAM_BANNER(101, "banner"),
		PARAM_CAST(102, "cast"),
		PARAM_CHAR1(103, "char1"),
		PARAM_CHAR2(104, "char2"),
		PARAM_CHARA(105, "chara"),
		PARAM_COMMENT(106,"comment"),
		PARAM_CONTENTSTYPE(107,"contentstype"),
		PARAM_COPYRIGHT(108,"copyright"),
		PARAM_COUNT(109,"count"),
		PARAM_CLOSING(110, "closing"),
		PARAM_DATE(111, "date"),
		PARAM_DAY(112, "day"),
		PARAM_DAY_C(113, "day_c"),
		PARAM_DESCRIPTION(114, "description"),

		PARAM_DEVICE_TOKEN(115, "devicetoken"),
		PARAM_END_DATE(116, "end_date"),
		PARAM_FAVORITE_COUNT(117, "favorite_count"),
		PARAM_FLAG(118, "flag"),
		PARAM_GENRE(119, "genre"),
		PARAM_GENRE_C(120, "genre_c"),
		PARAM_HIGHLIGHT(121, "highlight"),
		PARAM_IMAGE(122,"image"),
		PARAM_INFORMATATION(123, "information"),
		PARAM_KEY(124,"key"),
		PARAM_LIMIT(125, "limit"),
		PARAM_LIST(126, "list"),
		PARAM_LOGOIMAGE(127, "logoimage"),
		PARAM_MBSSN_KEY(128, "mbssn_key"),
		PARAM_NAME(129, "name"),
		PARAM_NEW(130, "new"),
		PARAM_NOTICE(131, "notice"),
		PRARM_PAST(132,"past"),
		PARAM_PLAY_COUNT(133, "play_count"),
		PARAM_PLAYERIMAGE(134, "playerimage"),
		PARAM_PV(135, "pv"),
		PARAM_PV_C(136, "pv_c"),
		/**
		 * Several strings here (contentstype, closing, end_date, image, name, new, r, start_date,
		 * total, ttlmmm_c) are also column names of the char table.
		 */
		PARAM_R(137, "r"),
		PARAM_RECOMMEND(138, "recommend"),
		PARAM_RELATION(139, "relation"),
		PARAM_SORT(140, "sort"),
		PARAM_SQ(141, "sq"),
		PARAM_STAFF(142, "staff"),
		PARAM_START_DATE(143, "start_date"),
		PARAM_STORY(144, "story"),
		PARAM_STRYMMM_SQ(145, "strymmm_sq"),
		PARAM_STRYNAME(146, "stryname"),
		PARAM_TARGET(147, "target"),
		PARAM_TIME(148, "time"),
		PARAM_TOPICS(149, "topics"),
		PARAM_TOTAL(150,"total"),
		PARAM_TTLMMM_C(151, "ttlmmm_c"),
		PARAM_URL(152, "url"),
		PARAM_VALUE(153, "value"),
		PARAM_YEAR_AND_DATE(154, "year_and_date"),
		// それ以降の値はDBのカラム名用
		PARAM_SAVE_DATE(201, "savedate"),
		// パラメータ名逃げ
		PARAM_VERSION(202, "version_"),
		PARAM_PARENT_ID(203, "parent_id"),

		/**
		 * UNKNOWN is the fallback of valueOf(int) and must keep an id that no real entry uses.
		 */
		UNKNOWN(999, "unknown");

		/**
		 * Stores the id as columnId and the string as columnName. getColumnString hands that
		 * string to callers as a parameter or column name.
		 */
		private BASS_IF_PARAM(int columnId, String columnName) {
			this.id = columnId;
			this.columnName = columnName;
		}

		/**
		 * ユニークIDを取得
		 * @return ユニークID
		 */
		public int getColumnID() {
			return id;
		}

		/**
		 * 対応カラム名を取得<br>
		 * @return 表示文字列
		 */
		public String getColumnString() {
			return columnName;
		}

		/**
		 * 渡されたIDと一致する要素を返す.
		 * @param id ユニークID
		 * @return 対象Enum ない場合はUNKNOWN
		 */
		public static BASS_IF_PARAM valueOf(int id) {
			// Linear search over values(). For example, valueOf(137) returns PARAM_R and
			// valueOf(155) returns UNKNOWN.
			try {
				for(BASS_IF_PARAM targetEnum: values()) {
					if (targetEnum.getColumnID() == id) {
						return targetEnum;
					}
				}
				return UNKNOWN;
			}
			catch (Exception e) {
				BLog.e("BASS_IF_PARAM_valueof", e);
				return UNKNOWN;
			}
		}
		/** ID. */
		private final int id;
		/** カラム名文字列. */
		private final String columnName;
	}
}

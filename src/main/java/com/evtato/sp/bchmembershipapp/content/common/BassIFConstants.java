/*
 * Defines the BASS-IF interfaces and their parameter columns as enums, plus cache settings.
 * BASS_IF_ENUM ties each interface to a numeric id, an interface string, an integer API type and
 * the fully qualified name of the request class for it. BASS_IF_PARAM ties numeric column ids to
 * column names. Both enums offer reverse lookups that scan values() in declaration order and fall
 * back to UNKNOWN rather than null, so callers can use the result without a null check. The
 * remaining static fields hold the API version string, cache key names, cache size and cache
 * directory name.
 */
package com.evtato.sp.bchmembershipapp.content.common;

import android.net.Uri;
import android.text.TextUtils;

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
 * BASS-IFに実装する内容の定義
 * 
 * 
 */
public class BassIFConstants {

    /**
     * The fourth argument comes from Class.getName(), so renaming or moving a request class
     * changes the stored name with it. Entries from MYCOMMENT through UNKNOWN pass null there, so
     * getTargetClass() returns null for them.
     */
    public enum BASS_IF_ENUM {
        NOP(1, "nop", 1, NopRequest.class.getName(), null),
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
        MYCOMMENT(26, "mycomment", 2, null, null), // コメント(感想)関連
        TITLECOMMENT(27, "titlecomment", 2, null, null), // コメント(感想)関連
        CREATE_COMMENT(28, "create_comment", 2, null, null), // コメント(感想)POST関連
        DELETE_COMMENT(29, "delete_comment", 2, null, null), // コメント(感想)POST関連
        DELETE_HISTORY(30, "delete_history", 2, null, null),
        /**
         * UNKNOWN uses id 999, outside the 1 to 30 range of the other entries, and is the fallback
         * for both lookups. Because it is itself a constant, valueOf(999) returns it through the
         * normal search.
         */
        UNKNOWN(999, "unknown", 2, null, null);

        private final int id;
        private final String interfaceString;
        private final int apiType;
        private final String targetClass;
        /**
         * Every constant passes null for this field, so getContentUri() yields null for all of
         * them.
         */
        private final Uri contentUri;

        BASS_IF_ENUM(int id, String interfaceString, int apiType, String targetClass, Uri contentUri) {
            this.id = id;
            this.interfaceString = interfaceString;
            this.apiType = apiType;
            this.targetClass = targetClass;
            this.contentUri = contentUri;
        }

        /**
         * Linear search by numeric id over values(), where the first constant in declaration order
         * with that id wins. Any id not present, for example 0 or 31, yields UNKNOWN. It takes an
         * int, so it overloads the built-in valueOf(String) rather than replacing it.
         */
        public static BASS_IF_ENUM valueOf(int id) {
            BASS_IF_ENUM ret = null;
            try {
                for (BASS_IF_ENUM value : BASS_IF_ENUM.values()) {
                    if (value.getId() == id) {
                        ret = value;
                        break;
                    }
                }
                if (ret == null) {
                    ret = BASS_IF_ENUM.UNKNOWN;
                }
            } catch (Exception e) {
                // On any exception the error is logged and UNKNOWN is returned, so together with
                // the null check above the method never returns null.
                BLog.e("BASS_IF_ENUM_valueof", e);
                ret = BASS_IF_ENUM.UNKNOWN;
            }

            return ret;
        }

        /**
         * Reverse lookup by request class name: scans values() in declaration order and returns
         * the first constant whose target class equals the given name, or UNKNOWN if none
         * does.
         */
        public static BASS_IF_ENUM classOf(String classname) {
            BASS_IF_ENUM ret = null;
            try {
                for (BASS_IF_ENUM value : BASS_IF_ENUM.values()) {
                    if (TextUtils.equals(value.getTargetClass(), classname)) {
                        ret = value;
                        break;
                    }
                }
                if (ret == null) {
                    ret = BASS_IF_ENUM.UNKNOWN;
                }
            } catch (Exception e) {
                BLog.e("BASS_IF_ENUM_classof", e);
                ret = BASS_IF_ENUM.UNKNOWN;
            }
            return ret;
        }

        public int getId() {
            return this.id;
        }

        /**
         * Returns the interface string as written in the declaration, for example "favorite_set"
         * for FAVORITE_SET.
         */
        public String getIFName() {
            return this.interfaceString;
        }

        /**
         * Returns the third constructor argument unchanged; the constants shown use values 1 to 4.
         */
        public int getAPIType() {
            return this.apiType;
        }

        public String getTargetClass() {
            return this.targetClass;
        }

        public Uri getContentUri() {
            return this.contentUri;
        }
    }

    /**
     * Ids 101 to 154 form one contiguous block, 201 to 203 a second block, and 999 is the UNKNOWN
     * fallback. getColumnString() returns the second argument exactly as written, including any
     * trailing underscore.
     */
    public enum BASS_IF_PARAM {
        PARAM_BANNER(101, "banner"),
        PARAM_CAST(102, "cast"),
        PARAM_CHAR1(103, "char1"),
        PARAM_CHAR2(104, "char2"),
        PARAM_CHARA(105, "chara"),
        PARAM_COMMENT(106, "comment"),
        PARAM_CONTENTSTYPE(107, "contentstype"),
        PARAM_COPYRIGHT(108, "copyright"),
        PARAM_COUNT(109, "count"),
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
        PARAM_IMAGE(122, "image"),
        PARAM_INFORMATATION(123, "information"),
        PARAM_KEY(124, "key"),
        PARAM_LIMIT(125, "limit"),
        PARAM_LIST(126, "list"),
        PARAM_LOGOIMAGE(127, "logoimage"),
        PARAM_MBSSN_KEY(128, "mbssn_key"),
        PARAM_NAME(129, "name"),
        PARAM_NEW(130, "new"),
        PARAM_NOTICE(131, "notice"),
        PRARM_PAST(132, "past"),
        PARAM_PLAY_COUNT(133, "play_count"),
        PARAM_PLAYERIMAGE(134, "playerimage"),
        PARAM_PV(135, "pv"),
        PARAM_PV_C(136, "pv_c"),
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
        PARAM_TOTAL(150, "total"),
        PARAM_TTLMMM_C(151, "ttlmmm_c"),
        PARAM_URL(152, "url"),
        PARAM_VALUE(153, "value"),
        PARAM_YEAR_AND_DATE(154, "year_and_date"),
        PARAM_SAVE_DATE(201, "savedate"),
        PARAM_VERSION(202, "version_"),
        PARAM_PARENT_ID(203, "parent_id"),
        UNKNOWN(999, "unknown");

        private final int id;
        private final String columnName;

        BASS_IF_PARAM(int id, String columnName) {
            this.id = id;
            this.columnName = columnName;
        }

        public int getColumnID() {
            return this.id;
        }

        public String getColumnString() {
            return this.columnName;
        }

        /**
         * Follows the same pattern as BASS_IF_ENUM.valueOf(int): the first match in declaration
         * order wins, and any missing id, such as 155 or 200, yields UNKNOWN. The method never
         * returns null.
         */
        public static BASS_IF_PARAM valueOf(int id) {
            BASS_IF_PARAM ret = null;
            try {
                for (BASS_IF_PARAM value : BASS_IF_PARAM.values()) {
                    if (value.getColumnID() == id) {
                        ret = value;
                        break;
                    }
                }
                if (ret == null) {
                    ret = BASS_IF_PARAM.UNKNOWN;
                }
            } catch (Exception e) {
                BLog.e("BASS_IF_PARAM_valueof", e);
                ret = BASS_IF_PARAM.UNKNOWN;
            }
            return ret;
        }
    }

    public static final String API_VERSION = "1.0.0";

    public static String BASS_CACHE_SERIAL_KEY = "cache_serial";
    public static String BASS_CACHE_TTL_KEY = "cache_ttl";
    /**
     * 50 * 1024 * 1024 evaluates to 52,428,800, a byte count per the trailing comment, and fits
     * easily in an int.
     */
    public static int CACHE_SIZE = 50 * 1024 * 1024; // 50MB
    public static String CACHE_DIR = "bassifcache";

}

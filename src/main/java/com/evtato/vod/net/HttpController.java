/*
 * Sends this app's HTTP requests through one shared OkHttp client and turns the replies into
 * response beans or XML documents. Public request methods build a GET, a multipart form POST or a
 * JSON POST/PATCH from a request bean, run it on the static client and read the body. The client
 * is built once on first use, with timeouts from Property and a retry interceptor, and a
 * basic-auth authenticator in the DEVELOP environment. A JSON reply whose "error" key is non-null
 * becomes a bean holding only the error strings, and a non-2xx status usually ends in an
 * HttpException after the interceptor has used up its retries.
 */
package com.evtato.vod.net;

import android.net.Uri;

import com.evtato.common.core.Property;
import com.evtato.common.util.BLog;
import com.evtato.vod.bean.request.BackToOnlineRequestBean;
import com.evtato.vod.bean.request.BaseRequestBean;
import com.evtato.vod.bean.request.BaseRequestBean.RequestMethod;
import com.evtato.vod.bean.request.PlaybackInfoRequestBean;
import com.evtato.vod.bean.request.PlaylistRequestBean;
import com.evtato.vod.bean.response.BackToOnlineResponseBean;
import com.evtato.vod.bean.response.BaseResponseBean;
import com.evtato.vod.bean.response.DownloadedLicensesResponseBean;
import com.evtato.vod.bean.response.PlaybackInfoResponseBean;
import com.evtato.vod.bean.response.PlaylistResponseBean;
import com.evtato.vod.bean.response.VerifyResponseBean;
import com.evtato.vod.exception.HttpException;
import com.evtato.vod.json.JSONParser;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.arnx.jsonic.JSON;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Http通信管理クラス.<br>
 * 通信のための設定や実行はすべてこのクラスで行う.<br>
 * 必要なものは下記のとおり.<br>
 * <ul>
 * <li>コントローラ：ライフサイクルの管理を行い、リクエストを発行する</li>
 * <li>リクエストテンプレートBean：コントローラからのリクエストデータをまとめてHTTPRequestを発行する
 * {@linkplain BaseRequestBean}</li>
 * <li>レスポンステンプレートBean：{@linkplain BaseResponseBean}</li>
 * <li>HTTPからの戻り値(JSON or XML)パラサー</li>
 * </ul>
 */
public class HttpController {

	/** HTTP　Port番号. */
	private static final int HTTP_PORT = 80;
	/** HTTPS　Port番号. */
	private static final int HTTPS_PORT = 443;

	/** https, http接続許可リスト. */
	public enum AcceptScheme {
		/** http. */
		HTTP("http", HTTP_PORT),
		/** https. */
		HTTPS("https", HTTPS_PORT);

		/**
		 * Compared by exact, case-sensitive equals against URI.getScheme(), so any scheme other
		 * than lower-case "http" is given the HTTPS port when URLs are rebuilt.
		 */
		private final String text;
		/**
		 * Port that is always written into rebuilt URLs, whatever port the original URI carried.
		 */
		private final int portnum;

		private AcceptScheme(String text, int portnum) {
			this.text = text;
			this.portnum = portnum;
		}

		/**
		 * スキムを返す.
		 * 
		 * @return スキム
		 */
		public String getScheme() {
			return this.text;
		}

		/**
		 * Portをかえす.
		 * 
		 * @return Port番号
		 */
		public int getPortNumber() {
			return this.portnum;
		}
	}

	/** 自身のインスタンス. */
	private static HttpController httpController;
	/** Http通信用クライアント. */
	private static OkHttpClient httpClient;

	/**
	 * インスタンスを取得する.
	 * 
	 * @return Http通信管理インスタンス
	 */
	public static HttpController getInstance() {
		// Created lazily on the first call; the instance holds no state of its own, because the
		// client lives in the static httpClient field.
		if (httpController == null) {
			httpController = new HttpController();
		}
		return httpController;
	}

	/**
	 * コンストラクタを隠蔽する.
	 */
	private HttpController() {
	}

	/**
	 * 共通設定を行う.
	 * 通信クライアントが未生成の場合は生成する
	 * @throws Exception 例外
	 */
	private void initSetting() throws Exception {
		// The client is built at most once and then shared by every request, so later changes to
		// Property timeouts or environment do not reach it.
		synchronized (HttpController.class) {
			if (httpClient != null) {
				return;
			}

			httpClient = createClient();
		}
	}
	private OkHttpClient createClient() throws Exception {
	    OkHttpClient.Builder builder = new OkHttpClient.Builder();
	    // The connect timeout uses the HTTP timeout value, while call, read and write use the
	    // socket timeout, all in milliseconds. In OkHttp the call timeout spans the whole call, so
	    // it also bounds every retry made inside RequestInterceptor.
	    builder.connectTimeout(Property.getHttpTimeOut(), TimeUnit.MILLISECONDS)
        .callTimeout(Property.getHttpSoTimeOut(), TimeUnit.MILLISECONDS)
        .readTimeout(Property.getHttpSoTimeOut(), TimeUnit.MILLISECONDS)
        .writeTimeout(Property.getHttpSoTimeOut(), TimeUnit.MILLISECONDS)
        .addInterceptor(new RequestInterceptor())
        .protocols(Arrays.asList(Protocol.HTTP_1_1));
	    // The authenticator is added only in DEVELOP, so in other environments a 401 reply is
	    // returned to the caller and then counts as an unsuccessful response.
	    if (Property.getEnvironment() == Property.Environment.DEVELOP) {
	        builder.authenticator(new DebugAuthenticator());
	    }
	    return builder.build();
	}
	/**
	 * Gives outside code the same lazily built client that this class uses, so calls made
	 * elsewhere share its interceptor, timeouts and connection pool.
	 */
	public static OkHttpClient getClient() throws Exception {
	    HttpController.getInstance().initSetting();
	    return httpClient;
	}

	/**
	 * OkHttp calls authenticate when a reply asks for credentials, and the request it returns is
	 * sent again. This version always returns the original request with a Basic Authorization
	 * header set by header(), which replaces any earlier value instead of adding a second one.
	 */
	public class DebugAuthenticator implements Authenticator
    {
        @Override
        public Request authenticate(Route route, Response response) throws IOException
        {
            String credential = Credentials.basic("YOUR_BASIC_AUTH_USER", "YOUR_BASIC_AUTH_PASSWORD");
            Request.Builder builder = response.request().newBuilder()
                    .header("Authorization", credential);
            Request request = null;
            // The instanceof test is true for any non-null builder, so the request is built
            // through OkHttp3Instrumentation.build.
            if (builder instanceof Request.Builder) {
                request = OkHttp3Instrumentation.build((Request.Builder) builder);
            } else {
                request = builder.build();
            }
            return request;
        }
    }

	private String convertUriToUrl(URI uri){
	    String authority = uri.getHost();
        String schem = uri.getScheme();
        String path = uri.getPath();
        String query = uri.getRawQuery();
        StringBuilder builder = new StringBuilder();
        builder.append(schem);
        builder.append("://");
        builder.append(authority);
        if (AcceptScheme.HTTP.getScheme().equals(schem)) {
            builder.append(":" + AcceptScheme.HTTP.getPortNumber());
        } else {
            builder.append(":" + AcceptScheme.HTTPS.getPortNumber());
        }
        if (path != null && path.length() != 0) {
            builder.append(path);
        }
        if (query != null && query.length() != 0) {
            builder.append("?" + query);
        }
        String url = builder.toString();
        BLog.d("convert URI", url);
        return url;
    }

	/**
     * 指定された URI で XML ドキュメントを取得する.
     * リクエスト結果が失敗の場合は設定した回数再送する.<br>
     * 
     * @param uri リクエスト対象のURI
     * @return XML ドキュメント
     * @throws SAXException SAXException
     * @throws IOException IOException
     * @throws ParserConfigurationException ParserConfigurationException
     * @throws Exception Exception
     */
    public Document requestXML(URI uri) throws Exception {
        // Makes sure the shared client exists before it is used below.
        this.initSetting();

        String url = convertUriToUrl(uri);
        
        // The only header sent is the User-Agent, whose header name and value both come from
        // Property.
        Request.Builder builder = new Request.Builder().url(url).header(Property.getUserAgentKey(),Property.getUserAgent()).get();
        Request request = null;
        if (builder instanceof Request.Builder) {
            request = OkHttp3Instrumentation.build((Request.Builder) builder);
        } else {
            request = builder.build();
        }

        Response response = null;
        // Runs synchronously on the calling thread, so this must not be called on the Android main
        // thread. The retry loop in RequestInterceptor has already run by the time execute
        // returns.
        if (httpClient instanceof OkHttpClient) {
            response = OkHttp3Instrumentation.newCall((OkHttpClient) httpClient, request).execute();
        } else {
            response = httpClient.newCall(request).execute();
        }
        // Reached only after every retry has failed; the exception carries the last status message
        // and code.
        if (!response.isSuccessful()) {
            response.close();
            throw new HttpException(response.message(), response.code());
        }

        // The stream is closed whether or not the parse succeeds.
        InputStream input = response.body().byteStream();
        Document documet;
        try {
            documet = HttpController.getDocumet(input);
        } finally {
            input.close();
        }
        return documet;
    }

    /**
     * Parses the given InputStream into a Document.
     * 
     * @param is InputStream containing the content to be parsed.
     * @return parsed Document object
     * @throws SAXException If any parse errors occur.
     * @throws IOException  If any IO errors occur.
     * @throws ParserConfigurationException ParserConfigurationException
     */
    private static Document getDocumet(InputStream is)
            throws SAXException, IOException, ParserConfigurationException {
        // A new factory is made for each parse, so the settings below apply to this document only.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // 外部エンティティを解決しない
        try {
            // Turns off resolution of external general and parameter entities. A parser that does
            // not support a feature throws, and the code logs it and goes on parsing without that
            // setting.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            BLog.d("ParserConfigurationException: " + e.getLocalizedMessage());
        }
        // Entity references are kept as nodes and not replaced by their text.
        factory.setExpandEntityReferences(false);
        return factory.
                newDocumentBuilder().parse(is);
    }

	/**
	 * リクエストを送信する.
	 * 
	 * @param beanClass Beanクラス
	 * @param requestBean リクエストテンプレートBean
	 * @return レスポンステンプレートBean
	 * @throws Exception タイムアウト、実行時例外
	 * @throws URISyntaxException URI
	 */
	public <E extends BaseResponseBean> E requestBean(Class<E> beanClass,
			BaseRequestBean requestBean) throws Exception {
		// The URI is built here only for its syntax check; a malformed URI string throws
		// URISyntaxException before any request is made.
		this.initSetting();

		URI uri = new URI(requestBean.getRequestURI());

		// REQUEST
		Request request = null;
		RequestMethod method = requestBean.getRequestMethod();
		// Only GET and POST are handled. Any other method leaves request null, and it is passed on
		// as null.
		if (method == RequestMethod.HTTP_GET) {
			request = this.createHttpGet(requestBean);
		}

		if (method == RequestMethod.HTTP_POST) {
			request = this.createHttpPost(requestBean);
		}
		// Calls the private overload, which executes the request and maps the JSON body through
		// JSONParser into beanClass.
		return this.requestBean(beanClass, request);
	}

	/**
     * PlaybackInfoResponseBeanリクエストを送信する.
     * 
     * @param playbackInfoRequestBean リクエストテンプレートBean
     * @return PlaybackInfoResponseBean レスポンステンプレートBean
     * @throws Exception タイムアウト、実行時例外
     * @throws URISyntaxException URI
     */
    public PlaybackInfoResponseBean requestPlaybackInfoBeen
    (PlaybackInfoRequestBean playbackInfoRequestBean) throws Exception {
        this.initSetting();
        URI uri = new URI(playbackInfoRequestBean.getRequestURI());

        // REQUEST
        Request request = null;
        RequestMethod method = playbackInfoRequestBean.getRequestMethod();

        if (method == RequestMethod.HTTP_GET) {
            request = this.createHttpGet(playbackInfoRequestBean);
        }

        if (method == RequestMethod.HTTP_POST) {
            request = this.createHttpPost(playbackInfoRequestBean);
        }
        
        Response response = null;
        if (httpClient instanceof OkHttpClient) {
            response = OkHttp3Instrumentation.newCall((OkHttpClient)httpClient, request).execute();
        } else {
            response = httpClient.newCall(request).execute();
        }
        // Unlike most methods here, this throws only when the status is unsuccessful and there is
        // no body, so an error status that has a body still has that body read and parsed below.
        if (!response.isSuccessful() && response.body()==null) {
            throw new HttpException(response.message(), response.code());
        }

        InputStream is = response.body().byteStream();
        try {
            // A body that is not a JSON object makes the JSONObject constructor throw
            // JSONException, and the finally block still closes the stream.
            String json = this.inputStreamToString(is);
            JSONObject jsonResult = new JSONObject(json);
            BLog.d("JSON:【%s】", json);

            // A non-null "error" entry must be an array of strings. Each item becomes one entry of
            // the bean's errors, and no other fields are set, so callers check for errors first.
            if (!jsonResult.isNull("error")) {
                PlaybackInfoResponseBean baseResponseBean = new PlaybackInfoResponseBean();
                JSONArray errorArray = jsonResult.getJSONArray("error");
                String[] errors = new String[errorArray.length()];
                for (int i = 0; i < errorArray.length(); i++) {
                    errors[i] = errorArray.getString(i);
                }
                baseResponseBean.setErrors(errors);
                return baseResponseBean;
            }

            PlaybackInfoResponseBean responseBean = new PlaybackInfoResponseBean();
            // On success "bc" is stored as the raw JSONObject, while "bch" is read as a string and
            // decoded by JSONIC into BchAttr. A missing key throws JSONException.
            responseBean.setBc(jsonResult.getJSONObject("bc"));
            responseBean.setBch(JSON.decode(jsonResult.getString("bch"), PlaybackInfoResponseBean.BchAttr.class));
            return responseBean;
        } finally {
            is.close();
        }
    }

    /**
     * Verify リクエストを送信する.
     *
     * @param requestBean リクエストテンプレートBean
     * @return レスポンステンプレートBean
     * @throws Exception タイムアウト、実行時例外
     * @throws URISyntaxException URI
     */
    public VerifyResponseBean requestVerifyBean(BaseRequestBean requestBean)
            throws Exception {
        // Same request building as requestBean, but the body is first checked for an "error" array
        // before it is mapped.
        this.initSetting();
        URI uri = new URI(requestBean.getRequestURI());

        // REQUEST
        Request request = null;
        RequestMethod method = requestBean.getRequestMethod();

        if (method == RequestMethod.HTTP_GET) {
            request = this.createHttpGet(requestBean);
        }

        if (method == RequestMethod.HTTP_POST) {
            request = this.createHttpPost(requestBean);
        }

        Response response = null;
        if (httpClient instanceof OkHttpClient) {
            response = OkHttp3Instrumentation.newCall((OkHttpClient)httpClient, request).execute();
        } else {
            response = httpClient.newCall(request).execute();
        }
        // Non-2xx replies throw here, so the error branch below runs only for 2xx replies that
        // carry an "error" array.
        if (!response.isSuccessful()) {
            response.close();
            throw new HttpException(response.message(), response.code());
        }

        InputStream is = response.body().byteStream();
        try {
            String json = this.inputStreamToString(is);
            JSONObject jsonResult = new JSONObject(json);
            BLog.d("JSON:【%s】", json);

            if (!jsonResult.isNull("error")) {
                VerifyResponseBean baseResponseBean = new VerifyResponseBean();
                JSONArray errorArray = jsonResult.getJSONArray("error");
                String[] errors = new String[errorArray.length()];
                for (int i = 0; i < errorArray.length(); i++) {
                    errors[i] = errorArray.getString(i);
                }
                baseResponseBean.setErrors(errors);
                return baseResponseBean;
            }

            // Without errors, the JSON already read is mapped through JSONParser into
            // VerifyResponseBean.
            return new JSONParser().getBean(json, VerifyResponseBean.class);
        } finally {
            is.close();
        }
    }

	/**
	 * BackToOnline リクエストを送信する.
	 * 
	 * @param requestBean リクエストテンプレートBean
	 * @return レスポンステンプレートBean
	 * @throws Exception タイムアウト、実行時例外
	 * @throws URISyntaxException URI
	 */
	public BackToOnlineResponseBean requestBackToOnlineBean(BackToOnlineRequestBean requestBean)
			throws Exception {
		// Always sends a POST with a JSON body from getReqJson, whatever method the bean reports.
		this.initSetting();
		URI uri = new URI(requestBean.getRequestURI());

        // REQUEST
        Request request = this.createCustomJsonHttpRequest(requestBean, RequestMethod.HTTP_POST);

		Response response = null;
		if (httpClient instanceof OkHttpClient) {
		    response = OkHttp3Instrumentation.newCall((OkHttpClient)httpClient, request).execute();
		} else {
		    response = httpClient.newCall(request).execute();
		}
		if (!response.isSuccessful()) {
		    response.close();
		    throw new HttpException(response.message(), response.code());
		}

		int responseCode = response.code();
        BLog.d("sendUnsentLog: responseCode = " + responseCode);
        // A 201 reply skips the error check and goes straight to readJSON. Any other 2xx body is
        // first read to look for an "error" array and, if there is none, the JSON already read is
        // mapped into the bean.
        if (responseCode != 201) {
            InputStream is = response.body().byteStream();
            try {
                String json = this.inputStreamToString(is);
                JSONObject jsonResult = new JSONObject(json);
                BLog.d("JSON:【%s】", json);

                if (!jsonResult.isNull("error")) {
                    BackToOnlineResponseBean backToOnlineResponseBean = new BackToOnlineResponseBean();
                    JSONArray errorArray = jsonResult.getJSONArray("error");
                    String[] errors = new String[errorArray.length()];
                    for (int i = 0; i < errorArray.length(); i++) {
                        errors[i] = errorArray.getString(i);
                    }
                    backToOnlineResponseBean.setErrors(errors);
                    return backToOnlineResponseBean;
                }
                return new JSONParser().getBean(json, BackToOnlineResponseBean.class);

            } finally {
                is.close();
            }
        }

		// Reached on 201 only.
		return this.readJSON(response, BackToOnlineResponseBean.class);
	}

	/**
	 * DownloadedLicenses リクエストを送信する.
	 *
	 * @param requestBean リクエストテンプレートBean
	 * @return レスポンステンプレートBean
	 * @throws Exception タイムアウト、実行時例外
	 * @throws URISyntaxException URI
	 */
	public DownloadedLicensesResponseBean requestDownloadedLicensesBean(BaseRequestBean requestBean)
			throws Exception {
		this.initSetting();
		URI uri = new URI(requestBean.getRequestURI());


        // REQUEST
		Request request = null;
		RequestMethod method = requestBean.getRequestMethod();

		// GET uses the URI-only overload: no bean headers are sent, no parameter map is used, and
		// the query comes from the URI itself.
		if (method == RequestMethod.HTTP_GET) {
			BLog.d("requestDownloadedLicensesBean: createHttpGet(); GET");
            request = this.createHttpGet(uri);
		}

        // POST and PATCH both send the bean's JSON with its headers. Methods other than GET, POST
        // and PATCH leave request null.
        if (method == RequestMethod.HTTP_POST) {
            BLog.d("requestDownloadedLicensesBean: createCustomJsonHttpRequest(): POST");
            request = this.createCustomJsonHttpRequest(requestBean, RequestMethod.HTTP_POST);
        } else if (method == RequestMethod.HTTP_PATCH) {
            BLog.d("requestDownloadedLicensesBean: createCustomJsonHttpRequest(): PATCH");
            request = this.createCustomJsonHttpRequest(requestBean, RequestMethod.HTTP_PATCH);
        }

		Response response = null;
		if (httpClient instanceof OkHttpClient) {
		    response = OkHttp3Instrumentation.newCall((OkHttpClient)httpClient, request).execute();
		} else {
		    response = httpClient.newCall(request).execute();
		}
		if (!response.isSuccessful()) {
		    response.close();
		    throw new HttpException(response.message(), response.code());
		}

		// Only 2xx codes get here, because everything else threw above, so the switch below sees
		// 200, 201 or another 2xx code.
		int responseCode = response.code();
		BLog.d("requestDownloadedLicensesBean: responseCode = " + responseCode);

        // The bean always carries the response code, so callers can tell 201 (no data) from 200
        // without a payload.
        DownloadedLicensesResponseBean baseResponseBean = new DownloadedLicensesResponseBean();
        baseResponseBean.setResponseCode(responseCode);


        InputStream is = response.body().byteStream();
        try {
            String json = this.inputStreamToString(is);
            if (null != json && json.length() > 0) {
                BLog.d("requestDownloadedLicensesBean: JSON:【%s】", json);
            }
            boolean isJSONObj = false;

            // The body is tried first as an object and then as an array. A body that is neither,
            // such as an empty body, leaves both null, and no parse error reaches the caller.
            JSONObject jsonResult = null;
            try {
                jsonResult = new JSONObject(json);
                isJSONObj = true;
            } catch (JSONException e) {
                BLog.d("JSONException: " + e.getLocalizedMessage());
            }

            JSONArray jsonArray = null;
            if (false == isJSONObj) {
                try {
                    jsonArray = new JSONArray(json);
                } catch (JSONException e) {
                    BLog.d("JSONException(JSONArray): " + e.getLocalizedMessage());
                }
            }


            // Example: 200 with [{5 keys}, {4 keys}] gives one Response in the array; 200 with a
            // single object gives setResponse; 201 sets only the code; 204 with {"error":["x"]}
            // gives errors {"x"}.
            switch (responseCode) {
                case 200:
                    if (null != jsonArray && jsonArray.length() > 0){
                        List<DownloadedLicensesResponseBean.Response> responses = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObj = jsonArray.getJSONObject(i);
                            // An element missing any of the five keys, or holding JSON null for
                            // one of them, is skipped silently. A non-object element makes
                            // getJSONObject throw.
                            if (!jObj.isNull("dlid")
                                    && !jObj.isNull("status")
                                    && !jObj.isNull("ttl_c")
                                    && !jObj.isNull("stry_sq")
                                    && !jObj.isNull("expire_at")) {
                                DownloadedLicensesResponseBean.Response response1 = new DownloadedLicensesResponseBean.Response();
                                response1.setDlid(jObj.getString("dlid"));
                                response1.setStatus(jObj.getString("status"));
                                // ttl_c and stry_sq are read with getInt, so numeric strings are
                                // converted and non-numeric values throw JSONException.
                                response1.setTtl_c(jObj.getInt("ttl_c"));
                                response1.setStry_sq(jObj.getInt("stry_sq"));
                                response1.setExpire_at(jObj.getString("expire_at"));

                                responses.add(response1);
                            }
                        }

                        // Set even when every element was skipped, which gives an empty array
                        // rather than null.
                        baseResponseBean.setResponses(responses.toArray(new DownloadedLicensesResponseBean.Response[responses.size()]));

                    } else if (null != jsonResult){
                        // A single object counts only if it has all five fields; otherwise no
                        // response is set and the bean carries just the code.
                        if (!jsonResult.isNull("dlid")
                                && !jsonResult.isNull("status")
                                && !jsonResult.isNull("ttl_c")
                                && !jsonResult.isNull("stry_sq")
                                && !jsonResult.isNull("expire_at")) {

                            DownloadedLicensesResponseBean.Response response2 = new DownloadedLicensesResponseBean.Response();
                            response2.setDlid(jsonResult.getString("dlid"));
                            response2.setStatus(jsonResult.getString("status"));
                            response2.setTtl_c(jsonResult.getInt("ttl_c"));
                            response2.setStry_sq(jsonResult.getInt("stry_sq"));
                            response2.setExpire_at(jsonResult.getString("expire_at"));

                            baseResponseBean.setResponse(response2);

                        }
                    }
                    break;

                case 201:
                    break;

                // Covers 2xx codes other than 200 and 201. Only an object body with an "error"
                // array fills the errors; an array body is ignored.
                default:
                    if (null != jsonResult) {
                        if (!jsonResult.isNull("error")) {
                            JSONArray errorArray = jsonResult.getJSONArray("error");
                            String[] errors = new String[errorArray.length()];
                            for (int i = 0; i < errorArray.length(); i++) {
                                errors[i] = errorArray.getString(i);
                            }
                            baseResponseBean.setErrors(errors);

                            baseResponseBean.setResponseCode(responseCode);
                        }
                    }
                    break;
            }

        } finally {
            is.close();
        }
        return baseResponseBean;
	}

	/**
     * PlaylistRequestBeanリクエストを送信する.
     * 
     * @param playlistRequestBean リクエストテンプレートBean
     * @return PlaylistResponseBean レスポンステンプレートBean
     * @throws Exception タイムアウト、実行時例外
     * @throws URISyntaxException URI
     */
    public PlaylistResponseBean requestPlaylistBeen
    (PlaylistRequestBean playlistRequestBean) throws Exception {
        // Builds the request the same way as the other bean methods, GET or POST from the bean,
        // and reads the body whether or not an error was reported.
        this.initSetting();
        URI uri = new URI(playlistRequestBean.getRequestURI());

        // REQUEST
        Request request = null;
        RequestMethod method = playlistRequestBean.getRequestMethod();

        if (method == RequestMethod.HTTP_GET) {
            request = this.createHttpGet(playlistRequestBean);
        }

        if (method == RequestMethod.HTTP_POST) {
            request = this.createHttpPost(playlistRequestBean);
        }

        Response response = null;
        if (httpClient instanceof OkHttpClient) {
            response = OkHttp3Instrumentation.newCall((OkHttpClient)httpClient, request).execute();
        } else {
            response = httpClient.newCall(request).execute();
        }
        // As with playback info, an unsuccessful status with a body does not throw, and the body
        // is parsed for an "error" array.
        if (!response.isSuccessful() && response.body()==null) {
            throw new HttpException(response.message(), response.code());
        }
        
        InputStream is = response.body().byteStream();
        
        try {
            String json = this.inputStreamToString(is);
            JSONObject jsonResult = new JSONObject(json);
            BLog.d("JSON:【%s】", json);

            if (!jsonResult.isNull("error")) {
                PlaylistResponseBean baseResponseBean = new PlaylistResponseBean();
                JSONArray errorArray = jsonResult.getJSONArray("error");
                String[] errors = new String[errorArray.length()];
                for (int i = 0; i < errorArray.length(); i++) {
                    errors[i] = errorArray.getString(i);
                }
                baseResponseBean.setErrors(errors);
                return baseResponseBean;
            }

            PlaylistResponseBean responseBean = new PlaylistResponseBean();
            // "bchs" must be an array of objects. Each element is turned back into a JSON string
            // and decoded by JSONIC into BchAttr, keeping the array order.
            JSONArray bchsArray = jsonResult.getJSONArray("bchs");
            ArrayList<PlaylistResponseBean.BchAttr> bchs = new ArrayList<PlaylistResponseBean.BchAttr>();
            for (int i = 0; i < bchsArray.length(); i++) {
                JSONObject obj = bchsArray.getJSONObject(i);
                String objJson;
                // getJSONObject has already ensured obj is a non-null JSONObject, so the string
                // always comes from JSONObjectInstrumentation.toString.
                if (obj instanceof JSONObject) {
                    objJson = JSONObjectInstrumentation.toString((JSONObject) obj);
                } else {
                    objJson = obj.toString();
                }
                bchs.add(JSON.decode(objJson, PlaylistResponseBean.BchAttr.class));
            }
            responseBean.setBchs(bchs);
            // "playlist_id" and "playlist_pas_token" are required, and getString throws
            // JSONException if either is missing.
            responseBean.setPlaylistId(jsonResult.getString("playlist_id"));
            responseBean.setPlaylist_pas_token(jsonResult.getString("playlist_pas_token"));
            return responseBean;
        } finally {
            is.close();
        }

    }

	/**
	 * リクエストを送信する.
	 * 
	 * @param beanClass Beanクラス
	 * @param httpRequest HttpRequest
	 * @return レスポンステンプレートBean
	 * @throws Exception タイムアウト、実行時例外
	 */
	private <E extends BaseResponseBean> E requestBean(Class<E> beanClass,
			Request httpRequest) throws Exception {
		
		// Shared path for requestBean: runs the call and rejects any status outside 2xx after the
		// interceptor's retries.
		Response response;
		if (httpClient instanceof OkHttpClient) {
		    response = OkHttp3Instrumentation.newCall((OkHttpClient)httpClient,httpRequest).execute();
		} else {
		    response = httpClient.newCall(httpRequest).execute();
		}
		if (!response.isSuccessful()) {
		    response.close();
		    throw new HttpException(response.message(), response.code());
		}

		return this.readJSON(response,beanClass);
	}
    /**
     * Creates a GET request for the specified URI.
     * @param uri request URI.
     * @return GET request.
     * @throws Exception Exception any exceptions.
     */
    private Request createHttpGet(URI uri) throws Exception {
        // Builds the URL by the same rules as convertUriToUrl: the scheme's fixed port is always
        // stated, and the URI's own query is kept.
        String authority = uri.getHost();
        String schem = uri.getScheme();
        String path = uri.getPath();
        String query = uri.getRawQuery();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(schem);
        urlBuilder.append("://");
        urlBuilder.append(authority);
        if (AcceptScheme.HTTP.getScheme().equals(schem)) {
            urlBuilder.append(":" + AcceptScheme.HTTP.getPortNumber());
        } else {
            urlBuilder.append(":" + AcceptScheme.HTTPS.getPortNumber());
        }
        if (path != null && path.length() != 0) {
            urlBuilder.append(path);
        }
        if (query != null && query.length() != 0) {
            urlBuilder.append("?" + query);
        }
        String url = urlBuilder.toString();
        BLog.d("createHttpGet(%s)", url);

        // Only the User-Agent header is set; a bean's headers are not used on this path.
        Request.Builder reqBuilder = new Request.Builder().url(url).header(Property.getUserAgentKey(),Property.getUserAgent()).get();
        Request request = null;
        if (reqBuilder instanceof Request.Builder) {
            request = OkHttp3Instrumentation.build((Request.Builder) reqBuilder);
        } else {
            request = reqBuilder.build();
        }

        return request;
    }

	/**
	 * Creates a GET request for the URI built from the request bean.
	 * 
	 * @param baseRequestBean baseRequestBean
	 * @return GET request.
	 * @throws URISyntaxException URISyntaxException 
	 */
	private Request createHttpGet(BaseRequestBean baseRequestBean) throws Exception {
	    // The bean's parameters replace any query already in the request URI, because only the
	    // URI's path is copied into the Uri.Builder.
	    BLog.d("GET uri:【%s】 ", baseRequestBean.getRequestURI());
	    URI uri = new URI(baseRequestBean.getRequestURI());
	    String authority = uri.getHost();
	    String schem = uri.getScheme();


	    Uri.Builder uriBuilder = new Uri.Builder();

        uriBuilder.path(uri.getPath());

        if (null != baseRequestBean) {
            HashMap<String, String> params = baseRequestBean.getParamMap();

            Set<String> keys = params.keySet();
            // パラメータをクエリとして付与する
            for (String key : keys) {
                // HashMap order is not fixed, so the order of query parameters can differ between
                // runs. appendQueryParameter encodes both key and value.
                uriBuilder.appendQueryParameter(key, params.get(key));
                BLog.d("key:【%s】 value:【%s】", key, params.get(key));
            }
        }

	    String query = uriBuilder.toString();

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(schem);
        urlBuilder.append("://");
        urlBuilder.append(authority);
        if (AcceptScheme.HTTP.getScheme().equals(schem)) {
            urlBuilder.append(":" + AcceptScheme.HTTP.getPortNumber());
        } else {
            urlBuilder.append(":" + AcceptScheme.HTTPS.getPortNumber());
        }
        // The query string here already starts with the path, so it is appended without a "?"
        // separator.
        if (query != null && query.length() != 0) {
            urlBuilder.append(query);
        }

        String url = urlBuilder.toString();
	    BLog.d("createHttpGet(baseRequestBean)", url);

        // getHeaders returns null when the bean has no headers; that value is passed straight to
        // the builder's headers() call below.
        Headers headerBuilder = getHeaders(baseRequestBean);
        BLog.d("createHttpPost(headers)", headerBuilder.toString());

        Request.Builder reqBuilder = new Request.Builder().url(url).headers(headerBuilder).get();

        Request request = null;
        if (reqBuilder instanceof Request.Builder) {
            request = OkHttp3Instrumentation.build((Request.Builder) reqBuilder);
        } else {
            request = reqBuilder.build();
        }
        return request;

	}


	/**
	 * Creates a multipart form POST request for the URI of the request bean.
	 * 
	 * @param baseRequestBean baseRequestBean
	 * @return POST request.
	 * @throws URISyntaxException URISyntaxException 
	 */
	private Request createHttpPost(BaseRequestBean baseRequestBean) throws Exception {
	    // Builds the URL with the same port rule as the GET builders, and keeps the URI's own
	    // query in the URL while the parameters go into the body.
	    BLog.d("POST uri:【%s】 ", baseRequestBean.getRequestURI());
	    URI uri = new URI(baseRequestBean.getRequestURI());
        String authority = uri.getHost();
        String schem = uri.getScheme();
        String path = uri.getPath();
        String query = uri.getRawQuery();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(schem);
        urlBuilder.append("://");
        urlBuilder.append(authority);
        if (AcceptScheme.HTTP.getScheme().equals(schem)) {
            urlBuilder.append(":" + AcceptScheme.HTTP.getPortNumber());
        } else {
            urlBuilder.append(":" + AcceptScheme.HTTPS.getPortNumber());
        }
        if (path != null && path.length() != 0) {
            urlBuilder.append(path);
        }
        if (query != null && query.length() != 0) {
            urlBuilder.append("?" + query);
        }
        String url = urlBuilder.toString();
        BLog.d("createHttpPost(baseRequestBean)", url);

        // Each parameter becomes a multipart/form-data part, so the server receives a form upload
        // rather than a URL-encoded body.
        MultipartBody.Builder formBodyBuilder = new MultipartBody.Builder();
        formBodyBuilder.setType(MultipartBody.FORM);

        if (null != baseRequestBean) {
            HashMap<String, String> params = baseRequestBean.getParamMap();

            Set<String> keys = params.keySet();
            // パラメータをフォームデータとして付与する
            for (String key : keys) {
                formBodyBuilder.addFormDataPart(key, params.get(key));
                BLog.d("key:【%s】 value:【%s】", key, params.get(key));
            }
        }

        Headers headerBuilder = getHeaders(baseRequestBean);
        BLog.d("createHttpPost(headers)", headerBuilder.toString());

        // Building the body fixes its boundary and parts; logging it shows the object, not the
        // form contents.
        RequestBody reqBodyCopy = formBodyBuilder.build();
        BLog.d("createHttpPost(requestBody)", reqBodyCopy.toString());

        Request.Builder reqBuilder = new Request.Builder().url(url).headers(headerBuilder).post(reqBodyCopy);

        Request request = null;
        if (reqBuilder instanceof Request.Builder) {
            request = OkHttp3Instrumentation.build((Request.Builder) reqBuilder);
        } else {
            request = reqBuilder.build();
        }
        return request;
	}

    /**
     * Sends the bean's JSON string as the body, with content type application/json in UTF-8, by
     * POST or PATCH. The URL is rebuilt with its fixed port and original query.
     */
    private Request createCustomJsonHttpRequest(BaseRequestBean baseRequestBean, RequestMethod requestMethod) throws Exception {
        BLog.d("POST uri:【%s】 ", baseRequestBean.getRequestURI());
        URI uri = new URI(baseRequestBean.getRequestURI());
        String authority = uri.getHost();
        String schem = uri.getScheme();
        String path = uri.getPath();
        String query = uri.getRawQuery();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(schem);
        urlBuilder.append("://");
        urlBuilder.append(authority);
        if (AcceptScheme.HTTP.getScheme().equals(schem)) {
            urlBuilder.append(":" + AcceptScheme.HTTP.getPortNumber());
        } else {
            urlBuilder.append(":" + AcceptScheme.HTTPS.getPortNumber());
        }
        if (path != null && path.length() != 0) {
            urlBuilder.append(path);
        }
        if (query != null && query.length() != 0) {
            urlBuilder.append("?" + query);
        }
        String url = urlBuilder.toString();
        BLog.d("createHttpPost(baseRequestBean)", url);

        RequestBody reqBodyCopy = null;

        if (null != baseRequestBean) {
            String json = baseRequestBean.getReqJson();
            BLog.d("createCustomJsonHttpRequest: json = " + json);
            // The JSON text comes from getReqJson.
            reqBodyCopy = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        }

        Headers headerBuilder = getHeaders(baseRequestBean);
        BLog.d("createHttpPost(headers)", headerBuilder.toString());


        Request request = null;
        Request.Builder reqBuilder = null;
        // Only HTTP_POST and HTTP_PATCH produce a request; for any other method the result stays
        // null.
        switch (requestMethod) {
            case HTTP_POST :
               reqBuilder = new Request.Builder().url(url).headers(headerBuilder).post(reqBodyCopy);
                if (reqBuilder instanceof Request.Builder) {
                    request = OkHttp3Instrumentation.build((Request.Builder) reqBuilder);
                } else {
                    request = reqBuilder.build();
                }
                break;
            case HTTP_PATCH :
                reqBuilder = new Request.Builder().url(url).headers(headerBuilder).patch(reqBodyCopy);
                if (reqBuilder instanceof Request.Builder) {
                    request = OkHttp3Instrumentation.build((Request.Builder) reqBuilder);
                } else {
                    request = reqBuilder.build();
                }
                break;
        }
        return request;
    }

    /**
     * Copies the bean's header map into OkHttp Headers with add, so each entry is one header line.
     * A null or empty map returns null rather than an empty Headers object.
     */
    private Headers getHeaders(BaseRequestBean baseRequestBean) {
        Headers headerBuilder = null;
        HashMap<String, String> headers = baseRequestBean.getHeaders();
        if (null != headers && !headers.isEmpty()) {
            Headers.Builder builder = new Headers.Builder();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            headerBuilder = builder.build();
        }
        return headerBuilder;
    }

	
	/**
	 * 取得したJSONを【E extends BaseResponseBean】にセットして返す.<br>
	 * JSONの内容を【E extends BaseResponseBean】にセットする際は専用のParserを利用する.<br>
	 * 
	 * @param response 接続先からのレスポンス
	 * @param beanClass 受け取り先のBean定義クラス
	 * @return 戻り値によって設定されたBeanインスタンス
	 * @throws Exception 例外
	 */
	private <E extends BaseResponseBean> E readJSON(Response response,
			Class<E> beanClass) throws Exception {

		// Reads the whole body as UTF-8 text and then hands it to JSONParser, so the bean's fields
		// follow that parser's mapping rules.
		InputStream is = response.body().byteStream();
		try {
			String json = this.inputStreamToString(is);

			BLog.d("JSON:【%s】", json);

			JSONParser parser = new JSONParser();
			return parser.getBean(json, beanClass);
		} finally {
			is.close();
		}
	}

	/**
	 * InputStreamを文字列に変換する.
	 * 
	 * @param is InputStream
	 * @return 変換後の文字列
	 * @throws IOException IOException
	 */
	private String inputStreamToString(InputStream is) throws IOException {
		// Always decodes as UTF-8, whatever charset the response's Content-Type declares.
		BufferedReader br = new BufferedReader(new InputStreamReader(is,
				"UTF-8"));
		StringBuffer str = new StringBuffer();
		String line;
		// readLine drops each line ending and a "\n" is added back, so "a\r\nb" becomes "a\nb\n".
		// An empty stream gives "", and any non-empty input ends with "\n".
		while ((line = br.readLine()) != null) {
			str.append(line);
			str.append("\n");
		}
		return str.toString();
	}
	
	/**
	 * Added with addInterceptor, so it runs once per logical call around the network chain,
	 * including any authenticator follow-up inside proceed.
	 */
	public class RequestInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            
            // Read on every intercepted call, so a change to the retry count takes effect on the
            // next request. A value of zero or less means no retries.
            int redoCount = Property.getCommRetryCount();
            int count = 0;
            
            // Any non-2xx status counts as a failure, including 4xx. With a retry count of 2, a
            // request that keeps failing is sent 3 times and the third response is returned. An
            // IOException from proceed is not retried and ends the call.
            while (!response.isSuccessful() && count < redoCount) {
                BLog.d("intercept", "Request is not successful - " + count);
                count++;
                // The failed response must be closed before proceed is called again, or its
                // connection stays in use and OkHttp reports the leak.
                response.close();
                response = chain.proceed(request);
            } 
             
            return response;
        }
        
    }
}

/*
 * Wraps one shared OkHttp client to fetch XML documents and JSON-mapped response beans. The client
 * is created lazily by initSetting on first use, and every public request method calls initSetting
 * before building a Request. Request beans choose GET or POST. Their URI is rebuilt with an
 * explicit port, and their parameters go into the query string or a multipart form. The response
 * body is parsed either into a DOM Document or through JSONParser. Calls can be cancelled by tag
 * through the client's dispatcher, which holds both queued and running calls.
 */
package com.evtato.bma.net;

import android.net.Uri;

import com.evtato.bma.bean.request.BaseRequestBean;
import com.evtato.bma.bean.response.BaseResponseBean;
import com.evtato.bma.exception.HttpException;
import com.evtato.bma.json.JSONParser;
import com.evtato.common.core.Property;
import com.evtato.common.util.BLog;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.Authenticator;
import okhttp3.Call;
import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class HttpController {
	/**
	 * Both fields are static, so every caller shares one controller and one client; httpClient
	 * stays null until initSetting runs.
	 */
	private static HttpController httpController;
	private static OkHttpClient httpClient;
	/**
	 * These ports are written into every rebuilt URL: the scheme "http" always gets :80 and any
	 * other scheme gets :443, whatever port the original URI named.
	 */
	private static final int HTTP_PORT = 80;
	private static final int HTTPS_PORT = 443;

	/**
	 * Pairs a scheme name with the port written into URLs. The URL builders compare the request
	 * scheme against HTTP only, so anything not equal to "http" is treated as HTTPS.
	 */
	public enum AcceptScheme {
		HTTP("http", HTTP_PORT), HTTPS("https", HTTPS_PORT);

		private final String text;
		private final int portnum;

		AcceptScheme(String text, int portnum) {
			this.text = text;
			this.portnum = portnum;
		}

		public String getScheme() {
			return text;
		}

		public int getPortNumber() {
			return portnum;
		}
	}

	private HttpController() {

	}

	/**
	 * Builds the client at most once and returns early afterwards, so the timeouts and environment
	 * read from Property are fixed at first use.
	 */
	private void initSetting() throws Exception {
		synchronized (HttpController.class) {
			if (null != httpClient)
				return;
			httpClient = createClient();
		}

	}

	/**
	 * All timeouts are in milliseconds: connect uses getHttpTimeOut, while call, read and write
	 * all use getHttpSoTimeOut. Protocols are limited to HTTP/1.1, and the retrying interceptor
	 * runs as an application interceptor.
	 */
	private OkHttpClient createClient() throws Exception {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(Property.getHttpTimeOut(),TimeUnit.MILLISECONDS)
				.callTimeout(Property.getHttpSoTimeOut(),TimeUnit.MILLISECONDS)
				.readTimeout(Property.getHttpSoTimeOut(),TimeUnit.MILLISECONDS)
				.writeTimeout(Property.getHttpSoTimeOut(),TimeUnit.MILLISECONDS)
		        .addInterceptor(new RequestInterceptor())
				.protocols(Arrays.asList(Protocol.HTTP_1_1));
		// The authenticator is attached only in DEVELOP. In other environments a 401 stays an
		// unsuccessful response, which the interceptor retries and which the request methods then
		// turn into an HttpException.
		if (Property.getEnvironment()== Property.Environment.DEVELOP) {
			builder.authenticator(new DebugAuthenticator());
		}
		return builder.build();
	}

	/**
	 * Gives other code the same configured client, creating it first if needed.
	 */
	public static OkHttpClient getClient() throws Exception {
		HttpController.getInstance().initSetting();
		return HttpController.httpClient;
	}

	/**
	 * Creates the single controller instance on the first call and returns it afterwards.
	 */
	public static HttpController getInstance() {
		if (httpController == null)
			httpController = new HttpController();

		return httpController;
	}

	/**
	 * Sends a GET with the user-agent header to the URL produced by convertUriToUrl and parses the
	 * body as XML. A non-2xx final status throws HttpException carrying the status message and
	 * code.
	 */
	public Document requestXML(final URI uri) throws Exception {
		initSetting();

		String urlStr = convertUriToUrl(uri);

		Request.Builder reqBuilder = new Request.Builder().url(urlStr)
				.header(com.evtato.bma.core.Property.getUserAgentKey(), com.evtato.bma.core.Property.getUserAgent()).get();
		Request request;
		// Requests and calls are routed through the OkHttp3Instrumentation build and newCall
		// wrappers; every request builder below repeats this pattern.
		if(reqBuilder instanceof Request.Builder){
			request = OkHttp3Instrumentation.build((Request.Builder)reqBuilder);
		}else{
			request = reqBuilder.build();
		}
		Call call;
		if(httpClient instanceof OkHttpClient){
			call = OkHttp3Instrumentation.newCall((OkHttpClient)httpClient, request);
		}else{
			call = httpClient.newCall(request);
		}
		Response response = call.execute();
		if (!response.isSuccessful()) {
			response.close();
			throw new HttpException(response.message(), response.code());
		}
		InputStream resultStream = response.body().byteStream();
		// The whole body is consumed by the parser before the stream is closed.
		Document doc;
		try {
			doc = getDocumet(resultStream);
		} finally {
			resultStream.close();
		}
		return doc;
	}

	/**
	 * Uses a fresh DocumentBuilderFactory on each call, so the feature settings below apply only
	 * to this parse.
	 */
	private static Document getDocumet(final InputStream inputStream) throws SAXException, IOException,
			ParserConfigurationException {
		Document doc;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Block external entities; parsers that do not know these features are left as they are
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (ParserConfigurationException e) {
		}
		try {
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
		}
		DocumentBuilder impl = factory.newDocumentBuilder();
		doc = impl.parse(inputStream);
		return doc;
	}

	/**
	 * Turns the bean's URI, method and parameters into a Request, executes it, and maps the JSON
	 * body onto clazz. Only HTTP_GET and HTTP_POST produce a request.
	 */
	public <E extends BaseResponseBean> E requestBean(Class<E> clazz, BaseRequestBean baseRequestBean) throws Exception {
		initSetting();
		URI requestUri = new URI(baseRequestBean.getRequestURI());

		BaseRequestBean.RequestMethod method = baseRequestBean.getRequestMethod();

		Request request = null;
		if (method == BaseRequestBean.RequestMethod.HTTP_GET) {
			request = createHttpGet(baseRequestBean);
		}
		if (method == BaseRequestBean.RequestMethod.HTTP_POST) {
			request = createHttpPost(baseRequestBean);
		}
		return requestBean(clazz, request);
	}

	/**
	 * A bean without a request tag cancels nothing.
	 */
	public void cancelRequest(BaseRequestBean baseRequestBean) {

		String requestTag = baseRequestBean.getRequestTag();
		if (requestTag == null) {
			return;
		}
		cancelRequestByRequestTag(requestTag);
		return;
	}

	/**
	 * Compares requestTag with equals against each request's tag() and checks both dispatcher
	 * lists, since a call may be waiting or already in flight. Every match is cancelled, not just
	 * the first.
	 */
	public void cancelRequestByRequestTag(String requestTag) {
		if (requestTag == null) {
			return;
		}
		List<Call> calls = httpClient.dispatcher().queuedCalls();
		for (Call tmpCall : calls) {
			if (requestTag.equals(tmpCall.request().tag())) {
				tmpCall.cancel();
			}
		}
		calls = httpClient.dispatcher().runningCalls();
		for (Call tmpCall : calls) {
			if (requestTag.equals(tmpCall.request().tag())) {
				tmpCall.cancel();
			}
		}
		return;
	}

	/**
	 * execute() blocks the calling thread until the retries finish, a response arrives, or a
	 * timeout fires. The status is checked before the body is read, so an error body is never
	 * parsed.
	 */
	private <E extends BaseResponseBean> E requestBean(Class<E> clazz, Request request) throws Exception {
		Call call;
		if(httpClient instanceof OkHttpClient) {
			call = OkHttp3Instrumentation.newCall((OkHttpClient)httpClient, request);
		} else {
			call = httpClient.newCall(request);
		}
		Response response = call.execute();
		if (!response.isSuccessful()) {
			response.close();
			throw new HttpException(response.message(), response.code());
		}
		E resultBean = readJSON(response, clazz);
		return resultBean;
	}

	private Request createHttpGet(URI requestUri) throws Exception {
		String host = requestUri.getHost();
		String scheme = requestUri.getScheme();
		String path = requestUri.getPath();
		String query = requestUri.getRawQuery();
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(scheme);
		urlBuilder.append("://");
		urlBuilder.append(host);

		if (AcceptScheme.HTTP.getScheme().equals(scheme)) {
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
		String urlStr = urlBuilder.toString();
		BLog.d("createHttpGet(uri)", urlStr);

		Request.Builder reqBuilder = new Request.Builder().url(urlStr)
				.header(com.evtato.bma.core.Property.getUserAgentKey(), com.evtato.bma.core.Property.getUserAgent()).get();
		if(reqBuilder instanceof Request.Builder) {
			return OkHttp3Instrumentation.build((Request.Builder)reqBuilder);
		} else {
			return reqBuilder.build();
		}
	}

	/**
	 * Builds the GET URL from the URI's scheme, host and path only. Any query already in the URI
	 * is dropped and replaced by the bean's parameter map.
	 */
	private Request createHttpGet(BaseRequestBean baseRequestBean) throws Exception {
		BLog.d("GET uri:【%s】 ", baseRequestBean.getRequestURI());
		URI requestUri = new URI(baseRequestBean.getRequestURI());

		String host = requestUri.getHost();
		String scheme = requestUri.getScheme();

		// 构造uri
		Uri.Builder builder = new Uri.Builder();
		// With only a path set, builder.toString() yields the path followed by encoded parameters.
		// For example, path "/api/list" with {id=5} gives "/api/list?id=5". Parameter order
		// follows HashMap iteration, so it is not fixed.
		builder.path(requestUri.getPath());
		if (baseRequestBean != null) {
			HashMap<String, String> paramMap = baseRequestBean.getParamMap();
			Set<String> keySet = paramMap.keySet();
			Iterator<String> it = keySet.iterator();
			while (it.hasNext()) {
				String key = it.next();
				builder.appendQueryParameter(key, paramMap.get(key));
				BLog.d("key:【%s】 value:【%s】", key, paramMap.get(key));
			}
		}
		String query = builder.toString();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(scheme);
		urlBuilder.append("://");

		urlBuilder.append(host);
		if (AcceptScheme.HTTP.getScheme().equals(scheme)) {
			urlBuilder.append(":" + AcceptScheme.HTTP.getPortNumber());
		} else {
			urlBuilder.append(":" + AcceptScheme.HTTPS.getPortNumber());
		}

		// Here query already begins with the path and its own '?', so it is appended as is.
		if (query != null && query.length() != 0) {
			urlBuilder.append(query);
		}

		String urlStr = urlBuilder.toString();
		BLog.d("createHttpGet(baseRequestBean)", urlStr);

		Request.Builder reqBuilder = new Request.Builder().url(urlStr)
				.header(com.evtato.bma.core.Property.getUserAgentKey(), com.evtato.bma.core.Property.getUserAgent()).get()
				.tag(baseRequestBean.getRequestTag());
		if(reqBuilder instanceof Request.Builder) {
			return OkHttp3Instrumentation.build((Request.Builder)reqBuilder);
		} else {
			return reqBuilder.build();
		}

	}

	/**
	 * POST keeps the URI's own path and query in the URL and sends the bean's parameters as
	 * multipart/form-data, one text part per map entry.
	 */
	private Request createHttpPost(BaseRequestBean baseRequestBean) throws Exception {
		BLog.d("POST uri:【%s】 ", baseRequestBean.getRequestURI());
		URI requestUri = new URI(baseRequestBean.getRequestURI());
		String host = requestUri.getHost();
		String scheme = requestUri.getScheme();
		String path = requestUri.getPath();
		String query = requestUri.getRawQuery();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(scheme);
		urlBuilder.append("://");
		urlBuilder.append(host);

		if (AcceptScheme.HTTP.getScheme().equals(scheme)) {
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
		String urlStr = urlBuilder.toString();
		BLog.d("createHttpPost(baseRequestBean)", urlStr);

		// An empty parameter map still yields a multipart body of type FORM.
		MultipartBody.Builder formBodyBuilder = new MultipartBody.Builder();
		formBodyBuilder.setType(MultipartBody.FORM);
		if (baseRequestBean != null) {
			HashMap<String, String> paramMap = baseRequestBean.getParamMap();
			Set<String> keySet = paramMap.keySet();
			Iterator<String> it = keySet.iterator();
			while (it.hasNext()) {
				String key = it.next();
				formBodyBuilder.addFormDataPart(key, paramMap.get(key));
				BLog.d("key:【%s】 value:【%s】", key, paramMap.get(key));
			}
		}
		MultipartBody requestBody = formBodyBuilder.build();
		BLog.d("createHttpPost(requestBody)", requestBody.toString());

		Request.Builder reqBuilder =new Request.Builder().url(urlStr)
				.header(com.evtato.bma.core.Property.getUserAgentKey(), com.evtato.bma.core.Property.getUserAgent()).post(requestBody)
				.tag(baseRequestBean.getRequestTag());
		if(reqBuilder instanceof Request.Builder) {
			return OkHttp3Instrumentation.build((Request.Builder)reqBuilder);
		} else {
			return reqBuilder.build();
		}
	}

	/**
	 * Reads the whole body as UTF-8 text, logs it, and passes it to JSONParser.getBean.
	 */
	private <E extends BaseResponseBean> E readJSON(Response response, Class<E> clazz) throws Exception {

		InputStream inputStream = response.body().byteStream();
		try {
			String jsonString = inputStreamToString(inputStream);
			BLog.d("JSON:【%s】", jsonString);
			return new JSONParser().getBean(jsonString, clazz);
		} finally {
			inputStream.close();
		}
	}

	/**
	 * Each line is rejoined with "\n", so CRLF endings become LF and a trailing newline is added
	 * after the last line. An empty body gives an empty string.
	 */
	private String inputStreamToString(InputStream is) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		StringBuffer jsonStringBuffer = new StringBuffer();
		String line = "";
		while ((line = r.readLine()) != null) {
			jsonStringBuffer.append(line);
			jsonStringBuffer.append("\n");
		}
		String jsonString = jsonStringBuffer.toString();
		return jsonString;
	}

	private String convertUriToUrl(URI requestUri) {
		String host = requestUri.getHost();
		String scheme = requestUri.getScheme();
		String path = requestUri.getPath();
		String query = requestUri.getRawQuery();
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(scheme);
		urlBuilder.append("://");
		urlBuilder.append(host);
		if (AcceptScheme.HTTP.getScheme().equals(scheme)) {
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
		String urlStr = urlBuilder.toString();
		BLog.d("convert URI", urlStr);
		return urlStr;
	}

	/**
	 * Reissues the same request while the response is not 2xx, making up to getCommRetryCount
	 * extra attempts. With a count of 3, a request that keeps failing is sent 4 times, and the
	 * last response is returned. A count of zero or less means a single attempt.
	 */
	public class RequestInterceptor implements Interceptor {
		@Override
		public Response intercept(Chain chain) throws IOException {
			Request request = chain.request();
			Response response = chain.proceed(request);
			int tryCount = 0;
			int retryCount = com.evtato.bma.core.Property.getCommRetryCount();
			while (!response.isSuccessful() && tryCount < retryCount) {
				BLog.d("intercept", "Request is not successful - " + tryCount);
				tryCount++;
				response.close();
				// retry the request
				response = chain.proceed(request);
			}
			// otherwise just pass the original response on
			return response;
		}
	}

	/**
	 * Answers an authentication challenge by repeating the failed request with a Basic
	 * Authorization header built by Credentials.basic. It is installed only in the DEVELOP
	 * environment.
	 */
	public class DebugAuthenticator implements Authenticator {
		@Override
		public Request authenticate(Route route, Response response) throws IOException {
			String credential = Credentials.basic("<BASIC_AUTH_USER>", "<BASIC_AUTH_PASSWORD>");
			Request.Builder reqBuilder = response.request().newBuilder().header("Authorization", credential);
			if(reqBuilder instanceof Request.Builder) {
				return OkHttp3Instrumentation.build((Request.Builder)reqBuilder);
			} else {
				return reqBuilder.build();
			}
		}
	}
}

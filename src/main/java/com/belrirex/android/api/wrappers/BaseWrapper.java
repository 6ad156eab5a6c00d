/*
 * Wraps an OAuth-signed REST API for subclasses, with the session token and secret kept in the
 * private "session" preferences file and used to sign every request. The doGet/doPost/doDelete
 * helpers send synchronously through Scribe and return a NetResponseData, or null. doRequestImage
 * retries and returns a stream. makeGetRequest and makePostRequest queue Volley requests and
 * report to an ApiListener, while the postFile-style methods upload multipart bodies with Apache
 * HttpClient. The static lazy singletons all use the static context set by the most recent
 * constructor, so a wrapper must be built before those getters are called.
 */
package com.belrirex.android.api.wrappers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.belrirex.android.api.R;
import com.belrirex.android.api.RequestManager;
import com.belrirex.android.api.configuration.ApiConfiguration;
import com.belrirex.android.api.database.DatabaseHelper;
import com.belrirex.android.api.downloads.BelrirexDownloadManager;
import com.belrirex.android.api.endpoints.EndpointProvider;
import com.belrirex.android.api.endpoints.EndpointProviderFactory;
import com.belrirex.android.api.oauth.OauthEndpoint;
import com.belrirex.android.api.stats.ApiStatistics;
import com.belrirex.android.api.uploads.CustomMultiPartEntity;
import com.belrirex.android.api.utils.network.NetResponseData;
import com.belrirex.android.api.utils.network.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.IntBuffer;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.scribe.builder.ServiceBuilder;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

public class BaseWrapper {

	/**
	 * Milliseconds doRequestImage waits after an attempt that produced no response, before it
	 * tries again.
	 */
	private static final int TIME_TO_SLEEP_AFTER_IMAGE_DOWNLOAD_FAILED = 1000;
	/**
	 * Serves two uses: the call cap in doRequestImage's retry loop, and the max-retries argument
	 * of the Volley retry policy in makeGetRequest and makePostRequest.
	 */
	private static final int API_REQUEST_MAXIMUM_ATTEMPTS = 3;
	/**
	 * Static and overwritten by every constructor, so the static getters and every instance use
	 * the context of the wrapper created last.
	 */
	protected static Context context = null;
	protected EndpointProvider endpointProvider = null;
	protected NetworkUtils networkUtils = null;

	/**
	 * Session credentials kept in memory, mirrored to preferences by saveSession and loadSession;
	 * the token is also placed in the path of the upload URLs.
	 */
	private String accessToken;
	private String accessSecret;
	private String userAppId;
	private long lastLoginTime;
	private static BelrirexDownloadManager zDM;

	private static ObjectMapper mapper;

	public static DatabaseHelper databaseHelper = null;

	static IntBuffer debugBuffer = null;

	/**
	 * Reads the stored session only when a context is given, because loadSession dereferences it;
	 * with null, all credentials stay null and lastLoginTime stays 0.
	 */
	protected BaseWrapper(Context applicationContext) {
		context = applicationContext;
		this.endpointProvider = EndpointProviderFactory.getSharedInstance();
		this.networkUtils = new NetworkUtils();
		if (context != null) {
			loadSession();
		}
	}

	/**
	 * Fetched through OpenHelperManager on the first call and cached in the public static field;
	 * it needs the static context to be set by a constructor first.
	 */
	public static DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(context,
					DatabaseHelper.class);
		}
		return databaseHelper;
	}

	/**
	 * A shared Jackson mapper set to ignore JSON properties that have no matching field, so extra
	 * fields in a server response don't fail deserialization.
	 */
	public static ObjectMapper getMapper() {
		if (mapper == null) {
			mapper = new ObjectMapper();
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		}
		return mapper;
	}

	/**
	 * Download Manager
	 */
	public static BelrirexDownloadManager getBelrirexDownloadManager() {
		// Created on first use with the static context, then reused for the life of the process.
		if (zDM == null) {
			zDM = new BelrirexDownloadManager(context);
		}
		return zDM;
	}

	/**
	 * Exchanges a request token for an access token using a freshly built service and a fixed
	 * verifier; it does not store the result in this wrapper's session fields.
	 */
	public Token getAccessToken(Token requestToken) {
		OAuthService service = getOauthService();
		return service.getAccessToken(requestToken, new Verifier(""));
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessSecret() {
		return accessSecret;
	}

	public void setAccessSecret(String accessSecret) {
		this.accessSecret = accessSecret;
	}

	public String getUserAppId() {
		return userAppId;
	}

	public void setUserAppId(String userAppId) {
		this.userAppId = userAppId;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	/**
	 * True only when token, secret and user app id are all non-null; lastLoginTime is not checked.
	 */
	public Boolean existsCurrentSession() {
		if (getAccessToken() != null && getAccessSecret() != null
				&& getUserAppId() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Clears the in-memory values and then persists them, so a later loadSession or a new wrapper
	 * also finds no session.
	 */
	public void destroySession() {
		setAccessToken(null);
		setAccessSecret(null);
		setUserAppId(null);
		setLastLoginTime(0);
		saveSession();
	}

	protected void saveSession() {
		// We need an Editor object to make preference changes.
		SharedPreferences sharedPref = context.getSharedPreferences("session",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("TOKEN_SETTING_KEY", getAccessToken());
		editor.putString("SECRET_SETTING_KEY", getAccessSecret());
		editor.putString("USER_APP_ID_SETTING_KEY", getUserAppId());
		editor.putLong("SETTING_KEY_LAST_LOGIN_TIME",
				getLastLoginTime());
		// commit() writes synchronously before returning; the four key names must match the ones
		// loadSession reads.
		editor.commit();
	}

	/**
	 * Missing keys give null strings and a time of 0, which makes existsCurrentSession return
	 * false.
	 */
	protected void loadSession() {
		SharedPreferences sharedPref = context.getSharedPreferences("session",
				Context.MODE_PRIVATE);
		setAccessToken(sharedPref.getString("TOKEN_SETTING_KEY", null));
		setAccessSecret(sharedPref
				.getString("SECRET_SETTING_KEY", null));
		setUserAppId(sharedPref.getString("USER_APP_ID_SETTING_KEY",
				null));
		setLastLoginTime(sharedPref.getLong(
				"SETTING_KEY_LAST_LOGIN_TIME", 0));
	}

	/**
	 * Builds a new Scribe service on each call from the endpoint provider's consumer key and
	 * secret, with OauthEndpoint as the API definition.
	 */
	protected OAuthService getOauthService() {
		ServiceBuilder builder = new ServiceBuilder()
				.provider(OauthEndpoint.class)
				.apiKey(endpointProvider.getConsumerKey())
				.apiSecret(endpointProvider.getConsumerSecret());
		OAuthService service = builder.build();
		return service;
	}

	/**
	 * Plain concatenation with no separator: base B and path "/api/x" give "B/api/x", so the path
	 * must supply its own leading slash.
	 */
	public String buildEndopoint(String servicePath) {
		String newEndPoint = String.format("%s%s",
				endpointProvider.getEndpointUrl(), servicePath);
		return newEndPoint;
	}

	protected NetResponseData doGetRequest(String serviceEndPoint) {
		return doGetRequest(serviceEndPoint, null);
	}

	/**
	 * Returns null when no access token is stored, when send yields no response, or when anything
	 * throws (the exception is logged). The status code is always set, but the body is set only
	 * when Scribe reports success, so callers must check the status before reading it.
	 */
	protected NetResponseData doGetRequest(String serviceEndPoint,
			Map<String, String> parameters) {

		long getStartTime = System.nanoTime(); // /< API Statistics
		OAuthService service = null;
		OAuthRequest request = new OAuthRequest(Verb.GET, serviceEndPoint);
		request.setConnectionKeepAlive(true);
		// Each map entry becomes a query-string parameter; a null map adds none.
		if (parameters != null) {
			for (String paramKey : parameters.keySet()) {
				request.addQuerystringParameter(paramKey,
						parameters.get(paramKey));
			}
		}
		// Without a token nothing is sent and the method falls through to return null.
		if (getAccessToken() != null) {
			try {
				service = getOauthService();
				service.signRequest(new Token(getAccessToken(),
						getAccessSecret()), request);
				Response response = request.send();
				if (response != null) {
					NetResponseData responseData = new NetResponseData();
					responseData.setStatusCode(response.getCode());
					if (response.isSuccessful()) {
						String responseBody = response.getBody();
						responseData.setResponse(responseBody);
					}
					// The elapsed time runs from the start of the method, so it includes building
					// and signing the request as well as the network call.
					if (ApiConfiguration.getConfiguration()
							.getEnableApiStatistics()) { // /< API Statistics
						ApiStatistics.traceApiCall("(GET) " + serviceEndPoint,
								System.nanoTime() - getStartTime);
					}
					return responseData;
				}
			} catch (Exception ie) {
				ApiConfiguration.error(this.getClass().getName(),
						"DO GET REQUEST", ie);
			}
		}
		return null;
	}

	/**
	 * Returns the raw Scribe Response so the caller can read its body as a stream. Signing uses
	 * whatever token and secret are currently set, and any exception is logged and turns into
	 * null.
	 */
	protected Response doGetImageRequest(String serviceEndPoint,
			Map<String, String> parameters) {
		long getStartTime = System.nanoTime(); // /< API Statistics
		try {
			OAuthService service = null;
			OAuthRequest request = new OAuthRequest(Verb.GET, serviceEndPoint);
			request.setConnectionKeepAlive(true);
			if (parameters != null) {
				for (String paramKey : parameters.keySet()) {
					request.addQuerystringParameter(paramKey,
							parameters.get(paramKey));
				}
			}
			service = getOauthService();
			service.signRequest(new Token(getAccessToken(), getAccessSecret()),
					request);
			Response response = request.send();
			if (response != null) {
				if (ApiConfiguration.getConfiguration()
						.getEnableApiStatistics()) { // /< API Statistics
					ApiStatistics.traceApiCall("(GET) " + serviceEndPoint,
							System.nanoTime() - getStartTime);
				}
				return response;
			}
		} catch (Exception ie) {
			ApiConfiguration.error(this.getClass().getName(), "Error requesting image", ie);
		}
		return null;
	}

	/**
	 * Retry trace: attempts starts at 0. Call 1 returns null, so it sleeps 1000 ms. Call 2 returns
	 * 401 and retries at once with no sleep. Call 3 runs because 2 < 3. On the next pass 3 < 3 is
	 * false, so the loop breaks, giving at most three calls.
	 */
	public InputStream doRequestImage(String urlStr,
			Map<String, String> parameters) {

		long getStartTime = System.nanoTime(); // /< API Statistics

		InputStream is = null;
		int attempts = 0;
		Response response = null;

		try {
			// Retry while there is no response or the request was unauthorized
			while (response == null || (response != null
					&& response.getCode() == 401)) {
				if (attempts++ < API_REQUEST_MAXIMUM_ATTEMPTS) {
					response = doGetImageRequest(urlStr, parameters);
					if(response == null){
						// The sleep applies only to a missing response, not to a 401, and an
						// interrupt during it lands in the catch below and returns null.
						Thread.sleep(TIME_TO_SLEEP_AFTER_IMAGE_DOWNLOAD_FAILED);
					}
				} else {
					break;
				}
			}
			// Only a successful final response yields a stream; a last 401 or any other failure
			// returns null, though the statistics are still traced.
			if (response != null && response.isSuccessful()) {
				is = response.getStream();
			}
			
			if (ApiConfiguration.getConfiguration().getEnableApiStatistics()) { // /< API Statistics
				ApiStatistics.traceApiCall("(GET) " + urlStr, System.nanoTime() - getStartTime);
			}
			return is;
		} catch (Exception ie) {
			ApiConfiguration.error(getClass().getName(), "Error requesting image", ie);
		}
		return null;
	}

	/**
	 * Splits long text into chunks through recursion: 9000 characters are logged as 4000, then
	 * 4000, then 1000. A null argument throws.
	 */
	public static void logDebug(String str) {
		if (str.length() > 4000) {
			ApiConfiguration.debug(str.substring(0, 4000));
			logDebug(str.substring(4000));
		} else {
			ApiConfiguration.debug(str);
		}
	}

	protected NetResponseData doPostRequest(String serviceEndPoint) {
		return doPostRequest(serviceEndPoint, null);
	}

	/**
	 * Each value is URL-encoded as UTF-8 before addBodyParameter, and the custom header marks the
	 * body values as pre-encoded. Null values are sent as empty strings. An encoding failure for
	 * one key is logged and only that key is skipped.
	 */
	protected NetResponseData doPostRequest(String serviceEndPoint,
			Map<String, String> parameters) {

		long getStartTime = System.nanoTime(); // /< API Statistics

		OAuthService service = null;
		OAuthRequest request = new OAuthRequest(Verb.POST, serviceEndPoint);
		request.setConnectionKeepAlive(true);
		request.addHeader("X-Belrirex-Params-Encoded-API", "true");
		if (parameters != null) {
			for (String paramKey : parameters.keySet()) {
				try {
					String encodedUrl = parameters.get(paramKey);
					if (encodedUrl != null) {
						encodedUrl = URLEncoder.encode(
								parameters.get(paramKey), "utf-8");
					} else {
						encodedUrl = "";
					}
					request.addBodyParameter(paramKey, encodedUrl);
				} catch (UnsupportedEncodingException e) {
					ApiConfiguration.error(this.getClass().getName(),
							"DO POST REQUEST", e);
				}
			}
		}
		// Only the send sits inside the try; an exception from building the service or from
		// signing is not caught here and reaches the caller.
		if (getAccessToken() != null) {
			service = getOauthService();
			service.signRequest(new Token(getAccessToken(), getAccessSecret()),
					request);
			try {
				Response response = request.send();
				if (response != null) {
					NetResponseData responseData = new NetResponseData();
					responseData.setStatusCode(response.getCode());
					// Unlike GET and DELETE, the body is stored whatever the status, so error
					// responses still carry their body.
					String responseBody = response.getBody();
					responseData.setResponse(responseBody);
					if (ApiConfiguration.getConfiguration()
							.getEnableApiStatistics()) { // /< API Statistics
						ApiStatistics.traceApiCall("(POST) "
								+ serviceEndPoint, System.nanoTime()
								- getStartTime);
					}
					return responseData;
				}
			} catch (Exception ie) {
				ApiConfiguration.error(this.getClass().getName(),
						"DO POST REQUEST", ie);
			}
		}
		return null;
	}

	/**
	 * No token check and no try block: an exception from signing or sending propagates to the
	 * caller, and the body is stored only for a successful response.
	 */
	protected NetResponseData doDeleteRequest(String serviceEndPoint) {

		long getStartTime = System.nanoTime(); // /< API Statistics

		OAuthService service = null;
		OAuthRequest request = new OAuthRequest(Verb.DELETE, serviceEndPoint);
		request.setConnectionKeepAlive(true);
		service = getOauthService();
		service.signRequest(new Token(getAccessToken(), getAccessSecret()),
				request);
		Response response = request.send();
		if (response != null) {
			NetResponseData responseData = new NetResponseData();
			responseData.setStatusCode(response.getCode());
			if (response.isSuccessful()) {
				String responseBody = response.getBody();
				responseData.setResponse(responseBody);
			}
			if (ApiConfiguration.getConfiguration().getEnableApiStatistics()) { // /< API Statistics
				ApiStatistics.traceApiCall("(DELETE) " + serviceEndPoint,
						System.nanoTime() - getStartTime);
			}
			return responseData;
		}
		return null;
	}

	/**
	 * Uses the context passed in, not the static one; it returns true only when there is an active
	 * network and it reports itself connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return ((networkInfo != null) && networkInfo.isConnected());
	}

	/**
	 * Takes the name and length from the file itself and passes no parent document URN.
	 */
	public boolean postFile(String idevent, File file,
			CustomMultiPartEntity.ProgressListener progressListener)
					throws FileNotFoundException {
		return postFile(idevent, file, file.getName(), file.length(), null,
				progressListener);
	}

	/**
	 * Returns true once execute completes, whatever the HTTP status, because the response body is
	 * only logged; it returns false only on IOException. A listener switches to
	 * CustomMultiPartEntity so that progress can be reported against fileLength.
	 */
	public boolean postFile(String idevent, File file, String fileName,
			Long fileLength, String parentDocumentUrn,
			CustomMultiPartEntity.ProgressListener progressListener) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(buildEndopoint(
					"/api/v1/rest/wall/feeds/" + idevent
					+ "/attach/"
					+ getAccessToken()));
			MultipartEntity postDocMultipart;

			if (progressListener != null) {
				postDocMultipart = new CustomMultiPartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE,
						progressListener, fileName, fileLength);
			} else {
				postDocMultipart = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
			}
			// The optional parent URN part goes first, followed by the fileName, length and file
			// parts.
			if (parentDocumentUrn != null) {
				postDocMultipart.addPart("parentDocumentUrn", new StringBody(
						parentDocumentUrn));
			}
			postDocMultipart.addPart("fileName", new StringBody(fileName));
			postDocMultipart.addPart("length", new StringBody("" + fileLength));
			postDocMultipart.addPart("file", new FileBody(
					file));
			httppost.setEntity(postDocMultipart);
			// The handler consumes and logs the body and returns null, so the response variable
			// below is always null.
			ResponseHandler<String> responseHandler = new ResponseHandler<String>() {
				@Override
				public String handleResponse(HttpResponse response)
						throws ClientProtocolException, IOException {

					HttpEntity r_entity = response.getEntity();
					String responseString = EntityUtils.toString(r_entity);
					ApiConfiguration.debug("UPLOAD FILE: " + responseString);
					return null;
				}
			};
			@SuppressWarnings("unused")
			String response = httpClient.execute(httppost, responseHandler);

		} catch (IOException e) {
			ApiConfiguration.error(this.getClass().getName(), "DO POST FILE", e);
			return false;
		}
		return true;
	}

	/**
	 * Posts to the full URL given, not one built from the endpoint, and reports back through the
	 * listener instead of a return value; the call blocks the calling thread.
	 */
	public void postFile(String urn, File file, String fileName,
			Map<String, String> args, final CustomMultiPartEntity.ProgressListener progressListener,
			final ApiListener<String> listener) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(urn);
			MultipartEntity postDocMultipart;
			if (progressListener != null) {
				postDocMultipart = new CustomMultiPartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE,
						progressListener, fileName, file.length());
			} else {
				postDocMultipart = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
			}
			// Each args entry becomes a text part, added before the fixed fileName, length and
			// file parts.
			if (args != null) {
				for (Map.Entry<String, String> entry : args.entrySet()) {
					postDocMultipart.addPart(entry.getKey(), new StringBody(
							entry.getValue()));
				}
			}
			postDocMultipart.addPart("fileName", new StringBody(fileName));
			// The length comes from the file itself here, not from a caller-supplied value.
			postDocMultipart.addPart("length", new StringBody(String.valueOf(file.length())));
			postDocMultipart.addPart("file", new FileBody(
					file));
			httppost.setEntity(postDocMultipart);
			ResponseHandler<String> responseHandler = new ResponseHandler<String>() {
				@Override
				public String handleResponse(HttpResponse response)
						throws ClientProtocolException, IOException {

					HttpEntity r_entity = response.getEntity();
					String responseString = EntityUtils.toString(r_entity);

					// The listener is called when a response arrives; on IOException the error is
					// logged and the listener is notified of the failure.
					listener.onResponse(responseString);

					return null;
				}
			};
			@SuppressWarnings("unused")
			String response = httpClient.execute(httppost, responseHandler);
		} catch (IOException e) {
			ApiConfiguration.error(this.getClass().getName(), "DO POST FILE", e);
			listener.onFailed(e.getMessage(), e);
		}
	}

	public boolean postProfileImage(File file,
			CustomMultiPartEntity.ProgressListener progressListener)
					throws FileNotFoundException {
		// Passes the file's own length to the overload below.
		return postProfileImage(file, file.length(), progressListener);
	}

	/**
	 * Unlike the document uploads, it sends no fileName part; CustomMultiPartEntity takes its name
	 * from file.getName().
	 */
	public boolean postProfileImage(File file, Long fileLength,
			CustomMultiPartEntity.ProgressListener progressListener) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(buildEndopoint(
					"/api/v1/rest/users/uploadimage/"
							+ getAccessToken()));
			MultipartEntity postDocMultipart;
			if (progressListener != null) {
				postDocMultipart = new CustomMultiPartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE,
						progressListener, file.getName(), fileLength);
			} else {
				postDocMultipart = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
			}
			postDocMultipart.addPart("length", new StringBody("" + fileLength));
			postDocMultipart.addPart("file", new FileBody(
					file));
			httppost.setEntity(postDocMultipart);
			ResponseHandler<String> responseHandler = new ResponseHandler<String>() {
				@Override
				public String handleResponse(HttpResponse response)
						throws ClientProtocolException, IOException {

					HttpEntity r_entity = response.getEntity();
					String responseString = EntityUtils.toString(r_entity);
					// The log prefix comes from a string resource, so the static context must
					// still be valid when the response arrives.
					ApiConfiguration.debug(context.getResources().getString(
							R.string.upload_profile_image)
							+ responseString);
					return null;
				}
			};
			
			@SuppressWarnings("unused")
			String response = httpClient.execute(httppost, responseHandler);
		} catch (IOException e) {
			ApiConfiguration.error(this.getClass().getName(), context.getResources()
					.getString(R.string.do_post_profile_image), e);
			// This overload returns false on IOException.
			return false;
		}
		return true;
	}

	public boolean postFileGroup(String idgroup, File file,
			CustomMultiPartEntity.ProgressListener progressListener)
					throws FileNotFoundException {
		// Sends no parent URN and no description.
		return postFileGroup(idgroup, file, file.getName(), file.length(),
				null, null, progressListener);
	}

	public boolean postFileGroup(String idgroup, String parentUrn, File file, String description,
			CustomMultiPartEntity.ProgressListener progressListener)
					throws FileNotFoundException {
		// Takes the name and length from the file itself and passes the parent URN and description
		// through.
		return postFileGroup(idgroup, file, file.getName(), file.length(),
				parentUrn, description, progressListener);
	}

	/**
	 * Upload to a group's documents; it adds an optional description part alongside the optional
	 * parent URN. As with postFile, the result reflects only whether an IOException occurred.
	 */
	public boolean postFileGroup(String idgroup, File file, String fileName,
			Long fileLength, String parentDocumentUrn, String description,
			CustomMultiPartEntity.ProgressListener progressListener) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(buildEndopoint(
					"/api/v1/rest/groups/" + idgroup
					+ "/documents/upload/" + getAccessToken()));
			MultipartEntity postDocMultipart;

			if (progressListener != null) {
				postDocMultipart = new CustomMultiPartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE,
						progressListener, fileName, fileLength);
			} else {
				postDocMultipart = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
			}
			if (parentDocumentUrn != null) {
				postDocMultipart.addPart("parentDocumentUrn", new StringBody(
						parentDocumentUrn));
			}
			if (description != null) {
				postDocMultipart.addPart("description", new StringBody(description));
			}
			postDocMultipart.addPart("fileName", new StringBody(fileName));
			postDocMultipart.addPart("length", new StringBody("" + fileLength));
			postDocMultipart.addPart("file", new FileBody(
					file));
			httppost.setEntity(postDocMultipart);
			ResponseHandler<String> responseHandler = new ResponseHandler<String>() {
				@Override
				public String handleResponse(HttpResponse response)
						throws ClientProtocolException, IOException {

					HttpEntity r_entity = response.getEntity();
					String responseString = EntityUtils.toString(r_entity);
					ApiConfiguration.debug(context.getResources().getString(
							R.string.upload_file_group)
							+ responseString);
					return null;
				}
			};
			@SuppressWarnings("unused")
			String response = httpClient.execute(httppost, responseHandler);

		} catch (IOException e) {
			ApiConfiguration.error(this.getClass().getName(), context.getResources()
					.getString(R.string.do_post_file_group), e);
			return false;
		}
		return true;
	}

	/**
	 * Queues an asynchronous Volley GET that carries the current token and secret. The success
	 * callback forwards the body unchanged.
	 */
	protected void makeGetRequest(ApiRequestTypes requestType, String service,
			Map<String, String> requestArguments,
			final ApiListener<String> listener) {
		try {
			ApiGetRequest request = new ApiGetRequest(requestType, service,
					requestArguments, getAccessToken(), getAccessSecret(),
					new com.android.volley.Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					listener.onResponse(response);

				}
			}, new com.android.volley.Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Prefers the error response body, decoded with the charset from its headers,
					// and falls back to the Volley error message when there is no body or decoding
					// fails.
					String errorString = null;
					if (error.networkResponse != null
							&& error.networkResponse.data != null) {
						try {
							errorString = new String(
									error.networkResponse.data, HttpHeaderParser
									.parseCharset(error.networkResponse.headers));
						} catch (Exception e) {
							// ignored; falls back to the error message
						}
					}
					listener.onFailed(
							errorString == null ? error.getMessage()
									: errorString,
									error.getCause());
				}
			});
			// A 60000 ms initial timeout with 3 retries allows up to four attempts; with Volley's
			// default backoff multiplier of 1, each retry doubles the timeout: 60 s, 120 s, 240 s,
			// 480 s.
			request.setRetryPolicy(new DefaultRetryPolicy(60000,
					API_REQUEST_MAXIMUM_ATTEMPTS,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			RequestManager.getRequestQueue().add(request);
		} catch (Exception ex) {
			// Failing to build or queue the request is reported through the listener with a
			// message taken from a string resource.
			listener.onFailed(
					context.getResources().getString(R.string.error_making_request), ex);
		}
	}

	protected void makePostRequest(ApiRequestTypes requestType,
			String service, Map<String, String> requestArguments,
			final ApiListener<String> listener) {
		try {
			ApiPostRequest request = new ApiPostRequest(requestType, service,
					requestArguments, getAccessToken(), getAccessSecret(),
					new com.android.volley.Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					listener.onResponse(response);

				}
			}, new com.android.volley.Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					String errorString = null;
					if (error.networkResponse != null
							&& error.networkResponse.data != null) {
						try {
							errorString = new String(
									error.networkResponse.data, HttpHeaderParser
									.parseCharset(error.networkResponse.headers));
						} catch (Exception e) {
							// ignored; falls back to the error message
						}
					}
					// The same fallback as in makeGetRequest: the decoded error body if there is
					// one, else the Volley message.
					listener.onFailed(errorString != null ? errorString : error.getMessage(),
							error.getCause());
				}
			});
			// Caching is turned off so a POST response is never served from Volley's cache; the
			// GET path leaves the default in place.
			request.setShouldCache(false);
			request.setRetryPolicy(new DefaultRetryPolicy(60000,
					API_REQUEST_MAXIMUM_ATTEMPTS,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

			RequestManager.getRequestQueue().add(request);
		} catch (Exception ex) {
			// Uses a literal message here, whereas the GET path reads its message from a string
			// resource.
			listener.onFailed("An error ocurred while making the request", ex);
		}
	}
}

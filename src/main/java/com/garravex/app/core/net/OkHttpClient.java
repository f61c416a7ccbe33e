/*
 * Holds one lazily created okhttp3 client and builds GET, form-encoded POST/PUT/DELETE, multipart
 * upload and download requests, each wrapped in an AsyncHttpRequest that is started before it is
 * returned. The shared client has 10-second timeouts, a 20 MiB disk cache under the app cache
 * directory, cache, header and cookie interceptors, and a cookie jar. Every request builder calls
 * buildHeaders and tags the request with its response handler. Downloads use a separate client
 * that reports read progress to a FileResponseHandler, and uploads with such a handler report
 * write progress. cancelInstance clears cookies and drops the singleton, so the next getInstance
 * builds a new client.
 */
package com.garravex.app.core.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.garravex.app.core.XSApplication;
import com.garravex.utils.AndroidUtils;
import com.garravex.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

public class OkHttpClient {

	/**
	 * These are distinct values passed as the type argument of buildHttpRequest, and its switch
	 * only compares them for equality.
	 */
	private static final int DELETE = 1376045;
	private static final int PUT = 1310535;
	private static final int DEFAULT_CONNECT_TIMEOUT = 10000;
	/**
	 * Built once in the constructor and used by every request path except download. cancelInstance
	 * sets it to null.
	 */
	private okhttp3.OkHttpClient _okHttpClient;
	/**
	 * Also installed as the client's cookie jar. cancelInstance clears its cookies before the
	 * instance is dropped.
	 */
	private CookieManger _cookieManager;

	private static final int POST = 1244991;

	private okhttp3.OkHttpClient.Builder mBuilder;

	private OkHttpClient(Context context) {
		mBuilder = new okhttp3.OkHttpClient.Builder();

		mBuilder.writeTimeout(DEFAULT_CONNECT_TIMEOUT,
				TimeUnit.MILLISECONDS);
		// 设置超时时长
		mBuilder.connectTimeout(DEFAULT_CONNECT_TIMEOUT,
				TimeUnit.MILLISECONDS);
		mBuilder.readTimeout(DEFAULT_CONNECT_TIMEOUT,
				TimeUnit.MILLISECONDS);
		
		_cookieManager = new CookieManger(context);

		// The interceptors and the retry flag share this try block with the Cache constructor. If
		// that constructor throws, none of them are added, but the client is still built with its
		// timeouts and cookie jar.
		try {
			Cache cache = new Cache(new File(XSApplication
					.getInstance().getCacheDir(), "XSDATACache"),
					20 * 1024 * 1024);
			CacheInterceptor interceptor = new CacheInterceptor();
			mBuilder.cache(cache);
			mBuilder.addInterceptor(interceptor);
			mBuilder.addInterceptor(getInterceptorHeader());
			mBuilder.addInterceptor(new CookiesInterceptor());
			// The same CacheInterceptor instance is registered both as an application interceptor
			// and as a network interceptor, so it sees calls before the cache and also responses
			// coming from the network.
			mBuilder.addNetworkInterceptor(interceptor);
			mBuilder.retryOnConnectionFailure(true);
		} catch (Exception e) {
			LogUtil.e("--添加--http Cache 异常------" + e.toString());
		}

		// This is set outside the try, so the cookie jar is installed even when the cache setup
		// fails.
		mBuilder.cookieJar(_cookieManager);

		_okHttpClient = mBuilder.build();
	}

	/**
	 * Runs for every call on the shared client. It rewrites the request with fixed Accept,
	 * Connection and User-Agent values, plus the application's stored cookie string when it is
	 * non-empty.
	 */
	private Interceptor getInterceptorHeader() {
		return new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request original = chain.request();
				Request.Builder request = original.newBuilder();
				// header() replaces what a request already set, so each header is sent once.
				request.header("Accept",
						"application/json; version=v2.1");
				request.header("Connection", "keep-alive");
				request.header(
						"User-Agent",
						"Sampleapp/3.0 (Android; Android "
								+ AndroidUtils.getSystemVersionName()
								+ "; " + AndroidUtils.getDriverModel()
								+ AndroidUtils.isPad() + ") SampleappEDU/"
								+ AndroidUtils.getAppVersionName());

				String cookie = XSApplication.getInstance().getCookie();
				if (!TextUtils.isEmpty(cookie)) {
					LogUtil.e("==not null==");
					// addHeader appends, so this value is added alongside any cookie header the
					// request already carries.
					request.addHeader("cookie", cookie);
				}

				return chain.proceed(request.build());
			}
		};
	}

	/**
	 * This field is volatile so the double-checked locking in getInstance publishes a fully built
	 * instance to other threads.
	 */
	private static volatile OkHttpClient _instance;

	/**
	 * The context matters only on the call that creates the instance; later calls ignore it. Only
	 * the application context is kept, not an activity.
	 */
	public static OkHttpClient getInstance(Context context) {
		if (_instance == null) {
			synchronized (OkHttpClient.class) {
				if (_instance == null) {
					_instance = new OkHttpClient(context.getApplicationContext());
				}
			}
		}

		return _instance;
	}

	/**
	 * Clears stored cookies first, then notifies RetrofitManager, then drops the singleton and its
	 * client. Anyone still holding this object gets null from getClient afterwards.
	 */
	public void cancelInstance() {
		_cookieManager.deleteCookie();

		RetrofitManager.cancelInstance();

		_instance = null;
		_okHttpClient = null;
	}

	public okhttp3.OkHttpClient getClient() {
		return _okHttpClient;
	}

	/**
	 * The get overloads fill missing params and headers with null. The returned request has
	 * already had execute called on it.
	 */
	public AsyncHttpRequest get(String url,
			ResponseHandlerInterface responseHandler) {
		return get(url, null, null, responseHandler);
	}

	public AsyncHttpRequest get(String url, Map<String, String> params,
			ResponseHandlerInterface responseHandler) {
		return get(url, params, null, responseHandler);
	}

	public AsyncHttpRequest get(String url, Map<String, String> params,
			Map<String, String> headers,
			ResponseHandlerInterface responseHandler) {
		AsyncHttpRequest asyncHttpRequest = buildHttpGetRequest(url,
				params, headers, responseHandler);
		asyncHttpRequest.execute();
		return asyncHttpRequest;
	}

	/**
	 * post, put and delete all go through buildHttpRequest with a url-encoded form body and differ
	 * only in the type selector.
	 */
	public AsyncHttpRequest post(String url, Map<String, String> params,
			ResponseHandlerInterface responseHandler) {
		return post(url, params, null, responseHandler);
	}

	public AsyncHttpRequest post(String url, Map<String, String> params,
			Map<String, String> headers,
			ResponseHandlerInterface responseHandler) {
		AsyncHttpRequest asyncHttpRequest = buildHttpRequest(url, params,
				headers, responseHandler,POST);
		asyncHttpRequest.execute();
		return asyncHttpRequest;
	}

	public AsyncHttpRequest put(String url, Map<String, String> params,
			ResponseHandlerInterface responseHandler) {
		return put(url, params, null, responseHandler);
	}

	public AsyncHttpRequest put(String url, Map<String, String> params,
			Map<String, String> headers,
			ResponseHandlerInterface responseHandler) {
		AsyncHttpRequest asyncHttpRequest = buildHttpRequest(url, params,
				headers, responseHandler,PUT);
		asyncHttpRequest.execute();
		return asyncHttpRequest;
	}

	public AsyncHttpRequest delete(String url, Map<String, String> params,
			ResponseHandlerInterface responseHandler) {
		return delete(url, params, null, responseHandler);
	}

	public AsyncHttpRequest delete(String url, Map<String, String> params,
			Map<String, String> headers,
			ResponseHandlerInterface responseHandler) {
		AsyncHttpRequest asyncHttpRequest = buildHttpRequest(url, params,
				headers, responseHandler,DELETE);
		asyncHttpRequest.execute();
		return asyncHttpRequest;
	}

	public AsyncHttpRequest upload(String url, Map<String, File> fileMap,
			ResponseHandlerInterface responseHandler) {
		return upload(url, fileMap, null, responseHandler);
	}

	/**
	 * Uploads without form fields pass null params, so the multipart body then holds only file
	 * parts.
	 */
	public AsyncHttpRequest upload(String url, Map<String, File> fileMap,
			Map<String, String> headers,
			ResponseHandlerInterface responseHandler) {
		return upload(url, fileMap, null, headers, responseHandler);
	}

	public AsyncHttpRequest upload(String url, Map<String, File> fileMap,
			Map<String, String> params, Map<String, String> headers,
			ResponseHandlerInterface responseHandler) {
		AsyncHttpRequest asyncHttpRequest = buildMultipartFormRequest(
				url, fileMap, params, headers, responseHandler);
		asyncHttpRequest.execute();
		return asyncHttpRequest;
	}

	public AsyncHttpRequest download(String url,
			ResponseHandlerInterface responseHandler) {
		return download(url, null, responseHandler);
	}

	public AsyncHttpRequest download(String url,
			Map<String, String> headers,
			ResponseHandlerInterface responseHandler) {
		AsyncHttpRequest asyncHttpRequest = buildHttpDownloadRequest(url,
				headers, responseHandler);
		asyncHttpRequest.execute();
		return asyncHttpRequest;
	}

	/**
	 * Builds a GET request and runs it on a client created just for this call. Returns null when
	 * building that client throws.
	 */
	private AsyncHttpRequest buildHttpDownloadRequest(String url,
			Map<String, String> headers,
			final ResponseHandlerInterface responseHandler) {

		AsyncHttpRequest httpRequest;
		Request.Builder request = new Request.Builder().url(url);

		buildHeaders(request, headers);

		request.tag(responseHandler);

		Request build = request.build();

		try {
			// This client has no disk cache, cookie jar or header interceptor. The headers come
			// only from buildHeaders on the request itself, and only the connect timeout is set
			// here.
			okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
					.addInterceptor(new Interceptor() {
						// Assigned only when the handler is a FileResponseHandler; for any other
						// handler, progress is counted but not reported.
						FileResponseHandler _responseHandler = null;

						public Response intercept(Chain chain)
								throws IOException {
							Response originalResponse = chain.proceed(chain
									.request());
							if (responseHandler instanceof FileResponseHandler) {
								_responseHandler = (FileResponseHandler) responseHandler;
							}

							// Replaces the response body with one that passes content type and
							// length through from the original and counts bytes as they are read.
							return originalResponse
									.newBuilder()
									.body(new ResponseBody() {
										private BufferedSource bufferedSource;
										// Holds the last reported percentage, starting at 0.
										int old = 0;

										@Override
										public BufferedSource source() {
											// The wrapped source is created on the first call and
											// reused afterwards, so every reader shares one byte
											// counter.
											if (bufferedSource == null) {
												bufferedSource = Okio
														.buffer(source(originalResponse
																.body()
																.source()));
											}
											return bufferedSource;
										}

										@Override
										public MediaType contentType() {
											return originalResponse
													.body()
													.contentType();
										}

										@Override
										public long contentLength() {
											return originalResponse
													.body()
													.contentLength();
										}

										private Source source(
												Source source) {
											return new ForwardingSource(source) {
												long totalBytesRead = 0L;

												@Override
												public long read(
														Buffer sink,
														long byteCount)
														throws IOException {
													long bytesRead = super
															.read(sink,
																	byteCount);
													// read() returns the
													// number of bytes read, or
													// -1 if this source is
													// exhausted.
													totalBytesRead += bytesRead != -1 ? bytesRead
															: 0;
													// Percent of contentLength, e.g. 250 of 1000 bytes
													// read gives 25; 0 when the length is unknown or zero.
													long contentLength = originalResponse
															.body()
															.contentLength();
													int progress = contentLength > 0 ? (int) (totalBytesRead * 100 / contentLength)
															: 0;
													// Reports when the percentage rises and once at the
													// end of the stream, so callbacks stay few however
													// small the reads are.
													if (progress > old || bytesRead == -1) {
														if (_responseHandler != null) {
															_responseHandler
																	.onProgress(
																			bytesRead == -1,
																			progress,
																			100);
														}
														old = progress;
													}
													// The -1 at end of stream is returned unchanged so
													// the caller still sees the stream end.
													return bytesRead;
												}
											};
										}

									}).build();
						}
					}).retryOnConnectionFailure(true)
					.connectTimeout(10, TimeUnit.SECONDS).build();
			httpRequest = new AsyncHttpRequest(client, build, responseHandler);
		} catch (Exception e) {
			httpRequest = null;
			LogUtil.e("--下载异常------" + e.toString());
		}

		return httpRequest;
	}

	/**
	 * A form body is always built, and it is empty when params is null or empty. A type that
	 * matches no case leaves the builder's default GET method, and the body is not attached.
	 */
	private AsyncHttpRequest buildHttpRequest(String url,
			Map<String, String> params, Map<String, String> headers,
			ResponseHandlerInterface responseHandler,int type) {
		FormBody.Builder builder = new FormBody.Builder();

		if (params != null && params.size() > 0) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.add(entry.getKey(), entry.getValue());
			}
		}

		Request.Builder requestBuilder = new Request.Builder().url(url);

		Request build = null;
		FormBody body = builder.build();
		
		buildHeaders(requestBuilder, headers);
		switch (type) {
		case PUT:
			requestBuilder.put(body);
			break;
		case POST:
			requestBuilder.post(body);
			break;
		case DELETE:
			requestBuilder.delete(body);
			break;
		}

		requestBuilder.tag(responseHandler);

		build = requestBuilder.build();

		
		// Requests built here share the singleton client, so they pass through its cache, header
		// and cookie interceptors.
		return new AsyncHttpRequest(_okHttpClient, build, responseHandler);
	}

	private AsyncHttpRequest buildHttpGetRequest(String url,
			Map<String, String> params, Map<String, String> headers,
			ResponseHandlerInterface responseHandler) {
		StringBuilder builder = new StringBuilder();

		// Keys and values are URL-encoded and joined in map iteration order; e.g. {a=1, b=2} gives
		// url?a=1&b=2. Nothing is added when params is null or empty.
		if (params != null && params.size() > 0) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (builder.length() > 0)
					builder.append("&");
				builder.append(Uri.encode(entry.getKey()));
				builder.append("=");
				builder.append(Uri.encode(entry.getValue()));
			}

			url = url + "?" + builder.toString();
		}

		Request.Builder requestBuilder = new Request.Builder().url(url);

		buildHeaders(requestBuilder, headers);

		requestBuilder.tag(responseHandler);

		Request build = requestBuilder.build();

		// As in buildHttpRequest, the handler is both the request's tag and the callback target.
		return new AsyncHttpRequest(_okHttpClient, build, responseHandler);
	}

	/**
	 * Form fields come first as parts with no content type, followed by one part per file with a
	 * guessed MIME type. Each group follows its map's iteration order.
	 */
	private AsyncHttpRequest buildMultipartFormRequest(String url,
			Map<String, File> fileMap, Map<String, String> params,
			Map<String, String> headers,
			ResponseHandlerInterface responseHandler) {
		MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
				.setType(MultipartBody.FORM);
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {

				requestBodyBuilder
						.addPart(
								Headers.of("Content-Disposition",
										"form-data; name=\""
												+ param.getKey() + "\""),
								RequestBody.create(null,
										param.getValue()));
			}
		}

		if (fileMap != null && fileMap.size() > 0) {
			for (Map.Entry<String, File> entry : fileMap.entrySet()) {

				File file = entry.getValue();
				String fileName = file.getName();
				LogUtil.e("上传----key-----------" + entry.getKey()
						+ "-------fileName--------" + fileName
						+ "-----地址---" + file.getPath());
				// The File-based body streams the file when the body is written, not when it is
				// created here.
				RequestBody body = RequestBody.create(
						MediaType.parse(guessMimeType(fileName)), file);
				requestBodyBuilder.addPart(
						Headers.of("Content-Disposition",
								"form-data; name=\"" + entry.getKey()
										+ "\"; filename=\"" + fileName
										+ "\""), body);
			}
		}
		MultipartBody build = requestBodyBuilder.build();

		Request.Builder requestBuilder;
		try {
			// Only a FileResponseHandler gets the counting wrapper. Any other handler posts the
			// multipart body as it is.
			if (responseHandler instanceof FileResponseHandler) {

				requestBuilder = new Request.Builder()
						.url(url)
						.post(new ProgressRequestBody(build,
								(FileResponseHandler) responseHandler))
						.tag(responseHandler);
			} else {
				requestBuilder = new Request.Builder().url(url).post(build)
						.tag(responseHandler);
			}
		} catch (ClassCastException e) {
			requestBuilder = null;
			// The failure is reported with status 0 and response code -1, with no headers, text or
			// response.
			responseHandler.sendFailureMessage(0, -1, null, null, e, null);
		}

		// Headers are added after the method and body have been set on the builder.
		buildHeaders(requestBuilder, headers);

		Request buildRequest = requestBuilder.build();

		return new AsyncHttpRequest(_okHttpClient, buildRequest,
				responseHandler);
	}

	// 获取上传文件的MIME类型
	private String guessMimeType(String fileName) {
		// Looks the file name up in the JDK's extension-to-type map. Names the map does not
		// recognise fall back to application/octet-stream.
		FileNameMap fileNameMap = URLConnection.getFileNameMap();
		String contentTypeFor = fileNameMap.getContentTypeFor(fileName);

		return null == contentTypeFor ? "application/octet-stream"
				: contentTypeFor;
	}

	/**
	 * 上传时候使用
	 * 
	 */
	private class ProgressRequestBody extends RequestBody {

		/**
		 * This is the wrapped multipart body; its type, length and bytes pass through unchanged.
		 */
		private final RequestBody requestBody;
		private final FileResponseHandler progressListener;

		private BufferedSink bufferedSink;

		public ProgressRequestBody(RequestBody build,
				FileResponseHandler progressListener) {
			this.requestBody = build;
			this.progressListener = progressListener;
		}

		@Override
		public MediaType contentType() {
			return requestBody.contentType();
		}

		@Override
		public long contentLength() throws IOException {
			return requestBody.contentLength();
		}

		@Override
		public void writeTo(BufferedSink sink) throws IOException {
			// A new counting sink wraps the sink passed to each writeTo call.
			bufferedSink = Okio.buffer(sink(sink));

			requestBody.writeTo(bufferedSink);

			// The flush pushes bytes still held in the buffer into the real sink before writeTo
			// returns; without it, the last part of the body could stay unsent.
			bufferedSink.flush();
		}

		/**
		 * Each wrapper keeps its own running count, cached length and last percentage.
		 */
		private Sink sink(Sink sink) {
			return new ForwardingSink(sink) {
				long bytesWritten = 0L;
				long contentLength = 0L;
				int old = 0;

				public void write(Buffer source, long byteCount)
						throws IOException {
					super.write(source, byteCount);
					// The length is fetched on the first write and then reused, but it is fetched
					// again while the cached value is 0.
					if (0 == contentLength)
						contentLength = contentLength();

					bytesWritten += byteCount;

					// For example, a 1000-byte body written as 300 and then 700 bytes gives 30 and
					// then 100, and the second call reports finished because bytesWritten equals
					// contentLength.
					int progress = (int) (bytesWritten * 100 / contentLength);
					// Only a rise in the whole percentage triggers a callback, so many small
					// writes within the same percent produce a single call.
					if (progress > old) {
						if (null != progressListener) {
							progressListener.onProgress(
									bytesWritten == contentLength,
									progress, 100);
						}

						old = progress;
					}
				}
			};
		}
	}

	/**
	 * Adds the fixed headers with addHeader, then the caller's headers trimmed, skipping any null
	 * key or value. On the shared client, the header interceptor's header() calls then collapse
	 * Accept, Connection and User-Agent to its own single values.
	 */
	public void buildHeaders(Request.Builder requestBuilder,
			Map<String, String> headers) {
		// This context is used only to look up the app version name.
		Context applicationContext = XSApplication.getInstance()
				.getApplicationContext();

		requestBuilder.addHeader("Accept",
				"application/json; version=v2.1");
		requestBuilder.addHeader("Connection", "keep-alive");
		requestBuilder.addHeader("User-Agent", "Sampleapp/3.0 (Android; Android "
						+ AndroidUtils.getSystemVersionName() + "; "
						+ AndroidUtils.getDriverModel()
				+ AndroidUtils.isPad() + ") SampleappEDU/" + AndroidUtils
						.getAppVersionName(applicationContext));

		LogUtil.e("--isReadCache----heads---" + headers);

		if (headers != null && headers.size() > 0) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				if (entry.getKey() == null || entry.getValue() == null)
					continue;
				requestBuilder.addHeader(entry.getKey().trim(), entry.getValue()
						.trim());
			}
		}
	}
}

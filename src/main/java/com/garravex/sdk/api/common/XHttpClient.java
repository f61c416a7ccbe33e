/*
 * Sends GET, POST, PUT and DELETE requests through one AsyncHttpClient held in a static field, so
 * every XHttpClient instance shares its headers, cookie store and pending requests. Each request
 * method first records url plus "?" and the encoded params in uri for logging and cache naming,
 * then passes url and params separately to the client with a MainAsyncHttpResponseHandler. That
 * handler turns the body bytes into a String and routes every response that carries an HTTP
 * status, errors included, to the listener's onSuccess; only status 0 reaches onFailure. onFinish
 * is forwarded on both paths.
 */
package com.garravex.sdk.api.common;

import com.garravex.utils.L;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.garravex.sdk.api.impl.HttpResponseListener;

import org.apache.http.Header;

public class XHttpClient {
	private static final String TAG = "XHttpClient";
	private Context mContext;

	/**
	 * Headers set here go on the shared static client, so they also apply to requests from
	 * instances built earlier; mContext is kept so requests can be grouped and cancelled by
	 * cancelRequests.
	 */
	public XHttpClient(Context context) {
		mContext = context;
		mAsyncHttpClient.addHeader("Accept", "application/json; version=v2.1");
		mAsyncHttpClient.addHeader("Connection", "keep-alive");

		// Example: version name "2.3" on Android "10" gives "learnapp/2.3 (android 10)"; if the
		// package lookup fails the version part is empty, giving "learnapp/ (android 10)".
		String ua = "learnapp/" + getVersionName(context) + " (android "
				+ Build.VERSION.RELEASE + ")";
		Log.i(TAG, "ua:" + ua);
		mAsyncHttpClient.addHeader("User-Agent", ua);
	}

	/**
	 * Returns "" when the package manager cannot find this app's own package, so the User-Agent
	 * can still be built.
	 */
	private String getVersionName(Context context) {
		// 包管理器
		PackageManager pm = context.getPackageManager();
		String versionName = "";
		try {
			PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(),
					0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Although declared after the constructor, this static field is initialized when the class
	 * loads, before any constructor runs, so the constructor can already use it.
	 */
	private static AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

	public void addHeader(String header, String value) {
		mAsyncHttpClient.addHeader(header, value);
	}

	public void removeHeader(String header) {
		mAsyncHttpClient.removeHeader(header);
	}

	public void setCookieStore(PersistentCookieStore myCookieStore) {
		mAsyncHttpClient.setCookieStore(myCookieStore);
	}

	/**
	 * The context argument is ignored; every instance returns the same shared client.
	 */
	public AsyncHttpClient getXHttpClient(Context context) {
		return mAsyncHttpClient;
	}

	private class MainAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
		private HttpResponseListener mHttpResponseListener;

		public MainAsyncHttpResponseHandler(
				HttpResponseListener httpResponseListener) {
			mHttpResponseListener = httpResponseListener;
		}

		/**
		 * Body bytes are decoded with the platform default charset; a null body gives a null
		 * response string and an empty body an empty string.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			L.i(TAG, "statusCode:" + statusCode);
			String response = null;
			if (responseBody != null) {
				try {
					response = new String(responseBody);
				} catch (Exception e) {
					response = null;
				}
				mHttpResponseListener.onSuccess(statusCode, response);
			} else {
				mHttpResponseListener.onSuccess(statusCode, null);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			L.i(TAG, "statusCode:" + statusCode + " Throwable:"
					+ error.toString());

			String response = null;
			// Status 0 means no HTTP response came back, such as a connection failure, and is the
			// only case passed to onFailure.
			if (statusCode == 0) {
				// 没有状态码，网络问题
				if (responseBody != null) {
					response = new String(responseBody);
					mHttpResponseListener.onFailure(statusCode, response);
				} else {
					mHttpResponseListener.onFailure(statusCode, null);
				}
			} else {
				// 有错误状态码时交给onSuccess，由调用方解析返回的错误数据
				if (responseBody != null) {
					// Example: a 422 with an error body reaches onSuccess(422, body), where
					// ErrorInfo.isValidationFailed can detect it.
					response = new String(responseBody);
					mHttpResponseListener.onSuccess(statusCode, response);
				} else {
					mHttpResponseListener.onSuccess(statusCode, null);
				}
			}
		}

		/**
		 * The progress, cancel, retry and start callbacks only run the base behaviour and are not
		 * passed to the listener.
		 */
		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			super.onProgress(bytesWritten, totalSize);
		}

		@Override
		public void onCancel() {
			super.onCancel();
		}

		@Override
		public void onRetry(int retryNo) {
			super.onRetry(retryNo);
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Forwarded after the base handling so the listener learns the request has ended
			// whichever path the response took.
			mHttpResponseListener.onFinish();
		}

	}

	/**
	 * Holds the URL of the latest request started on this instance; with overlapping requests it
	 * matches only the last one, and it stays null until the first request.
	 */
	private String uri;

	/**
	 * Hashes the latest uri with Md5FileNameGenerator, so identical url and params give the same
	 * cache name; returns null before any request.
	 */
	public String getCacheFileName() {
		String cacheFilename = uri;
		if (cacheFilename != null) {
			cacheFilename = new Md5FileNameGenerator().generate(uri);
		}
		return cacheFilename;
	}

	/**
	 * Same hashing for a caller-given uri, which shadows the field; a null uri returns null.
	 */
	public String getCacheFileName(String uri) {
		String cacheFilename = uri;
		if (cacheFilename != null) {
			cacheFilename = new Md5FileNameGenerator().generate(uri);
		}
		return cacheFilename;
	}

	public String getUri() {
		return uri;
	}

	public synchronized void get(String url, RequestParams params,
			final HttpResponseListener httpResponseListener) {
		if (params != null) {
			uri = url + "?" + params.toString();
			L.i(TAG, "Get/url:" + uri);
		} else {
			uri = url;
			L.i(TAG, "Get/url:" + uri);
		}

		mAsyncHttpClient.get(mContext, url, params,
				new MainAsyncHttpResponseHandler(httpResponseListener));

	}

	/**
	 * POST sends params in the request body, yet uri still takes the "?params" form, so it serves
	 * as a log line and cache key rather than the real request URL.
	 */
	public synchronized void post(String url, RequestParams params,
			final HttpResponseListener httpResponseListener) {
		if (params != null) {
			uri = url + "?" + params.toString();
			L.i(TAG, "POST/url:" + uri);
		} else {
			uri = url;
			L.i(TAG, "POST/url:" + uri);
		}
		mAsyncHttpClient.post(mContext, url, params,
				new MainAsyncHttpResponseHandler(httpResponseListener));

	}

	public synchronized void put(String url, RequestParams params,
			final HttpResponseListener httpResponseListener) {
		if (params != null) {
			uri = url + "?" + params.toString();
			L.i(TAG, "PUT/url:" + uri);
		} else {
			uri = url;
			L.i(TAG, "PUT/url:" + uri);
		}
		mAsyncHttpClient.put(mContext, url, params,
				new MainAsyncHttpResponseHandler(httpResponseListener));
	}

	public synchronized void delete(String url, RequestParams params,
			final HttpResponseListener httpResponseListener) {
		if (params != null) {
			uri = url + "?" + params.toString();
			L.i(TAG, "DELETE/url:" + uri);
		} else {
			uri = url;
			L.i(TAG, "DELETE/url:" + uri);
		}
		// The null argument adds no per-request headers, so only the shared client headers are
		// sent.
		mAsyncHttpClient.delete(mContext, url, null, params,
				new MainAsyncHttpResponseHandler(httpResponseListener));

	}

	/**
	 * Cancels only requests started with this instance's context, interrupting ones already
	 * running; requests under other contexts continue.
	 */
	public void cancelRequests() {
		mAsyncHttpClient.cancelRequests(mContext, true);
	}

	/**
	 * Cancels every request on the shared client, including those started by other XHttpClient
	 * instances.
	 */
	public void cancelAllRequests() {
		mAsyncHttpClient.cancelAllRequests(true);
	}
}

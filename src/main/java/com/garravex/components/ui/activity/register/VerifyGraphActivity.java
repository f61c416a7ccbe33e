/*
 * Runs a graphic verification web page in a WebView for the phone and captcha type passed in the
 * launching bundle. Before loading, the app's stored cookie is copied into the WebView cookie
 * store so the page request carries the user's session. The page talks back through a JavaScript
 * bridge named "webviewJsEvent". The bridge's methods post their work to the main thread and
 * either close this activity or send results to other screens over EventBus. "verify_code" is the
 * message SecurityPhoneActivity uses to start its resend countdown.
 */
package com.garravex.components.ui.activity.register;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.XSApplication;
import com.garravex.app.entity.ApiConstants;
import com.garravex.appedu.R;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.utils.AndroidUtils;
import com.garravex.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class VerifyGraphActivity extends AppCompatActivity {
	private WebView mWebView;
	/**
	 * Launching bundle; it may be null, and the getters below then return "".
	 */
	private Bundle mBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_graph);
		mWebView = (WebView) findViewById(R.id.webView);
		mBundle = getIntent().getBundleExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE);
		initWebView();
	}

	private String getPhone() {
		// A missing "phone" key yields null, which getUrl's TextUtils.isEmpty check treats the
		// same as empty.
		return mBundle == null ? "" : mBundle.getString("phone");
	}

	private String getType() {
		return mBundle == null ? "" : mBundle.getString("captcha_type");
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	private void initWebView() {
		// setMixedContentMode exists only from API 21, hence the version guard.
		if (Build.VERSION.SDK_INT >= 21) {
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setDomStorageEnabled(true);
		// Produces a string like Garravex/3.0 (Android; Android <os version>; <model>)
		// GarraVexEDU/<app version>.
		mWebView.getSettings().setUserAgentString(
				"Garravex/3.0 (Android; Android " + AndroidUtils.getSystemVersionName() +
				"; " + AndroidUtils.getDriverModel() + ") GarraVexEDU/" +
				AndroidUtils.getAppVersionName(this));
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setAllowContentAccess(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		// getUrl rebuilds the same string on each call from the bundle values.
		LogUtil.e("==URL==" + getUrl());
		// The cookie is written before loadUrl so the first page request already carries it.
		syncCookie(getUrl());
		webViewLoadUrl(getUrl());

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (isFinishing()) {

				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				CookieManager cookieManager = CookieManager.getInstance();
				LogUtil.e("===onPageFinished 之前cookies=== " + url);
				// With no logged-in user, session cookies are cleared once the page finishes
				// loading; the callback only logs the result.
				if (XSApplication.getInstance().getAccount().getUserModel() == null) {
					cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
						@Override
						public void onReceiveValue(Boolean value) {
							LogUtil.e("===removeSessionCookies cookies=== " + value);

						}
					});
					LogUtil.e("===onPageFinished 之后 cookies=== " + url);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
			}
		});
		// The page calls the methods of WebViewJSEvent through this name.
		mWebView.addJavascriptInterface(new WebViewJSEvent(), "webviewJsEvent");
	}

	private String getUrl() {
		if (!TextUtils.isEmpty(getPhone())) {
			// Example: type "mobile-rebind" and phone P give HOST_V3 +
			// "tncode.html?type=mobile-rebind&mobile=P". With no phone the result is "", which
			// syncCookie skips.
			return ApiConstants.HOST_V3 + "tncode.html?type=" + getType() + "&mobile=" + getPhone();
		}
		return "";
	}

	private void webViewLoadUrl(String url) {
		mWebView.loadUrl(url);
	}

	private void cleanCookie() {
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
		CookieManager.getInstance().removeAllCookie();// 移除
	}

	private void syncCookie(String url) {
		String cookie = XSApplication.getInstance().getCookie();
		LogUtil.e("==syncCookie cookie==" + !TextUtils.isEmpty(cookie));
		// Nothing is written when there is no URL or no stored cookie, and existing cookies are
		// left untouched.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cookie)) {
			return;
		}

		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Existing cookies are wiped first so that only the app's cookie is set for this URL.
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();// 移除
		cookieManager.setCookie(url, "" + cookie);
		// Flushes the cookie change through CookieSyncManager, the mechanism older platform
		// versions use.
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// resumeTimers acts on every WebView in the process, not only this one.
		mWebView.resumeTimers();
		mWebView.clearHistory();
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}

	}

	// 清除存留的数据
	private void cleanWebViewInfo() {
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.clearFormData();
		mWebView.clearMatches();
		mWebView.clearSslPreferences();
	}

	class WebViewJSEvent {
		/**
		 * JavascriptInterface methods are invoked off the main thread, so each bridge call posts
		 * its work through this main-looper Handler.
		 */
		private Handler deliver = new Handler(Looper.getMainLooper());

		@JavascriptInterface
		public void closePage() {
			deliver.post(new Runnable() {
				@Override
				public void run() {
					LogUtil.e("==closePage==");
					finish();
				}
			});
		}

		@JavascriptInterface
		public void countDown(final String msg) {
			deliver.post(new Runnable() {
				@Override
				public void run() {
					LogUtil.e("==countDown==");
					EventBus.getDefault().post(new MessageEvent("verify_code"));
				}
			});
		}

		@JavascriptInterface
		public void mobileValidatorFail(final String msg) {
			deliver.post(new Runnable() {
				@Override
				public void run() {
					LogUtil.e("==mobileValidatorFail==" + msg);
					EventBus.getDefault().post(new MessageEvent("mobileValidatorFail", msg));
					finish();
				}
			});
		}

	}

}

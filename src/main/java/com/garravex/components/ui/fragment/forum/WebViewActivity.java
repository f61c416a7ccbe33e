/*
 * Shows a web page from the intent's URL in a WebView and passes the signed-in user's cookie to
 * it. onCreate sets the window flag, then initHeader wires the title bar, and initWebView
 * configures the settings, resets cookies, starts the load and attaches the clients and the
 * JavaScript bridge. The receivedFlag field links onPageStarted, onReceivedError and
 * onPageFinished, so a failed main-frame load keeps the page hidden behind the error tip. The page
 * can call the webviewJsEvent bridge to close the screen or open login; a login result of 200
 * resets cookies and reloads. The share button asks the page for share data and falls back to
 * fixed text.
 */
package com.garravex.components.ui.fragment.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.login.LoginActivity;
import com.garravex.utils.AndroidUtils;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.utils.URLUtil;
import com.garravex.widget.share.IntegralMallShareView;
import com.garravex.widget.share.ShareModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * H5 网页浏览页
 */
public class WebViewActivity extends XSBaseActivity
{
	/**
	 * Intent extra keys; getThisActivityIntent writes them, and getOpenUrl, isOpenHost and
	 * getOpenTitle read them back.
	 */
	public final static String KEY_URL = "url";
	public final static String KEY_TITLE ="title";
	/**
	 * Built lazily and cached by getHttpHeaders, so every caller gets the same map.
	 */
	private Map<String, String> mHttpHeaders;
	private static final String TAG = WebViewActivity.class.getName();
	/**
	 * Used by nearly every method and set to null in onDestroy.
	 */
	@ViewInject(id = R.id.webView) WebView webView;
	@ViewInject(id = R.id.title_back) private LinearLayout mTitleBack;
	@ViewInject(id = R.id.title_right) private LinearLayout mTitleRight;
	@ViewInject (id = R.id.progressBar) ProgressBar progressBar;// 进度条
	@ViewInject (id = R.id.center_title_tv) private TextView mCenterTitleTv;
	@ViewInject (id = R.id.close_tv) private TextView mCloseTv;
	@ViewInject (id = R.id.img_right) private ImageView mImgRight;
	//资讯分享view
	private IntegralMallShareView mShareView;
	/**
	 * Written only by the fallback branches of doMobileShare; initShare has a parameter with the
	 * same name, so that method never reads this field.
	 */
	private String mShareUrl = "";

	/**
	 * A null url makes getOpenUrl return null and isOpenHost return false for every page.
	 */
	public static Intent getThisActivityIntent(Context context, String url, String title)
	{
		Intent intent = new Intent(context , WebViewActivity.class);
		intent.putExtra(KEY_URL, url);
		intent.putExtra(KEY_TITLE, title);
		return intent;
	}
	@Override public void onCreate(Bundle savedInstanceState, View view)
	{
		// The flag goes on the window before initWebView builds and loads the page.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		initHeader();
		initWebView();
	}

	public void initHeader()
	{
		mCenterTitleTv.setText(getOpenTitle());
		mTitleBack.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Back walks the WebView history first and closes the screen only when there is
				// none; onReceivedTitle later replaces the header text if the page reports a
				// non-empty title.
				if (webView.canGoBack())
				{
					webView.goBack();
					mCenterTitleTv.setText(webView.getTitle());
				}
				else
				{
					finish();
					overridePendingTransition(R.anim.common_slide_in_left, R.anim.common_slide_out_right);
				}
			}
		});

		mCloseTv.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Hides the soft keyboard before finishing; unlike the back button, this always
				// closes the screen whatever the history.
				InputMethodManager imm = (InputMethodManager) WebViewActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null)
				{
					imm.hideSoftInputFromWindow(WebViewActivity.this.getWindow().getDecorView().getWindowToken(), 0);
				}
				finish();
				overridePendingTransition(R.anim.common_slide_in_left, R.anim.common_slide_out_right);
			}
		});

		mTitleRight.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				doMobileShare(v);
			}
		});
	}

	/**
	 * On API 19 and up, this runs toMobileShare in the page and reads its JSON result.
	 * evaluateJavascript returns the text "null" when the script yields nothing, which sends it to
	 * the fallbacks. Example: the result {"desc":"d","imgUrl":"i","link":"l","title":"t"} leads to
	 * initShare(view, "t", "d", "l", "i"). If a key is missing, getString throws, the catch logs
	 * it, and no share view opens.
	 */
	private void doMobileShare(final View view)
	{
		LogUtil.e("==doMobileShare==");
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			webView.evaluateJavascript("javascrpt:toMobileShare()", new ValueCallback<String>()
			{
				@Override public void onReceiveValue(String value)
				{
					LogUtil.e("--doMobileShare---------------" + value);
					try
					{
						if(!TextUtils.isEmpty(value) && !"null".equals(value)){
							JSONObject jsonObject = new JSONObject(value);
							String desc = jsonObject.getString("desc");
							String imgUrl = jsonObject.getString("imgUrl");
							String link = jsonObject.getString("link");
							String title = jsonObject.getString("title");
							initShare(view, title, desc, link, imgUrl);
						}
						else if(!TextUtils.isEmpty(webView.getUrl()) && webView.getUrl().contains("product/detail")){
							mShareUrl = webView.getUrl();
							initShare(view, "启明学堂", "知识改变命运，技能改善生活", webView.getUrl(), "");
						}
						else{
							mShareUrl = getOpenUrl();
							initShare(view, "启明学堂", "知识改变命运，技能改善生活", getOpenUrl(), "");
						}

					}
					catch (Exception e)
					{
						LogUtil.e("-------------点击获取分享数据 解析错误："+e.toString());
					}

				}
			});
		}
		else{
			LogUtil.e("==javascrpt:toMobileShare()==");
			// On this older path the script's return value is not read, so initShare is never
			// reached from here.
			webView.loadUrl("javascript:toMobileShare()");
		}
	}
	private String getOpenUrl(){
		// Reads the intent each time; returns null when the extra is absent.
		String openUrl = getIntent().getStringExtra(KEY_URL);
		LogUtil.e("-------getOpenUrl-----------"+openUrl);
		return openUrl;
	}

	private boolean isOpenHost(String url)
	{
		// A match needs both URLs non-empty and hosts that are equal apart from letter case. A URL
		// with no host gives null and returns false.
		String openUrl = getIntent().getStringExtra(KEY_URL);
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(openUrl))
			return false;
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(openUrl).getHost());
	}


	@Override public View getTipHelperAttachedView()
	{
		return webView;
	}

	/**
	 * Retry from the error tip: it clears cache and history, hides the page until onPageFinished
	 * shows it, and reloads the open URL with no Cookie header.
	 */
	@Override public void onTipClick(View v, int tag)
	{
		super.onTipClick(v, tag);
		hideAllTipsHlper();
		cleanWebViewInfo();
		webView.setVisibility(View.GONE);
		webView.loadUrl(getOpenUrl());
	}

	/**
	 * Set to true by a main-frame onReceivedError and reset by onPageStarted; onPageFinished reads
	 * it to keep a failed page hidden.
	 */
	private boolean receivedFlag = false;
	private String getOpenTitle()
	{
		return getIntent().getStringExtra(KEY_TITLE);
	}

	@SuppressLint ({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void initWebView()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			// Mixed-content modes exist only from API 21, hence the version check.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setDomStorageEnabled(true);
		// The user agent carries the OS version, the device model and the app version, so the
		// server can tell app traffic apart.
		webView.getSettings().setUserAgentString(
				"Qiming/3.0 (Android; Android " + AndroidUtils.getSystemVersionName() + "; " + AndroidUtils.getDriverModel() + ") QimingEDU/" + AndroidUtils.getAppVersionName(this));
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAllowFileAccessFromFileURLs(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setAllowContentAccess(true);
		// Every load goes to the network, which matches the clearCache calls made on retry and
		// after login.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Cookies are reset before the first load, so the first request carries only the current
		// user's cookie.
		cleanCookie();
		webViewLoadUrl(getOpenUrl());
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				// Each request to the open URL's host writes the user cookie into CookieManager
				// first; returning the super result lets the WebView load the resource normally.
				if (isOpenHost(url) && XSApplication.getInstance().getAccount().getUserCookie() != null) {
					CookieManager.getInstance().setCookie(url, XSApplication.getInstance().getAccount().getUserCookie().toString());
				}
				return super.shouldInterceptRequest(view, url);
			}
			/**
			 * 页面开始加载时调用
			 */
			@Override public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				LogUtil.e("==onPageStarted==");
				// Shows the progress bar and clears the error flag left by any earlier failed
				// load.
				progressBar.setVisibility(View.VISIBLE);
				receivedFlag = false;
			}


			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LogUtil.e("==onPageFinished==" + receivedFlag);
				cancelBusyStatus();
				progressBar.setVisibility(View.GONE);
				// After a main-frame error the page stays hidden so the error tip is not covered.
				if (receivedFlag) {
					webView.setVisibility(View.GONE);
				} else {
					webView.setVisibility(View.VISIBLE);
					receivedFlag = false;
				}

				// 用户数据为空时清除cookie数据
				CookieManager cookieManager = CookieManager.getInstance();

				LogUtil.e("===onPageFinished 之前cookies=== " + url);
				// With no signed-in user, every cookie is removed asynchronously, so a previous
				// login's cookies are not kept.
				if (XSApplication.getInstance().getAccount().getUserModel() == null) {
					cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
						@Override
						public void onReceiveValue(Boolean aBoolean) {
							LogUtil.e("===removeSessionCookies cookies=== " + aBoolean);
						}
					});
					LogUtil.e("===onPageFinished 之后 cookies=== " + url);

				}
				if (!TextUtils.isEmpty(url)) {
					// Any download link is handed to an ACTION_VIEW intent instead of being saved
					// in the WebView; each finished page installs a fresh listener that replaces
					// the last one.
					webView.setDownloadListener(new DownloadListener() {
						@Override
						public void onDownloadStart(String url, String userAgent,
													String contentDisposition, String mimetype,
													long contentLength) {
							Uri uri = Uri.parse(url);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
					});
				}

			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// Failures of images, scripts and other sub-resources are ignored; only a
				// main-frame failure hides the page.
				if (!request.isForMainFrame()) {
					return;
				}
				cancelBusyStatus();
				webView.setVisibility(View.GONE);
				receivedFlag = true;
				LogUtil.e("==onReceivedError==" + error.getErrorCode() + "====" + error.getDescription());
				// When connected, it shows the WebView's own error text; offline, it shows a fixed
				// network message.
				if (NetworkUtil.isNetworkConnected(WebViewActivity.this)) {
					showError(error.getDescription().toString());
				} else {
					showError("网络错误,请检查您的网络状态");
				}
			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
				LogUtil.e("==onReceivedHttpError==" + errorResponse.getReasonPhrase());
				// HTTP error codes only clear the busy state; the page stays visible with whatever
				// the server returned.
				cancelBusyStatus();
			}

			/**
			 * 证书校验失败时中止加载
			 * */
			@Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			{
				// Any certificate error cancels the request, and it is never continued.
				handler.cancel();
			}
		});

		// Replaces the plain WebChromeClient set near the top of this method.
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				LogUtil.e("==title==" + title);
				if (!TextUtils.isEmpty(title))
					mCenterTitleTv.setText(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
				// Hides the bar once progress passes 98 (99 or 100) without waiting for
				// onPageFinished.
				if (newProgress > 98 && progressBar.getVisibility() == View.VISIBLE)
				{
					progressBar.setVisibility(View.GONE);
				}
			}

			@Override public boolean onJsAlert(WebView view, String url, String message, JsResult result)
			{
				LogUtil.e(TAG, "onJsAlert");
				// Dialogs are never shown: alert is confirmed at once, while confirm and prompt
				// are cancelled, so the page gets false from confirm() and null from prompt().
				result.confirm();
				return true;
			}

			@Override public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
			{
				LogUtil.e(TAG, "onJsConfirm");
				result.cancel();
				return true;
			}

			@Override public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
			{
				LogUtil.e(TAG, "onJsPrompt");
				result.cancel();
				return true;
			}
		});

		// The page reaches the WebViewJSEvent methods as window.webviewJsEvent, for example
		// webviewJsEvent.finish().
		webView.addJavascriptInterface(new WebViewJSEvent(), "webviewJsEvent");
	}

	private void cleanCookie()
	{
		// It removes session cookies and then, if a user model exists, sets the user cookie for
		// the open URL. getUserCookie() is dereferenced without a null check in that case.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
		if (XSApplication.getInstance().getAccount().getUserModel() != null)
		{
			CookieManager.getInstance().setCookie(getOpenUrl(), XSApplication.getInstance().getAccount().getUserCookie().toString());
		}

	}

	private void webViewLoadUrl(String url)
	{
		// The cookie goes into CookieManager through syncCookie and also straight into the Cookie
		// header of this first request.
		syncCookie(url);
		Map<String, String> headers = new HashMap<String, String>();
		if (XSApplication.getInstance().getAccount().getUserModel() != null) {
			headers.put("Cookie", XSApplication.getInstance().getAccount().getUserCookie().toString());
		}
		webView.loadUrl(url, headers);
	}

	private String getRealLoadUrl(String url)
	{
		// Puts the cookie into a map under the name "Cookie" when signed in, and passes the map to
		// URLUtil.appendParam to build a URL from the input.
		Map<String, String> headers = new HashMap<String, String>();
		if (XSApplication.getInstance().getAccount().getUserModel() != null)
		{
			headers.put("Cookie", XSApplication.getInstance().getAccount().getUserCookie().toString());
		}
		return URLUtil.appendParam(url, headers);
	}

	private void reset()
	{
		// An alternative settings set: it fits text to the screen width, uses overview mode,
		// enables geolocation and DOM storage, and focuses the WebView.
		WebSettings settings = webView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}


	private void initShare(View view, String mShareTitle, String mShareDes, String mShareUrl, String mCornerImgurl)
	{
		// The share view is created once with corner icon id 0 and reused on later clicks; only
		// the model is replaced each time.
		int share_corner_icon_resId=0;

		if(mShareView == null)
			mShareView = new IntegralMallShareView(WebViewActivity.this, share_corner_icon_resId);

		// The same share URL fills four of the model's fields.
		ShareModel shareModel = new ShareModel(mShareTitle, mShareUrl, mShareDes, mShareUrl,mShareUrl, mShareUrl, mCornerImgurl);

		View mRootView = findViewById(R.id.rootView);
		mShareView.initShareParams(shareModel );
		mShareView.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
		mShareView.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override public void onDismiss()
			{

			}
		});
		mShareView.getTvDismiss().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				mShareView.dismiss();
			}
		});
		mShareView.setPlatformActionListener(new PlatformActionListener()
		{

			@Override public void onCancel(final Platform platform, int action)
			{

				// Toasts are posted to the UI thread, whatever thread the share library calls back
				// on.
				WebViewActivity.this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						String name = platform.getName();
						// A cancel on this one platform shows no toast.
						if(name.equals(SinaWeibo.NAME))
							return;
						ToastUtil.showLoadError(WebViewActivity.this, 0, "取消分享");
					}
				});
			}

			@Override public void onComplete(final Platform platform, int action, HashMap<String, Object> result)
			{

				WebViewActivity.this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						String name = platform.getName();
						// A completion on either of these two platforms shows no toast; any other
						// platform shows a success toast.
						if(WechatMoments.NAME.equals(name)||Wechat.NAME.equals(name)){
							return;
						}
						ToastUtil.showLoadError(WebViewActivity.this, 0, "分享成功");
					}
				});

			}

			@Override public void onError(Platform platform, int action, final Throwable throwable)
			{
				WebViewActivity.this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Errors always show a toast that includes the exception message.
						ToastUtil.showLoadError(WebViewActivity.this, 0, "分享失败" + throwable.getMessage());
					}
				});


			}

		});
	}

	/**
	 * 同步一下cookie
	 */
	private void syncCookie(String url) {
		// It returns early for an empty URL or a null or empty cookie. Otherwise it deletes every
		// stored cookie and stores only the user cookie for this URL.
		if(TextUtils.isEmpty(url))
			return;

		if(XSApplication.getInstance().getAccount().getUserCookie() == null){
			//没有cookie值，不做同步
			return;
		}
		String cookie = XSApplication.getInstance().getAccount().getUserCookie().toString();
		if(TextUtils.isEmpty(cookie))
			return;
		// Below API 21, CookieSyncManager must be created before its getInstance call further
		// down.
		if(Build.VERSION.SDK_INT < 21) {
			CookieSyncManager.createInstance(this);
		}
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();// 移除
		cookieManager.removeAllCookie();
		cookieManager.setCookie(url, ""+cookie);
		CookieSyncManager.getInstance().sync();//新版本废弃

	}
	@Override public void onResume()
	{
		super.onResume();
		// Forwarding pause and resume lets the WebView stop and restart its page work with the
		// activity.
		webView.onResume();
	}

	@Override public void onPause()
	{
		super.onPause();
		webView.onPause();
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		if (webView != null)
		{
			// It tears down in this order: timers resumed, history and cache cleared, then
			// destroy. The field is set to null afterwards, so nothing may touch webView after
			// onDestroy.
			webView.resumeTimers();
			webView.clearHistory();
			cleanWebViewInfo();
			webView.destroy();
			webView = null;
		}

	}

	@Override public boolean onKeyDown(int keyCoder, KeyEvent event)
	{
		// 返回键：webview可以返回则后退，否则关闭页面
		if ((keyCoder == KeyEvent.KEYCODE_BACK))
		{
			// Returns true only when the WebView handled back; otherwise it finishes and returns
			// false, and other keys also return false.
			if (webView.canGoBack())
			{
				webView.goBack();
				mCenterTitleTv.setText(webView.getTitle());
				return true;
			}
			else
			{
				finish();
				overridePendingTransition(R.anim.common_slide_in_left, R.anim.common_slide_out_right);
			}
		}
		return false;
	}

	@Override public int getContentViewLayoutResID()
	{
		return R.layout.post_common_webview;
	}

	/**
	 * Methods here are callable from page JavaScript through the webviewJsEvent bridge.
	 */
	class WebViewJSEvent
	{
		/**
		 * 退出事件
		 */
		@JavascriptInterface
		public void finish()
		{
			// The finish is posted through a Handler created in this call rather than run
			// directly.
			Handler handler = new Handler();
			final Runnable r = new Runnable()
			{
				public void run()
				{
					WebViewActivity.this.finish();
					LogUtil.e("==WebViewJSEvent finish==");
				}
			};
			handler.post(r);
		}

		/**
		 * 点击跳转登陆界面
		 * @param url
		 */
		@JavascriptInterface
		public void toLogUtilin(final String url){
			// After a login result of 200, it resets cookies and cache and then reloads. The
			// page's URL is used only when its host matches the open URL; otherwise the open URL
			// is used. Example: a URL on another host reloads the original page.
			gotoActivityForResult(LoginActivity.class, new ActivityResultCallback()
			{
				@Override public void onActivityResultCall(int resultCode, Intent intent)
				{
					if(resultCode == 200){
						cleanCookie();
						cleanWebViewInfo();
						webViewLoadUrl(isOpenHost(url) ? url : getOpenUrl());
						LogUtil.e("==WebViewJSEvent toLogUtilin==");
					}

				}
				@Override public int getRequestCode()
				{
					return 911;
				}
			}, null);

		}

		/**
		 * 点击分享
		 * @param str
		 */
		@JavascriptInterface
		public void toMobileShare(final String str){
			// Only logs; share data is fetched by doMobileShare instead.
			LogUtil.e("==WebViewJSEvent toMobileShare==");
		}

		/**
		 * h5页面点击跳转到登录界面
		 * @param url
		 */
		@JavascriptInterface
		public void loginPage(final String url){
			LogUtil.e("==WebViewJSEvent loginPage==");
			// Same flow as toLogUtilin, except that it always reloads the open URL and ignores the
			// url argument.
			gotoActivityForResult(LoginActivity.class, new ActivityResultCallback()
			{
				@Override public void onActivityResultCall(int resultCode, Intent intent)
				{
					LogUtil.e("==WebViewJSEvent loginPage=="+resultCode);
					if(resultCode == 200){
						cleanCookie();
						cleanWebViewInfo();
						webViewLoadUrl(getOpenUrl());

					}

				}
				@Override public int getRequestCode()
				{
					return 911;
				}
			}, null);
		}
	}
	/**H5交互结束***********************************/

	public Map<String, String> getHttpHeaders()
	{
		// Accept, Connection and User-Agent are set once. Unlike the WebView's user agent, this
		// one also includes the isPad value.
		if (mHttpHeaders == null)
		{
			mHttpHeaders = new HashMap<String, String>();
			mHttpHeaders.put("Accept", "application/json; version=v2.1");
			mHttpHeaders.put("Connection", "keep-alive");
			mHttpHeaders.put("User-Agent", "Qiming/3.0 (Android; Android " + AndroidUtils.getSystemVersionName() + "; " + AndroidUtils.getDriverModel() + AndroidUtils.isPad() + ") "
					+ "QimingEDU/" + AndroidUtils.getAppVersionName(this));
		}
		return mHttpHeaders;
	}

	private void cleanWebViewInfo()
	{
		// clearCache(true) also deletes disk files. History, form data, find-in-page matches and
		// remembered SSL choices are cleared too, leaving a fresh session after login or retry.
		webView.clearCache(true);
		webView.clearHistory();
		webView.clearFormData();
		webView.clearMatches();
		webView.clearSslPreferences();
	}

	/**
	 * 调用js层面方法，点击监听
	 */
	private void addClickListner(){
		// The injected script clears window.onbeforeunload and makes the first element with class
		// m-close call webviewJsEvent.finish(). If no such element exists, index [0] is undefined
		// and the script throws before binding anything.
		webView.loadUrl("javascript:" +"eval(\"window.onbeforeunload=null;document.getElementsByClassName('m-close')[0].onclick=function(){webviewJsEvent.finish();}\")");
		LogUtil.i(TAG, "javascript:" +"eval(\"window.onbeforeunload=null;document.getElementsByClassName('m-close')[0].onclick=function(){webviewJsEvent.finish();}\")");
	}
}

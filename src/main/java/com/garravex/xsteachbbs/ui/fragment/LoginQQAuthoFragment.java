/*
 * Signs a user in through a web authorisation page. Before the page loads, the login cookie in the
 * WebView's cookie manager is overwritten with the value "0". After each page finishes, the cookie
 * is read back, and the first value other than "0" is copied into the app's persistent cookie
 * store. Half a second later a session is requested from the user API with that store; on success
 * the login is stored with an empty password and LoginHX is called, and on a failed request a
 * toast is shown and the screen closes.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.loopj.android.http.PersistentCookieStore;
import com.garravex.appedu.R;
import com.garravex.sdk.api.UserAPI;
import com.garravex.bean.UserModel;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class LoginQQAuthoFragment extends BaseFragment {
	private final static String TAG = LoginQQAuthoFragment.class.getName();
	@ViewInject(id = R.id.webview)
	WebView webView;

	/**
	 * The only request type; requestData ignores any other value.
	 */
	private final static int REQUEST_TYPE_LOGIN = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewRoot = inflater.inflate(R.layout.common_webview_fragment,
				container, false);
		FinalActivity.initInjectedView(this, viewRoot);
		return viewRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initHeader();
		initProgressBar();
		initWebView();
	}

	@Override
	public void initHeader() {
		super.initHeader();
		tvTitle.setText(R.string.login_author);
		ivLeftMenu.setImageResource(R.drawable.common_ic_back);
		ivLeftMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		String url = UserAPI.getQQAuthorWebsiteUrl();
		webView = (WebView) getView().findViewById(R.id.webView);
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		// Resets the cookie before the first load, so a value left from an earlier sign-in is not
		// picked up when the page finishes.
		synCookies(url);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(final WebView view, String url) {
				super.onPageFinished(view, url);
				LogUtil.i(TAG, "setWebViewClient--->onPageFinished-->url:" + url);
				saveCookie(url);
				hideProgressBar();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LogUtil.i(TAG, "setWebViewClient--->onPageStarted-->url:" + url);
				showProgressBar();
				// When a page whose URL contains the clear-cookie address starts loading, the
				// cookie is reset to "0" again, so only a value set after that page counts.
				String urlCleanCookie = UserAPI.getQQAuthorClearCookieWebsiteUrl();
				if(url.indexOf(urlCleanCookie) != -1){
					synCookies(url);
				}
			}
		});
	}

	/**
	 * 保存登录cookie,成功后请求登录
	 * 
	 * @param url
	 */
	private void saveCookie(String url) {
		String cookieName = CommonUtil.COOKIE_NAME;
		CookieManager cookieManager = CookieManager.getInstance();
		String CookieStr = cookieManager.getCookie(url);
		// Logs only whether a cookie string exists, not its content.
		LogUtil.i(TAG, url + " cookieAll:" + (CookieStr != null));
		if (CookieStr != null) {
			if (CookieStr.indexOf(cookieName) != -1) {
				String[] cookieAll = CookieStr.split(";");
				for (int i = 0; i < cookieAll.length; i++) {
					if (cookieAll[i].indexOf(cookieName) != -1) {
						// Each pair is trimmed and the name plus its "=" is cut off, so " N=abc"
						// becomes "N=abc" and then "abc".
						String cookie = cookieAll[i].trim().substring(
								cookieName.length() + 1,
								cookieAll[i].trim().length());
						// "0" is the value synCookies writes, so it means no login yet and the
						// loop moves on to later pairs.
						if(cookie.equals("0")){
							continue;
						}
						CommonUtil.savePersistentCookieStore(context, cookieName, cookie.trim());
						// The session request waits 500 ms, and the method returns after the first
						// usable value, so one finished page starts at most one request.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								LogUtil.i(TAG, "获取cookie成功");
								requestData(REQUEST_TYPE_LOGIN);
							}
						}, 500);
						return;
					}
				}
			} else {
				LogUtil.i(TAG, "正在寻找cookie中...");
			}
		}
	}

	/**
	 * 重置cookies
	 * 
	 * @param url
	 */
	public void synCookies(String url) {
		LogUtil.i(TAG, "reset cookie:" + url);
		// Writes the cookie with value 0 for the site's domain and root path, so saveCookie skips
		// it until a page sets a real value.
		String cookie = CommonUtil.COOKIE_NAME+"=0;domain=.forum.example;path=/";
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, cookie);
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * 网络请求
	 */
	private void requestData(int what) {
		// When offline, no request is sent. The authorisation page is loaded again instead, which
		// repeats the cookie check once it finishes.
		if (!NetworkUtil.isNetworkConnected(context)) {
			displayToast(R.string.common_net_off);
			webView.loadUrl(UserAPI.getQQAuthorWebsiteUrl());
			return;
		}
		switch (what) {
		case REQUEST_TYPE_LOGIN:
			loginAuthQQ();
			break;
		default:
			break;
		}
	}

	private void loginAuthQQ() {
		UserAPI userApi = new UserAPI(context) {

			@Override
			protected void onFinish() {

			}

			@Override
			protected void onFailure(int statusCode, String msg) {
				// Shows the server's status and message when a message is given, otherwise the
				// generic failure text; either way the screen closes.
				if(TextUtils.isEmpty(msg)){
					displayToast(R.string.login_fail);
				}else{
					displayToast(statusCode + " " + msg);
				}
				finish();
			}

			@Override
			public void onSuccess(UserModel user) {
				super.onSuccess(user);
				if (user == null) {
					displayToast(R.string.login_fail);
					finish();
					return;
				}
				PreferencesUtil.getInstance(LoginQQAuthoFragment.this.context).setValue(
						"key_login_user_type", "qq");
				// This sign-in has no password, so an empty string is handed to dealLogin.
				String password = "";
				CommonUtil.dealLogin(LoginQQAuthoFragment.this.context, user, password, acache);
				LoginHX(user.getUsername(), "" + user.getId());
			}

		};
		PersistentCookieStore cookieStore = CommonUtil
				.getPersistentCookieStore(context) ;
		// Without a stored cookie store the session cannot be requested, so the login fails and
		// the screen closes.
		if (cookieStore == null) {
			displayToast(R.string.login_fail);
			finish();
			return;
		}
		String role = "role";
		userApi.setCookieStore(cookieStore);
		userApi.getSession(role);
	}
}

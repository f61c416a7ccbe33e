/*
 * Loads a web page whose address arrives as an Intent extra into a WebView, carrying the logged-in
 * account's cookie along with it. onCreate calls initWebView, which configures the settings,
 * resets session cookies through cleanCookie and loads the page through webViewLoadUrl, then
 * attaches clients that keep the progress bar in step and re-apply the cookie on each request.
 * JavaScript dialogs are answered automatically, and a bridge object lets the page close the
 * screen. The back key walks the WebView's history before leaving.
 */
package com.garravex.components.ui.activity.register;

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
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.components.ui.fragment.forum.WebViewActivity;
import com.garravex.utils.AndroidUtils;
import com.garravex.utils.LogUtil;
import com.garravex.utils.URLUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Web页面详细加载界面
 * 注册协议界面
 *
 */
public class WebViewRegisgerActivity extends XSBaseActivity {

    /**
     * getThisActivityIntent stores the page address under this extra key and getOpenUrl reads it
     * back; both cleanCookie and the first load use that value.
     */
    public static final String KEY_URL = "url";
    private static final String TAG = WebViewActivity.class.getName();
    @ViewInject(id = R.id.title_right)
    LinearLayout title_right;
    @ViewInject(id = R.id.webView)
    WebView webView;
    @ViewInject(id = R.id.center_title_tv)
    TextView center_title_tv;
    @ViewInject(id = R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Filled on the first getHttpHeaders call, after which the same map is returned.
     */
    private Map<String, String> mHttpHeaders;

    /**
     * Only builds the Intent; the caller must start it.
     */
    public static Intent getThisActivityIntent(Context context, String url) {
        Intent mIntent = new Intent(context, WebViewRegisgerActivity.class);
        mIntent.putExtra(KEY_URL, url);
        return mIntent;
    }

    @Override
    public void onCreate(Bundle mBundle, View contentView) {
        // The window flag is set before the WebView is configured, so page rendering runs with
        // hardware acceleration.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Reads the injected webView and progressBar fields, so it depends on the base class
        // having bound them before this call.
        initWebView();

        // The right side of the title bar closes the screen through the base class's finish(true).
        title_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish(true);
            }
        });
    }

    private String getOpenUrl() {
        return getIntent().getStringExtra(KEY_URL);
    }

    /**
     * 初始化WebView
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        // setMixedContentMode exists only from Lollipop on; compatibility mode lets an HTTPS page
        // load some HTTP sub-resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        //Flash 版本支持
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        //设置支持缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.getSettings().setBuiltInZoomControls(false);

        webView.getSettings().setDomStorageEnabled(true);

        // Produces, for example, "Garravex/3.0 (Android; Android <system version>; <model>)
        // GarraVexEDU/<app version>" for every request the WebView makes.
        webView.getSettings().setUserAgentString("Garravex/3.0 (Android; Android " + AndroidUtils.getSystemVersionName() + "; " + AndroidUtils.getDriverModel()
                + ") GarraVexEDU/" + AndroidUtils.getAppVersionName(this));

        webView.getSettings().setAllowFileAccess(true); // 设置允许访问文件数据
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setAllowContentAccess(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // 同步cookie
        cleanCookie();

        // webViewLoadUrl writes the account cookie into CookieManager and also sends it as an
        // explicit Cookie header on this first request.
        webViewLoadUrl(getOpenUrl());
        webView.setWebViewClient(new WebViewClient() {
            // Any certificate error cancels the load; there is no path that calls proceed.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }

            // Runs for every resource request, not only the main page, so the account cookie is
            // written for each requested URL's host; returning the default result lets the WebView
            // fetch the resource normally.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              String url) {
                syncCookie(url);
                return super.shouldInterceptRequest(view, url);
            }

            // The progress bar is shown when a page starts and hidden in onPageFinished, so it
            // tracks the most recent navigation.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                progressBar.setVisibility(View.GONE);
                // The listener is replaced after each finished page and captures that page's url,
                // so a download opens the finished page's address in an external ACTION_VIEW
                // handler rather than downloadUrl.
                if (!TextUtils.isEmpty(url)) {
                    webView.setDownloadListener(new DownloadListener() {
                        @Override
                        public void onDownloadStart(String downloadUrl, String userAgent,
                                                    String contentDisposition, String mimetype,
                                                    long contentLength) {
                            // 交给外部浏览器打开当前页面
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    });
                }
            }

        });

        // Replaces the plain WebChromeClient set earlier; only this instance receives callbacks.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                TextUtils.isEmpty(title);
            }

            // Returning true marks each dialog as handled without showing UI: alert is confirmed,
            // confirm is cancelled so JavaScript confirm() yields false, and prompt is cancelled
            // so prompt() yields null.
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                LogUtil.i(TAG, "onJsAlert");
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       JsResult result) {
                LogUtil.i(TAG, "onJsConfirm");
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                LogUtil.i(TAG, "onJsPrompt");
                result.cancel();
                return true;
            }
        });

        // Exposes WebViewJSEvent to page script as window.webviewJsEvent; only its
        // @JavascriptInterface methods are callable.
        webView.addJavascriptInterface(new WebViewJSEvent(), "webviewJsEvent");
    }

    @Override
    public void onTipClick(View v, int stateNetWorkStatue) {
        super.onTipClick(v, stateNetWorkStatue);
    }

    /**
     * Bridge methods are invoked by the WebView on a thread of its own, not the UI thread.
     */
    class WebViewJSEvent {

        @JavascriptInterface
        public void finish() {
            // The outer class is named explicitly because this inner method's own name, finish,
            // shadows the activity's.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    WebViewRegisgerActivity.this.finish();
                }
            });
        }

        /**
         * gotoId is ignored; this calls the bridge's own finish(), which posts the activity
         * finish.
         */
        @JavascriptInterface
        public void closePage(String gotoId) {
            finish();
        }
    }

    /**
     * Removes cookies without an expiry, then re-sets the account cookie for the opening URL; both
     * the account and its cookie are null-checked here. createInstance and startSync set up
     * CookieSyncManager, which older platforms require before CookieManager is used.
     */
    @SuppressWarnings("deprecation")
    private void cleanCookie() {
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();

        if (XSApplication.getInstance()
                .getAccount() != null && XSApplication.getInstance().getAccount().getUserCookie() != null) {
            cookieManager
                    .setCookie(getOpenUrl(), XSApplication.getInstance()
                            .getAccount().getUserCookie().toString());
        }
    }

    /**
     * Sync runs before loadUrl, so the cookie is already stored when the request goes out; the
     * header map stays empty if the account has no cookie.
     */
    @SuppressWarnings("deprecation")
    private void webViewLoadUrl(String url) {
        syncCookie(url);
        Map<String, String> header = new HashMap<String, String>();
        if (XSApplication.getInstance().getAccount().getUserCookie() != null) {
            header.put("Cookie", XSApplication.getInstance().getAccount()
                    .getUserCookie().toString());
        }
        webView.loadUrl(url, header);
    }

    /**
     * Builds the same one-entry Cookie map as webViewLoadUrl and hands it to URLUtil.appendParam
     * to be merged into the url string; with no cookie the map is empty.
     */
    private String getRealLoadUrl(String url) {
        Map<String, String> header = new HashMap<String, String>();
        if (XSApplication.getInstance().getAccount().getUserCookie() != null) {
            header.put("Cookie", XSApplication.getInstance().getAccount()
                    .getUserCookie().toString());
        }
        return URLUtil.appendParam(url, header);
    }

    /**
     * Exits early on an empty url, a null cookie, or a cookie whose string form is empty. Before
     * Lollipop a CookieSyncManager instance must exist before CookieManager is used, and sync()
     * flushes the stored cookie.
     */
    @SuppressWarnings("deprecation")
    private void syncCookie(String url) {
        if ( TextUtils.isEmpty(url) || XSApplication.getInstance().getAccount().getUserCookie()==null){
            return;
        }
        String cookieValue = XSApplication.getInstance().getAccount()
                .getUserCookie().toString();
        if (TextUtils.isEmpty(cookieValue)) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookieValue + "");
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Forwarding onResume and onPause lets the WebView resume and pause its page activity along
     * with the screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    /**
     * Clearing history and then destroying releases the WebView's resources; nulling the field
     * drops the reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.webView.resumeTimers();
        this.webView.clearHistory();

        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Back first steps through the WebView's history. On the first page it finishes with a slide
     * animation. Every path except a history step returns false, so the event is reported as not
     * consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            finish();
            overridePendingTransition(R.anim.common_slide_in_left, R.anim.common_slide_out_right);
        }
        return false;
    }

    /**
     * Unlike the WebView's user agent, this one appends AndroidUtils.isPad() directly after the
     * model with no separator, e.g. "...; <model>true) GarraVexEDU/<app version>".
     */
    public Map<String, String> getHttpHeaders() {

        if (mHttpHeaders == null) {
            mHttpHeaders = new HashMap<String, String>();
            mHttpHeaders.put("Accept", "application/json; version=v2.1");
            mHttpHeaders.put("Connection", "keep-alive");
            mHttpHeaders.put(
                    "User-Agent",
                    "Garravex/3.0 (Android; Android "
                            + AndroidUtils.getSystemVersionName()
                            + "; "
                            + AndroidUtils.getDriverModel()
                            + AndroidUtils.isPad() + ") GarraVexEDU/"
                            + AndroidUtils.getAppVersionName(this));
        }
        return mHttpHeaders;
    }

    /**
     * clearCache(true) also removes disk-cached files; history, form data, find-in-page matches
     * and stored SSL choices are cleared too.
     */
    private void cleanWebViewInfo() {
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.clearMatches();
        webView.clearSslPreferences();
    }

    /**
     * Layout inflated by the base class; it must contain the views bound above.
     */
    @Override
    public int getContentViewLayoutResID() {
        return R.layout.webview_register_activity;
    }

}

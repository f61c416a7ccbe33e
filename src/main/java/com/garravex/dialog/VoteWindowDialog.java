/*
 * Shows a bottom-anchored, full-width dialog whose WebView loads a vote page for the given id and
 * carries the signed-in account's cookie. onCreate builds the window first and then the WebView,
 * because initWebView uses the webView field that initUI fills. Before the load, session cookies
 * are cleared, the account cookie is written to the cookie store and it is also sent as a Cookie
 * header. Requests to the vote page's host get the cookie set again as they are fetched. Page
 * JavaScript dialogs are answered without any UI, and an object named webviewJsEvent is exposed to
 * page scripts.
 */
package com.garravex.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garravex.app.core.XSApplication;
import com.garravex.app.entity.ApiConstants;
import com.garravex.appedu.R;
import com.garravex.utils.AndroidUtils;
import com.garravex.utils.URLUtil;

import java.util.HashMap;
import java.util.Map;

public class VoteWindowDialog extends BaseDialog {

    /**
     * Base vote page address. The id is appended to it with no encoding, and
     * shouldInterceptRequest matches requests against its host.
     */
    private String voteUrl = ApiConstants.HOST_GARRAVEX_IMG + "vote/vote-mobile.html?id=";
    private WebView webView;
    private String voteId;
    private Context mContext;

    public VoteWindowDialog(Context context, String voteId) {
        super(context);
        mContext = context;
        this.voteId = voteId;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after initUI, which assigns the webView that initWebView uses at once.
        initUI();
        initWebView();
    }

    private void initUI() {
        View view = getLayoutInflater().inflate(R.layout.dialog_vote_window, null, false);
        webView = view.findViewById(R.id.webView);
        setContentView(view);

        getWindow().setWindowAnimations(R.style.dialogBottomAnim);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_animation);
        // Clearing the decor view's padding lets the MATCH_PARENT width below reach both screen
        // edges.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {

        // Mixed-content modes exist only from API 21. Compatibility mode lets an HTTPS page load
        // some HTTP content instead of blocking all of it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUserAgentString("Garravex/3.0 (Android; Android " + AndroidUtils.getSystemVersionName() + "; " + AndroidUtils.getDriverModel() + ") GarraVexEDU/" + AndroidUtils.getAppVersionName(mContext));

        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Runs before the load, so earlier session cookies are gone and the account cookie is set
        // for the first request.
        cleanCookie();

        webViewLoadUrl(voteUrl + voteId);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load instead of going on.
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Runs on a WebView background thread for each request. When the host matches the
                // vote page host, ignoring case, and a cookie exists, the cookie is set for that
                // URL. Returning super's result lets the WebView fetch the resource as usual.
                String host = Uri.parse(url).getHost();
                if (host != null && host.equalsIgnoreCase(Uri.parse(voteUrl).getHost())
                        && XSApplication.getInstance().getAccount().getUserCookie() != null) {
                    CookieManager.getInstance().setCookie(url, XSApplication.getInstance().getAccount().getUserCookie().toString());
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts are confirmed at once with no dialog, and returning true marks the call
                // as handled.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // confirm() in the page always gets false.
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // prompt() in the page gets null, as if the user had cancelled it.
                result.cancel();
                return true;
            }
        });

        // Page scripts reach this object as window.webviewJsEvent, and can call only its
        // @JavascriptInterface methods.
        webView.addJavascriptInterface(new WebViewJSEvent(), "webviewJsEvent");
    }

    class WebViewJSEvent {

        @JavascriptInterface
        public void finish(){
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                }
            });

        }

    }


    /**
     * Clears session cookies and keeps persistent ones. When a user is signed in, it then stores
     * the account cookie for the exact vote URL.
     */
    private void cleanCookie() {
        // CookieSyncManager.getInstance throws unless createInstance has run first.
        CookieSyncManager.createInstance(mContext);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
            CookieManager.getInstance().setCookie(voteUrl + voteId, XSApplication.getInstance().getAccount().getUserCookie().toString());
        }
    }

    /**
     * syncCookie stores the cookie first. The page then loads with an extra Cookie header when a
     * user is signed in, and with an empty header map otherwise.
     */
    private void webViewLoadUrl(String url) {
        syncCookie(url);
        Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
            additionalHttpHeaders.put("Cookie", XSApplication.getInstance().getAccount().getUserCookie().toString());
        }
        webView.loadUrl(url, additionalHttpHeaders);
    }

    private String getRealLoadUrl(String url) {
        Map<String, String> params = new HashMap<String, String>();
        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
            params.put("Cookie", XSApplication.getInstance().getAccount().getUserCookie().toString());
        }
        return URLUtil.appendParam(url, params);
    }

    /**
     * Writes the account cookie for url and flushes it. It returns with no change when url is
     * empty, the cookie object is null or its text is empty.
     */
    private void syncCookie(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (XSApplication.getInstance().getAccount().getUserCookie() == null) {
            return;
        }
        String cookie = XSApplication.getInstance().getAccount().getUserCookie().toString();
        if (TextUtils.isEmpty(cookie)) {
            return;
        }

        // Below API 21 the sync manager must exist before the sync() call below. In this dialog's
        // flow, cleanCookie has already created it.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(mContext);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "" + cookie);//添加cookie
        CookieSyncManager.getInstance().sync();
    }

}

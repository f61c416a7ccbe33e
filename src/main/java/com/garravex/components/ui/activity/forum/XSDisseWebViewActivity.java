/*
 * Shows a forum page in a WebView. The URL, title, subtitle and live-course model come in the
 * bundle stored under FragmentFactoryUtil.FRAGMENT_BUNDLE. onCreate reads that bundle, wires the
 * header buttons, configures the WebView, seeds the logged-in user's cookie and loads the URL. The
 * cookie is also sent as a request header, but only to http(s) hosts under COOKIE_DOMAIN. The page
 * calls back through the JavaScript object "webviewJsEvent" to close the screen or to open live or
 * registration screens. The share button asks the page's sharePage() for a JSON description and
 * then opens a share popup; the type and link it stores are read again when a share completes.
 */
package com.garravex.components.ui.activity.forum;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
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

import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.NewLiveItemModel;
import com.garravex.components.ui.activity.live.LiveActivity;
import com.garravex.service.impl.SubjectMainServiceImpl;
import com.garravex.utils.AndroidUtils;
import com.garravex.utils.AppUtils;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.share.ShareModel;
import com.garravex.widget.share.XSDisseShareView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛 webview 展示
 */
public class XSDisseWebViewActivity extends XSBaseActivity {
    private static final String TAG = XSDisseWebViewActivity.class.getCanonicalName();
    /**
     * Bundle keys read by getOpenUrl, getOpenTitle, getKeySubtitle and getNewLiveItemModel; the
     * launching code must put its values under these names.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_SUBTITLE = "subtitle";
    public static final String KEY_MODEL = "model";
    /**
     * The leading dot lets cleanCookie scope the cookie to subdomains. isCookieDomainUrl uses this
     * value as a suffix, and without the dot as an exact host.
     */
    private static final String COOKIE_DOMAIN = ".garravex.com";

    @ViewInject(id = R.id.webView)
    WebView webView;
    @ViewInject(id = R.id.progressBar)
    ProgressBar progressBar;
    private String mShareUrl="";
    /**
     * Built lazily on the first getHttpHeaders call and returned as the same map afterwards.
     */
    private Map<String, String> mHttpHeaders;

    /**
     * Assigned in onCreate before initHeader runs. Every accessor reads from it directly, so the
     * launch intent must carry this bundle extra.
     */
    private Bundle bundle;
    @ViewInject(id = R.id.title_back)
    private LinearLayout mTitleBack;
    @ViewInject(id = R.id.title_right)
    private LinearLayout mTitleRight;
    @ViewInject(id = R.id.img_right)
    private ImageView mImgRight;
    @ViewInject(id = R.id.center_title_tv)
    private TextView mCenterTitleTv;
    @ViewInject(id = R.id.close_tv)
    private TextView mCloseTv;
    private XSDisseShareView mShareView;
    /**
     * type and link are written by the share button's script callback. The share onComplete
     * handler reads both, so a completed share relies on an earlier successful parse of
     * sharePage()'s result.
     */
    private String type;
    private String link;
    private SubjectMainServiceImpl subjectMainService;

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_xs_disse_webview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, View contentView) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Read first because initHeader and initWebView both pull the title and URL from this
        // bundle.
        bundle = getIntent().getBundleExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE);
        subjectMainService = new SubjectMainServiceImpl();
        initHeader();
        initWebView();
    }
    public void initHeader() {
        mCenterTitleTv.setText(getOpenTitle());
        // Back steps through the page history first and closes the screen only when there is no
        // earlier page.
        mTitleBack.setOnClickListener(new View.OnClickListener() {  //点击返回按钮
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                    // goBack is asynchronous, so this may still be the current title;
                    // onReceivedTitle updates the header again when the previous page reports its
                    // title.
                    mCenterTitleTv.setText(webView.getTitle());
                } else {
                    finish();
                    overridePendingTransition(R.anim.common_slide_in_left,R.anim.common_slide_out_right);
                }
            }
        });
        mCloseTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭键盘
                InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before finishing so it does not stay open over the
                // screen underneath.
                imm.hideSoftInputFromWindow(XSDisseWebViewActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                finish();
                overridePendingTransition(R.anim.common_slide_in_left,R.anim.common_slide_out_right);
            }
        });
        //右上角分享
        mTitleRight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Posting defers the script call to a later pass of the current thread's message
                // loop instead of running it inside the click.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // evaluateJavascript exists from API 19 and returns the script's result.
                        // Older devices run sharePage() through loadUrl, which returns nothing, so
                        // this button opens no popup there.
                        if (Build.VERSION.SDK_INT>=19) {
                            webView.evaluateJavascript("javascrpt:" + "sharePage()", new android.webkit.ValueCallback<String>() {
                               @Override
                               public void onReceiveValue(String value) {
                                   try {
                                       // value is the JSON-serialised return value of sharePage().
                                       // It must be an object with "type" and "link", plus
                                       // "audioUrl" when type is not "web". A missing key throws
                                       // JSONException, which is only printed, and no popup opens.
                                       JSONObject jsonObject=new JSONObject(value);
                                       type = jsonObject.getString("type");
                                       link = jsonObject.getString("link");
                                       int endindex = link.indexOf("?");
                                       // 去掉查询参数，没有参数时使用完整链接
                                       String shareUrl = endindex >= 0 ? link.substring(0, endindex) : link;
                                       if (!TextUtils.isEmpty(shareUrl)) {
                                           // A "web" share uses the bundle title, the stripped
                                           // link and the subtitle. Any other type uses the page
                                           // title and passes audioUrl as both the URL and the
                                           // content.
                                           if (type.equals("web")) {
                                               initShare(v,getOpenTitle(), shareUrl, getKeySubtitle(),type);
                                           } else {
                                               String audioUrl = jsonObject.getString("audioUrl");
                                               initShare(v,webView.getTitle(), audioUrl, audioUrl,type);
                                           }
                                       } else {
                                           // Reached when the stripped link is empty, for example
                                           // a link that starts with "?". The popup still opens,
                                           // with an empty share URL.
                                           initShare(v,webView.getTitle(), shareUrl, getKeySubtitle(),type);
                                       }
                                   } catch (JSONException e) {
                                       e.printStackTrace();
                                   }
                               }
                           });
                        }else{
                            webView.loadUrl("javascript:"+"sharePage()");
                        }
                    }
                });
            }
        });
    }

    private String getOpenUrl() {
        return bundle.getString(KEY_URL);
    }

    private String getOpenTitle() {
        return bundle.getString(KEY_TITLE);
    }

    private String getKeySubtitle() {
        return bundle.getString(KEY_SUBTITLE);
    }
    /**
     * Returns null when the bundle has no KEY_MODEL entry. toLive and toRegister call methods on
     * the result, so those bridge calls need the model to be present.
     */
    private NewLiveItemModel getNewLiveItemModel() {
        return (NewLiveItemModel) bundle.getSerializable(KEY_MODEL);
    }
        @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
    private void initWebView() {
            // MIXED_CONTENT_COMPATIBILITY_MODE and setMixedContentMode exist only from API 21, so
            // older versions keep their default handling of http content on https pages.
            if (Build.VERSION.SDK_INT >= 21) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webView.setWebChromeClient(new WebChromeClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setDomStorageEnabled(true);
            // Custom user agent built from the OS version, device model and app version name, so
            // the server can recognise requests coming from the app.
            webView.getSettings().setUserAgentString("Garravex/3.0 (Android; Android "
                    + AndroidUtils.getSystemVersionName() + "; "
                    + AndroidUtils.getDriverModel() + ") GarraVexEDU/"
                    + AndroidUtils.getAppVersionName(this));
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAllowFileAccessFromFileURLs(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setAllowContentAccess(true ); // 是否可访问Content Provider的资源，默认值 true
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式
            // Runs before the first load so the initial request already has the user's cookie in
            // the cookie store.
            cleanCookie();
            webViewLoadUrl(getOpenUrl());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, android.net.http.SslError error) {
                    // Any certificate error cancels the load, so the page does not show.
                    handler.cancel();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // The progress bar stays visible from the start of each navigation until
                    // onPageFinished hides it.
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(final WebView view, final String url) {
                    super.onPageFinished(view, url);
                    progressBar.setVisibility(View.GONE);
                    // 课件下载功能
                    if (!TextUtils.isEmpty(url)) {
                        // The listener is reinstalled after each finished page with a non-empty
                        // URL. Each download is handed to an ACTION_VIEW intent, so another app
                        // opens the file.
                        webView.setDownloadListener(new DownloadListener() {
                            @Override
                            public void onDownloadStart(String analytics, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                                // The first DownloadListener argument is the URL of the file being
                                // downloaded.
                                Uri uri=Uri.parse(analytics);
                                Intent intent=new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        });
                    }
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // Empty titles are ignored so the header keeps the last non-empty title.
                    if (!TextUtils.isEmpty(title)) {
                        mCenterTitleTv.setText(title);
                    }
                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    Log.i(TAG, "onJsAlert");
                    // Alerts are confirmed straight away and never shown to the user.
                    result.confirm();
                    return true;
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                    Log.i(TAG, "onJsConfirm");
                    // Confirm dialogs are cancelled without being shown, so the page's confirm()
                    // call gets false.
                    result.cancel();
                    return true;
                }

                @Override
                public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                    Log.i(TAG, "onJsPrompt");
                    // Prompts are cancelled without being shown, so the page's prompt() call gets
                    // null.
                    result.cancel();
                    return true;
                }
            });
            // Exposes WebViewJSEvent to page scripts as window.webviewJsEvent. From API 17 only
            // its @JavascriptInterface methods are callable from the page.
            webView.addJavascriptInterface(new WebViewJSEvent(), "webviewJsEvent");
        }
    /**
     * Bridge methods run on a WebView background thread, not on the activity's main thread.
     */
    class WebViewJSEvent{
        public void sharePage(final String json){

        }
        @JavascriptInterface
        public void finish(){
                // The finish call is posted through a Handler instead of running inline inside the
                // bridge call.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                           XSDisseWebViewActivity.this.finish();
                    }
                });
        }
        @JavascriptInterface//跳转直播
        public void toLive() {
            // The busy indicator is shown before the request and cancelled on both result
            // branches.
            showBusyStatus("正在进入直播");
            subjectMainService.loadXSDisse(XSDisseWebViewActivity.this, new XSCallBack() {
                @Override
                public void onCall(Result request) {
                    // A null Result is treated as a loaded course. play_device value 1 opens the
                    // live studio screen, 2 opens LiveActivity, and any other value opens the live
                    // info screen. All three use the bundle's model.
                    if (request == null) {
                        if(subjectMainService.getDataBean().getData().getCourse_info().getPlay_device() == 1){
                            AppUtils.gotoLiveStudioActivity(XSDisseWebViewActivity.this,
                                    getNewLiveItemModel().getCourse_id(),
                                    getNewLiveItemModel().getName(), 0, false,
                                    getNewLiveItemModel().getPlay_type(),getNewLiveItemModel().getCourse_type(),
                                    getNewLiveItemModel().getImage_url(),false);
                        }else if(subjectMainService.getDataBean().getData().getCourse_info().getPlay_device() == 2){
                            LiveActivity.launchActivity(XSDisseWebViewActivity.this, 0,
                                    getNewLiveItemModel().getCourse_id(),
                                    getNewLiveItemModel().getPlay_type(),
                                    getNewLiveItemModel().getImage_url(),
                                    getNewLiveItemModel().getName(), false,
                                    0,getNewLiveItemModel().getCourse_type());
                        }else {
                            AppUtils.gotoLiveInfoActivity(XSDisseWebViewActivity.this,
                                    getNewLiveItemModel(), 0, 2, false);
                        }
                        cancelBusyStatus();
                    } else {
                        // A non-null Result only dismisses the indicator and opens no screen.
                        cancelBusyStatus();
                    }
                }
            });
        }
        @JavascriptInterface
        public void toRegister(){
            // Opens the same live info screen, with the same arguments, as the fallback branch of
            // toLive.
            AppUtils.gotoLiveInfoActivity(XSDisseWebViewActivity.this, getNewLiveItemModel(), 0, 2, false);
        }
    }


    private void cleanCookie() {
        // createInstance must be called before CookieSyncManager.getInstance, which throws
        // otherwise.
        android.webkit.CookieSyncManager.createInstance(this);
        android.webkit.CookieSyncManager cookieSyncManager = android.webkit.CookieSyncManager.getInstance();
        cookieSyncManager.startSync();
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        // Removes session cookies (those with no expiry) before the user's cookie is added.
        cookieManager.removeSessionCookie();
        // Sets the cookie only when an account user model exists; the value is
        // getUserCookie().toString(), scoped to COOKIE_DOMAIN.
        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
            String domain = COOKIE_DOMAIN;
            cookieManager.setCookie(domain, XSApplication.getInstance().getAccount().getUserCookie().toString());
        }
    }

    private void webViewLoadUrl(String url) {
        Map<String, String> header = new HashMap<>();
        // The Cookie header is added only for a logged-in user and a URL that isCookieDomainUrl
        // accepts. Other URLs load with an empty header map.
        if (XSApplication.getInstance().getAccount().getUserModel() != null && isCookieDomainUrl(url)) {
            header.put("Cookie", XSApplication.getInstance().getAccount().getUserCookie().toString());
        }
        webView.loadUrl(url, header);
    }

    private static boolean isCookieDomainUrl(String url) {
        // Empty URLs and any URL containing a backslash are refused outright, so they never get
        // the cookie header.
        if (TextUtils.isEmpty(url) || url.indexOf('\\') >= 0) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // Relative or opaque URLs have no scheme or host and are rejected.
        if (scheme == null || host == null) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.US);
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        return host.equals(COOKIE_DOMAIN.substring(1)) || host.endsWith(COOKIE_DOMAIN);
    }

    /** 分享 **/
    private void initShare(View view, final String shareTitle, final String shareUrl, final String content, final String type) {
            // A new popup is created on every share, carrying the type from sharePage().
            mShareView = new XSDisseShareView(this, 0, type);
        String shareSubTitle = getKeySubtitle();
        // content fills the last three ShareModel slots; the subtitle always comes from the
        // bundle, not from the page.
        ShareModel shareModel = new ShareModel(shareTitle,shareUrl,shareSubTitle,content,content,content);
        View rootView = this.findViewById(R.id.rootView);
        mShareView.initShareParams(shareModel);
        // Shown anchored to the bottom of the activity's root view.
        mShareView.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        mShareView.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        mShareView.getTvDismiss().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mShareView.dismiss();
            }
        });
        // Each callback switches to runOnUiThread so toasts and the follow-up request start on the
        // main thread.
        mShareView.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, final Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showLoadError(XSDisseWebViewActivity.this, 0, "分享失败"+throwable.getMessage());
                    }
                });
            }

            @Override
            public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For audio shares the course id is taken from the text three characters
                        // after the last "id" in link. For example, "…/play?id=42" gives "42"
                        // because +3 skips "id=".
                        if(XSDisseWebViewActivity.this.type.equals("audio")) {//音频分享
                            String courseld=link.substring(link.lastIndexOf("id")+3);
                            subjectMainService.loadXSDisseShareCollect(XSDisseWebViewActivity.this, new XSCallBack() {
                                @Override
                                public void onCall(Result request) {

                                }
                            },courseld);
                        }
                        String name = platform.getName();
                        // The success toast is skipped for the Wechat and WechatMoments platforms.
                        if (!WechatMoments.NAME.equals(name) && !Wechat.NAME.equals(name)) {
                            ToastUtil.showLoadError(XSDisseWebViewActivity.this, 0, "分享成功");
                        }
                    }
                });
            }

            @Override
            public void onCancel(final Platform platform, int action) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cancel toast is skipped for the SinaWeibo platform.
                        if (!platform.getName().equals(SinaWeibo.NAME)) {
                        ToastUtil.showLoadError(XSDisseWebViewActivity.this, 0, "取消分享");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the activity lifecycle so the WebView resumes its page activity.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the WebView stops its page activity while the screen is hidden.
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // resumeTimers acts on the JavaScript timers of every WebView in the process, not only
        // this one.
        webView.resumeTimers();
        // 清除历史记录
        webView.clearHistory();
        if (webView != null) {
            webView.destroy();
            // Clears the field after destroy so the destroyed view is not used again.
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the header back button. The event is consumed only when the WebView
        // had history; otherwise the activity finishes and false lets default handling continue.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                mCenterTitleTv.setText(webView.getTitle());
                return true;
            } else {
                finish();
                overridePendingTransition(R.anim.common_slide_in_left,R.anim.common_slide_out_right);
            }
        }
        return false;
    }

    public Map<String, String> getHttpHeaders() {

        // This user agent puts the isPad() result directly after the device model, so it differs
        // from the one set on the WebView.
        if (mHttpHeaders == null) {
            mHttpHeaders = new HashMap<>();
            mHttpHeaders.put("Accept", "application/json; version=v2.1");
            mHttpHeaders.put("Connection", "keep-alive");
            mHttpHeaders.put("User-Agent",
                    "Garravex/3.0 (Android; Android " + AndroidUtils.getSystemVersionName() + "; " + AndroidUtils.getDriverModel() + AndroidUtils.isPad() + ") GarraVexEDU/"
                            + AndroidUtils.getAppVersionName(this));
        }
        return mHttpHeaders;
    }

    private void cleanWebViewInfo() {
        // Passing true also deletes the WebView's cached files on disk, not only the in-memory
        // cache.
        webView.clearCache(true); // 清除缓存
        webView.clearHistory(); // 清除记录
        webView.clearFormData(); // 清除输入表单
        webView.clearMatches(); // 清除搜索高亮效果
        webView.clearSslPreferences(); // 清除SSL信息（安全证书）
    }
}

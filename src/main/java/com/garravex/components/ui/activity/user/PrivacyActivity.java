/*
 * Shows the privacy policy page in a WebView under a fixed title, with a back button that finishes
 * the activity. The WebViewClient ties the busy indicator to page loading: it is shown when a page
 * starts and cleared when the page finishes, fails to load or returns an HTTP error, so any of
 * these outcomes removes it.
 */
package com.garravex.components.ui.activity.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;

public class PrivacyActivity extends XSBaseActivity {

    @ViewInject(id = R.id.tvTitle)
    private TextView mTvTitle;
    @ViewInject(id = R.id.title_back)
    private LinearLayout mBack;
    @ViewInject(id = R.id.webView_privacy)
    private WebView mWebView;

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState, View contentView) {
        super.onCreate(savedInstanceState, contentView);
        mTvTitle.setText("示例教育隐私政策");
        // The URL is fixed, and the title set above does not follow the page that gets loaded.
        mWebView.loadUrl("http://www.edu-site.example/privacy");
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyActivity.this.finish();
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs on each page start, so every navigation inside the view shows the indicator
                // again.
                showBusyStatus("加载中...");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // 加载失败时关闭loading
                cancelBusyStatus();

                if (PrivacyActivity.this.isFinishing()) {
                    return;
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                cancelBusyStatus();
            }

            /*onReceivedHttpError()在发生页面请求错误时调用，其中第三个参数errorResponse包含了请求的响应，可以对响应进行处理。

    但无网络的时候不会调用，断网也属于资源请求错误，可以用onReceivedError()处理。*/

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Clearing here as well as in onReceivedError means both failure kinds end the
                // loading state.
                cancelBusyStatus();
            }
        });
    }
}

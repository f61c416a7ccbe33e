package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Stand-in for ShareSDK's OnekeyShare (a menu of the platforms to share to). No platform is there
 * to share to, so show() opens no menu and nothing is shared: it reports an error to the callback
 * (to itself without one), later on the main thread, with no platform; its own handling of an
 * error tells the user so (分享失败：没有可分享的平台).
 */
public class OnekeyShare implements PlatformActionListener {

    private static final int ACTION_SHARE = 9;

    private PlatformActionListener callback;
    private Context context;

    public void setTitle(String title) {
    }

    public void setText(String text) {
    }

    public void setUrl(String url) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setSilent(boolean silent) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, View.OnClickListener listener) {
    }

    public void addHiddenPlatform(String platform) {
    }

    public void show(Context context) {
        this.context = context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener to = callback != null ? callback : OnekeyShare.this;
                to.onError(null, ACTION_SHARE, new IllegalStateException("no platform is there to share to"));
            }
        });
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (context != null) {
            Toast.makeText(context, "分享失败：没有可分享的平台", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }
}

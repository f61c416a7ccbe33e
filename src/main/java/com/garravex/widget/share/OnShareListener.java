/*
 * Reports the outcome of ShareSDK share actions. Each callback logs the platform name and action
 * code. Success and failure can also show a toast through the private tips helper, which posts the
 * message to an Activity's UI thread only while that Activity is alive. Success toasts are skipped
 * for both WeChat platforms. Failure messages get a platform prefix and are refined for SSL
 * handshake errors and a missing WeChat client.
 */
package com.garravex.widget.share;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.garravex.utils.LogUtil;
import com.garravex.utils.ToastUtil;

import java.util.HashMap;

import javax.net.ssl.SSLHandshakeException;

public class OnShareListener implements PlatformActionListener {
    //是否显示Toast提示
    private boolean mNeedToast = true;
    /**
     * Only an Activity context can produce toasts; any other context, or null, makes tips return
     * silently.
     */
    private Context mContext;

    /**
     * 默认分享要提示消息；
     */
    public OnShareListener(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Passing needToast as false silences every toast from this listener, while the log lines in
     * each callback still run.
     */
    public OnShareListener(Context mContext, boolean needToast) {
        this.mContext = mContext;
        this.mNeedToast = needToast;
    }

    @Override
    public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
        LogUtil.e("分享" + "   --分享成功--"
                + platform.getName() + "---------i " + i + "         成功 ："
                + hashMap.toString()
        );
        // WeChat and WeChat Moments never toast on success, even when mNeedToast is true; every
        // other platform toasts when mNeedToast is true.
        final String platform_name = platform.getName();
        if (!WechatMoments.NAME.equals(platform_name)//朋友圈
                && !Wechat.NAME.equals(platform_name)// 微信
                && mNeedToast) {
            tips(mContext, "分享成功");
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        LogUtil.e("分享" + "   --分享失败--"
                + platform.getName() + "---------i " + i + "         错误 ："
                + throwable.toString());
        if (mNeedToast) {
            String tips = "分享失败，请稍后再试";
            String start = "";
            // Names are compared case-insensitively here, unlike the exact equals in onComplete.
            // WeChat replaces the default message. Weibo and QQ only set the prefix, which is used
            // only by the two exception branches below, so a Weibo failure of any other type keeps
            // the generic default message.
            if (platform.getName().equalsIgnoreCase(Wechat.NAME)) {// 微信
                start = "微信";
                tips = "微信分享失败，请稍后再试";
            } else if (platform.getName().equalsIgnoreCase(SinaWeibo.NAME)) {// 微博
                start = "微博";

            } else if (platform.getName().equalsIgnoreCase(QQ.NAME)) {
                start = "QQ";
            }

            // These branches override the platform-specific text. For example, a QQ
            // SSLHandshakeException becomes the "QQ" prefix plus the network-check message.
            if (throwable instanceof SSLHandshakeException) {
                tips = start + "分享失败，请检查你的网络环境";
            } else if (throwable instanceof WechatClientNotExistException) {//没有安装微信
                tips = start + "分享失败，您没有安装微信客户端";
            }
            tips(mContext, tips);
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        LogUtil.e("分享" + "   --取消分享--" + platform.getName() + "---------i " + i);
    }


    public void onShareSaveImg(View v) {


    }

    /**
     * Returns early for a null context, a non-Activity context or an Activity that is finishing,
     * so no toast is attempted on a dying screen.
     */
    private void tips(Context context, final String tips) {
        if (context == null || !(context instanceof Activity)) {
            return;
        }

        if (((Activity) context).isFinishing()) {
            return;
        }
        ((Activity) context).runOnUiThread(new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the Activity's UI thread through runOnUiThread, so callbacks delivered
                // on other threads can still show a toast.
                ToastUtil.show(tips);

            }
        }));
    }


}

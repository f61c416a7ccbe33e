/*
 * Maps a few numeric share error codes to message texts and builds the failure message shown to
 * the user. The one instance is created lazily by getInstance, and the context from the first call
 * is kept while later contexts are ignored.
 */
package com.garravex.xsteachbbs.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

public class ShareErrorCode {

    private static final SparseArray<String> CODE_ARRAY = new SparseArray<String>();
    private static ShareErrorCode mInstance;
    private Context mContext;

    static {
        CODE_ARRAY.append(20019, "提交相同的信息");
        CODE_ARRAY.append(20012, "输入文字太长，请确认不超过140个字符");
        CODE_ARRAY.append(20013, "输入文字太长，请确认不超过300个字符");
        CODE_ARRAY.append(20032, "发布成功，目前服务器可能会有延迟，请耐心等待1-2分钟");
        CODE_ARRAY.append(20008, "内容为空");
    }

    public static ShareErrorCode getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ShareErrorCode(context);
        }
        return mInstance;
    }

    private ShareErrorCode(Context context) {
        mContext = context;
    }

    /**
     * A code not appended in the static block gets only the fixed failure text. A known code such
     * as 20008 gets that text, a colon and its mapped message.
     */
    public String show(int error) {
        String err = CODE_ARRAY.get(error);
        if (TextUtils.isEmpty(err)) {
            err = "分享失败";
        } else {
            err = "分享失败：" + err;
        }
        return err;
    }
}

/*
 * Sends a feedback report to the FEEDBACK endpoint and hands the server's raw JSON reply to an
 * overridable onSuccess(String). submitAdvice sets type, builds form parameters and posts them.
 * The overridden _onSuccess then switches on type, logs the reply and forwards it unchanged. The
 * int constants are the codes callers pass as res_type or category_id. The failure and finish
 * handlers do nothing.
 */
package com.garravex.sdk.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.garravex.utils.L;

public class AdviceAPI extends OpenAPI {

    public static final String TAG = AdviceAPI.class.getSimpleName();
    /**内容模块 */
    private static final String[] ADVICE_TYPE = {"CMS文章","课程内容",
        "内容模型","导航","帖子",
        "小组","公开课","商品","社区",
        "用户","安卓app","课程套餐",
        "考证","课时"};
    // CMS文章
    public static final int ADVICE_TYPE_CMS_ARTICLE = 1;
    // 课程内容
    public static final int ADVICE_TYPE_SUBJECT_CONTENT = 2;
    // 课时——无法播放
    public static final int ADVICE_TYPE_SUBJECT_VIDEO_NOT_PLAY = 2;
    // 课时——卡
    public static final int ADVICE_TYPE_SUBJECT_VIDEO_SLOW = 1;
    // 课时——视频音频不同步
    public static final int ADVICE_TYPE_SUBJECT_VIDEO_ADUIO_ASYNC = 3;
    // 课时——字幕没有同步
    public static final int ADVICE_TYPE_SUBJECT_SUBTITLE_ASYNC = 4;
    // 课时——其他
    public static final int ADVICE_TYPE_SUBJECT_OTHER = 0;
    // 内容模型
    public static final int ADVICE_TYPE_CONTENT_MODEL = 3;
    // 导航
    public static final int ADVICE_TYPE_NAVIGATION = 4;
    // 帖子
    public static final int ADVICE_TYPE_POST = 5;
    // 小组
    public static final int ADVICE_TYPE_GROUP = 6;
    // 公开课
    public static final int ADVICE_TYPE_OPEN_SUBJECT = 7;
    // 商品
    public static final int ADVICE_TYPE_PRODUCT = 8;
    // 社区
    public static final int ADVICE_TYPE_BBS = 9;
    // 用户
    public static final int ADVICE_TYPE_USER = 10;
    // 安卓app
    public static final int ADVICE_TYPE_APP_ANDROID = 11;
    // 课程套餐
    public static final int ADVICE_TYPE_SUBJECT_COMBO = 12;
    // 考证
    public static final int ADVICE_TYPE_TEXTUA_RESEARCH = 13;
    // 课时
    public static final int ADVICE_TYPE_SUBJECT_HOUR = 14;
    
    private final int TYPE_SUBMIT_ADVICE = 0x00;
    /**
     * Starts at TYPE_SUBMIT_ADVICE and is only ever set to it, so _onSuccess always takes that
     * branch.
     */
    private int type = TYPE_SUBMIT_ADVICE;
    
    public AdviceAPI(Context context) {
        super(context);
    }

    /**提交反馈*/
    public void submitAdvice(int res_id,int res_type,int category_id,String content){
        type = TYPE_SUBMIT_ADVICE;
        RequestParams params = new RequestParams();
        params.put("res_id", res_id);
        params.put("res_type", res_type);
        params.put("content", content);
        params.put("category_id", category_id);
        // source is always sent as 1, whatever the caller passes.
        params.put("source", 1);
        post(FEEDBACK, params);
    }
    
    /**
     * Empty hook that receives the raw JSON for a submitted report, with nothing parsed; override
     * it to act on the reply.
     */
    public void onSuccess(String json){
        
    }
    @Override
    protected void _onSuccess(String json) {
        
        switch (type) {
            case TYPE_SUBMIT_ADVICE:
                L.i(TAG, "TYPE_SUBMIT_ADVICE:" + json);
                onSuccess(json);
                
                break;

            default:
                break;
        }

    }

    @Override
    protected void onFailure(int statusCode, String message) {

    }

    @Override
    protected void onFinish() {

    }
}

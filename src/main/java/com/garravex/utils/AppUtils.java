/*
 * Opens the app's screens. Each helper builds an Intent for a target activity and packs its
 * arguments, either flat as extras or inside a Bundle stored under
 * FragmentFactoryUtil.FRAGMENT_BUNDLE. It then starts the activity and, when asked, plays the
 * shared slide-in-right, slide-out-left transition if the context is an Activity. Public key
 * constants name the Bundle entries. A lazily created single instance carries one mutable value,
 * xsType, kept only in memory.
 */
package com.garravex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.appedu.R;
import com.garravex.bean.NewLiveItemModel;
import com.garravex.components.ui.activity.subject.LiveInfoActivity;
import com.garravex.components.ui.activity.subject.LiveStudioActivity;
import com.garravex.components.ui.activity.subject.NewSubjectDetailActivity;

/**
 * Android客户端的工具类 主要实现一些简单的工作和获得App的全局变量
 */
public class AppUtils {

    /**
     * Created on the first getTnstance call and returned on every later call.
     */
    private static AppUtils appUtils;
    public static final String TAG = "AppUtils";
    public static final String httpCache = "XSDATACache";

    /**
     * Keys for the course Bundle built in gotoNewSubjectDetailActivity. They are not final, so
     * reassigning one changes the key for every sender and reader at once.
     */
    public static String COURSE_ID = "id";
    public static String COURSE_NAME = "name";
    public static String COURSE_COVER = "cover";
    public static String COURSE_TYPE = "type";
    public static String COURSE_MODEL = "model";
    public static String CLASS_ID = "classId";
    public static String POSITION = "position";

    /**
     * Key under which gotoLiveInfoActivity stores its fromWhatInto value.
     */
    private static final String LIVE_FROM_WHAT_INTO = "from_what_into";
    public static final String LIVE_MODEL = "live_model";
    private static final String LIVE_MODEL_BUNDLE = "live_model_bundle";
    private static final String LIVE_COURSE_REGISTER = "register";
    private static final String LIVE_COURSE_STATUS = "select";

    private String xsType;

    /**
     * The method lock and the inner null check together ensure only one instance is created, even
     * when threads call this at the same time.
     */
    public static synchronized AppUtils getTnstance() {
        if (appUtils == null) {
            synchronized (AppUtils.class) {
                if (appUtils == null) {
                    appUtils = new AppUtils();
                }
            }
        }
        return appUtils;
    }


    private AppUtils() {

    }


    public String getXsType() {
        return xsType;
    }

    public void setXsType(String xsType) {
        this.xsType = xsType;
    }


    /**
     * 页面跳转
     */
    public static void gotoActivity(Context context, Class<?> clazz, boolean hasAnimate) {
        // A null context or class makes this return silently without starting anything.
        if (clazz == null || context == null)
            return;
        Intent in = new Intent(context, clazz);
        context.startActivity(in);
        // overridePendingTransition exists only on Activity and applies to the startActivity call
        // just made, so it must follow that call. With any other context the transition is
        // skipped.
        if (hasAnimate && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.common_slide_in_right, R.anim.common_slide_out_left);
        }
    }

    /**
     * hasAnimate plays the slide transition when the context is an Activity.
     */
    public static void gotoActivity(Context context, Class<?> clazz, Bundle bundle,
                                    boolean hasAnimate) {
        if (clazz == null || context == null)
            return;
        Intent in = new Intent(context, clazz);
        // The whole bundle is nested as one extra, so the started activity reads FRAGMENT_BUNDLE
        // first and then the keys inside it.
        in.putExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE, bundle);
        context.startActivity(in);
        if (hasAnimate && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.common_slide_in_right, R.anim.common_slide_out_left);
        }
    }





    /**
     * 跳转到课程详情页的代码
     */
    public static void gotoNewSubjectDetailActivity(Context context, int courseId,
                                                    int type, String name, String cover, boolean hasAnimate) {
        // For courseId 42 and type 1, the nested Bundle holds id=42, type=1, plus name and cover,
        // all under the COURSE_* keys.
        Bundle bundle = new Bundle();
        bundle.putInt(COURSE_ID, courseId);
        bundle.putInt(COURSE_TYPE, type);
        bundle.putString(COURSE_NAME, name);
        bundle.putString(COURSE_COVER, cover);
        gotoActivity(context, NewSubjectDetailActivity.class, bundle, hasAnimate);

    }



    public static void gotoLiveStudioActivity(Context context, int liveId,
                                               String liveName, int AnswerId, boolean PublicChannel,
                                               int videoOrAudio, int LiveType, String coverUrl, boolean hasAnimate) {
        // Unlike gotoActivity, this has no null check. The values go flat on the Intent under
        // literal keys, so readers must use these exact strings.
        Intent in = new Intent(context, LiveStudioActivity.class);
        in.putExtra("LiveId", liveId);
        in.putExtra("LiveName", liveName);
        in.putExtra("AnswerId", AnswerId);
        in.putExtra("PublicChannel", PublicChannel);
        in.putExtra("video_or_audio",videoOrAudio);
        in.putExtra("LiveType",LiveType);
        in.putExtra("cover_url",coverUrl);
        context.startActivity(in);
        if (hasAnimate && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.common_slide_in_right, R.anim.common_slide_out_left);
        }
    }

    public static void gotoLiveStudioActivity(Context context, int liveId,
                                              String liveName,String teacherName, int AnswerId, boolean PublicChannel,
                                              int videoOrAudio, int LiveType, String coverUrl, boolean hasAnimate) {
        // Same as the overload above, plus a teacher_name extra.
        Intent in = new Intent(context, LiveStudioActivity.class);
        in.putExtra("LiveId", liveId);
        in.putExtra("LiveName", liveName);
        in.putExtra("AnswerId", AnswerId);
        in.putExtra("PublicChannel", PublicChannel);
        in.putExtra("video_or_audio",videoOrAudio);
        in.putExtra("LiveType",LiveType);
        in.putExtra("teacher_name",teacherName);
        in.putExtra("cover_url",coverUrl);
        context.startActivity(in);
        if (hasAnimate && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.common_slide_in_right, R.anim.common_slide_out_left);
        }
    }


    /**
     * 跳转到直播简介页
     * @param context   上下文
     * @param newLiveItemModel     直播对象
     * @param position  未使用
     * @param fromWhatInto    跳入的页面标记
     * @param hasAnimate  是否有动画
     */
    public static void gotoLiveInfoActivity(Context context, NewLiveItemModel newLiveItemModel,
                                            int position,int fromWhatInto, boolean hasAnimate) {
        // The model travels serialized inside the nested Bundle. position is accepted but never
        // stored.
        Intent in = new Intent(context, LiveInfoActivity.class);
        Bundle liveModelBundle = new Bundle();
        // LIVE_MODEL is public, so code outside this class can read the model back under the same
        // key.
        liveModelBundle.putSerializable(LIVE_MODEL,newLiveItemModel);
        liveModelBundle.putInt(LIVE_FROM_WHAT_INTO,fromWhatInto);
        in.putExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE,liveModelBundle);
        context.startActivity(in);
        if (hasAnimate && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.common_slide_in_right, R.anim.common_slide_out_left);
        }
    }



}

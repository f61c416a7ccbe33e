/*
 * Reads facts about the running app and the device: version name and code from the package
 * manager, the Android release and model from Build, and the screen's size class from the
 * application's configuration. Methods without a Context use the XSApplication instance. It also
 * checks integer strings, measures a view's natural height and starts the installer on an apk
 * file.
 */
package com.garravex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.garravex.app.core.XSApplication;

import java.io.File;

/**
 * The device and the installed app: versions, model, pad or phone.
 */
public final class AndroidUtils {

    private AndroidUtils() {
    }

    /**
     * Any failure, such as the package not being found, gives null, which the version getters turn
     * into "" or 0.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersionName() {
        return getAppVersionName(XSApplication.getInstance());
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getSystemVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getDriverModel() {
        return Build.MODEL;
    }

    /**
     * Whether the screen is a tablet's (large or bigger).
     */
    public static boolean isPad() {
        // The mask keeps only the size bits of screenLayout; the size classes are ordered small <
        // normal < large < xlarge, so both large and xlarge count as a pad.
        int size = XSApplication.getInstance().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isInteger(String value) {
        // An optional minus sign, then digits only; the length is not checked, so "99999999999"
        // passes even though it is beyond int's range.
        return !TextUtils.isEmpty(value) && value.matches("-?\\d+");
    }

    /**
     * The height the view takes when laid out without limits.
     */
    public static int getViewMeasuredHeight(View view) {
        // UNSPECIFIED with size 0 sets no limit, so the view reports the height it wants; the
        // width is unconstrained too.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }

    /**
     * Opens the package installer on a downloaded apk; false when the file is not there.
     */
    public static boolean install(Context context, String filePath) {
        File file = new File(filePath);
        if (!file.isFile()) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The apk MIME type is what routes the intent to the package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed because context need not be an Activity, and starting an activity from a plain
        // Context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}

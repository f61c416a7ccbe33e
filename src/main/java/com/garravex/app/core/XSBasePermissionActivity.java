/*
 * Adds a CALL_PHONE runtime permission flow to XSBaseActivity. onPermissionVerification asks
 * onPermissionCheck for the current state and either requests the permission or calls
 * onPermissionCallBack at once; below API 23 it always calls back directly.
 */
package com.garravex.app.core;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.garravex.utils.ToastUtil;

public abstract class XSBasePermissionActivity extends XSBaseActivity {
    /**
     * onRequestPermissionsResult recognises only this code, so getCallCode must return it for a
     * grant to reach onPermissionCallBack.
     */
    public final static int REQUEST_CODE_ASK_CALL_PHONE = 123;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_CALL_PHONE) {
            // Only the first result is checked, matching the single permission requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionCallBack();
            } else {
                ToastUtil.show("");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    public void onPermissionVerification() {
        if (Build.VERSION.SDK_INT >= 23) {
            int result = onPermissionCheck();
            if (result != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, getCallCode());
            } else {
                onPermissionCallBack();
            }

        } else {
            onPermissionCallBack();
        }

    }

    public abstract int getCallCode();

    public abstract void onPermissionCallBack();

    public abstract int onPermissionCheck();
}

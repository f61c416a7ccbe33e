/*
 * Activity that requests the permissions passed in its intent extra and returns one of two result
 * codes to the caller. startActivityForResult packs the permission array into the extra. onResume
 * skips the system dialog when every permission is already held, and onRequestPermissionsResult
 * turns the answers into PERMISSIONS_GRANTED or PERMISSIONS_DENIED and finishes. isRequireCheck
 * keeps the onResume that follows the dialog from asking again.
 */
package com.garravex.widget.permissionmanager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

/**
 * Asks Android for the permissions in its extra and ends with PERMISSIONS_GRANTED (1010) when all
 * of them are granted, else with PERMISSIONS_DENIED (1111).
 */
public class PermissionsActivity extends Activity {

    public static final int PERMISSIONS_GRANTED = 1010;
    public static final int PERMISSIONS_DENIED = 1111;

    /**
     * Answers that carry any other request code are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String EXTRA_PERMISSIONS = "com.garravex.widget.permissionmanager.extra_permission";

    private PermissionsChecker mChecker;
    /**
     * Set in onCreate and cleared when an answer arrives, so the next onResume only sets it again.
     */
    private boolean isRequireCheck;

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra there is nothing to request, so any other way of launching throws.
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS))
            throw new RuntimeException("PermissionsActivity needs to be started by startActivityForResult");
        mChecker = new PermissionsChecker(this);
        isRequireCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRequireCheck) {
            String[] permissions = getPermissions();
            // Asks only when at least one permission is missing; when all are held the activity
            // ends at once with PERMISSIONS_GRANTED.
            if (mChecker.lacksPermissions(permissions)) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
            } else {
                allPermissionsGranted();
            }
        } else {
            isRequireCheck = true;
        }
    }

    private String[] getPermissions() {
        return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }

    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE)
            return;
        isRequireCheck = false;
        if (hasAllPermissionsGranted(grantResults)) {
            allPermissionsGranted();
        } else {
            setResult(PERMISSIONS_DENIED);
            finish();
        }
    }

    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // An empty result array, which Android gives when the request is cancelled, counts as
        // denied.
        if (grantResults.length == 0)
            return false;
        // A single denied permission makes the whole result PERMISSIONS_DENIED.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED)
                return false;
        }
        return true;
    }
}

/*
 * Tests PermissionsChecker against Robolectric's granted and denied permissions, and
 * PermissionsActivity's request flow. A host starts the activity for a result with request code 7,
 * and the activity is rebuilt from the intent the host recorded. When nothing is lacking it
 * finishes at once with PERMISSIONS_GRANTED. Otherwise it asks Android and finishes with a result
 * that matches the answer it gets. Started with a bare intent, it throws during setup.
 */
package com.garravex.widget.permissionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionsTest {

    /**
     * Two permissions allow the case where one of the two is granted and the other is not.
     */
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void aPermissionIsLackingUntilAndroidGrantsIt() {
        PermissionsChecker checker = new PermissionsChecker(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA, STORAGE);
        // lacksPermissions is true while any listed permission is missing, as the middle assert
        // shows.
        assertTrue(checker.lacksPermissions(CAMERA, STORAGE));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        assertTrue("one of two still lacks", checker.lacksPermissions(CAMERA, STORAGE));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        assertFalse(checker.lacksPermissions(CAMERA, STORAGE));
    }

    /**
     * Launches PermissionsActivity through its own static starter, then builds it from the intent
     * the host recorded, so the activity reads exactly the extras the starter wrote. The asserted
     * request code is the 7 passed in.
     */
    private PermissionsActivity openFrom(Activity host, String... permissions) {
        PermissionsActivity.startActivityForResult(host, 7, permissions);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        ActivityController<PermissionsActivity> controller = Robolectric.buildActivity(PermissionsActivity.class, started.intent);
        // setup runs create, start and resume, so the permission check has already run when the
        // activity is returned.
        return controller.setup().get();
    }

    @Test
    public void grantedPermissionsEndWithTheGrantedResultAtOnce() {
        // The grant is set before the activity is built, so its check finds the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionsActivity activity = openFrom(host, CAMERA);
        // Finishing at once, with a result set, means nothing had to be asked for.
        assertTrue(activity.isFinishing());
        assertEquals(PermissionsActivity.PERMISSIONS_GRANTED, shadowOf(activity).getResultCode());
    }

    @Test
    public void lackingPermissionsAreAskedForAndTheAnswerIsTheResult() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        PermissionsActivity refused = openFrom(host, CAMERA);
        // Still open after setup means it asked for the permission and is waiting for the answer.
        assertFalse(refused.isFinishing());
        assertEquals(CAMERA, shadowOf(refused).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric shows no dialog, so the answer is delivered by hand.
        refused.onRequestPermissionsResult(0, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(PermissionsActivity.PERMISSIONS_DENIED, shadowOf(refused).getResultCode());
        assertTrue(refused.isFinishing());

        // The shadow still denies CAMERA, yet the granted answer alone decides the result code.
        PermissionsActivity granted = openFrom(host, CAMERA);
        granted.onRequestPermissionsResult(0, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(PermissionsActivity.PERMISSIONS_GRANTED, shadowOf(granted).getResultCode());
    }

    @Test(expected = RuntimeException.class)
    public void itWillNotRunWithoutItsPermissions() {
        // A bare Intent carries no permissions, and setup is expected to throw a RuntimeException.
        Robolectric.buildActivity(PermissionsActivity.class, new Intent()).setup();
    }
}

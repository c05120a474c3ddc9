/*
 * Tests the permission flow: UnityNative.checkPermission starts PermissionActivity, which asks for
 * PermissionUtils.PERMISSIONS_NEED. Once the answers come back, the stored state follows what the
 * system actually granted.
 */
package com.valrera.android.russiablock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.valrera.android.russiablock.permission.PermissionActivity;
import com.valrera.android.russiablock.utils.PermissionUtils;
import com.valrera.android.russiablock.utils.UnityNative;

import org.junit.Test;
import org.robolectric.Robolectric;

/** UnityNative.checkPermission asks the system; grants and denials are stored. */
public class PermissionTest extends AppTestBase {

    @Test
    public void answersAreStored() throws Exception {
        prefs().edit().putInt(Manifest.permission.READ_EXTERNAL_STORAGE, 1).commit();
        UnityNative.checkPermission();
        Intent request = nextStarted();
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        // Exactly the PERMISSIONS_NEED list is requested, in its own order.
        assertArrayEquals(PermissionUtils.PERMISSIONS_NEED, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(ValreRaApplication.mApplication).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The results array is all zeros, yet only READ_PHONE_STATE is granted, and the stored
        // state ends as 00100, so it follows the real grants and not the array.
        activity.onRequestPermissionsResult(1, PermissionUtils.PERMISSIONS_NEED, new int[5]);
        assertTrue(activity.isFinishing());
        // The state is stored asynchronously, so the test polls for it.
        await(() -> PermissionUtils.getPermissionState().equals("00100"));

        shadowOf(ValreRaApplication.mApplication).grantPermissions(PermissionUtils.PERMISSIONS_NEED);
        assertFalse(PermissionUtils.needPermissionRequest());
    }
}

/*
 * Tracks the five runtime permissions the app asks for: needPermissionRequest checks the live
 * grant state, while onPermissionGranted and onPermissionDenied record results as 1 or 0 in shared
 * preferences and getPermissionState reads those records back.
 */
package com.valrera.android.russiablock.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;

import com.valrera.android.russiablock.ValreRaApplication;
import com.valrera.android.russiablock.permission.AndPermission;

import java.util.List;

public class PermissionUtils {

    public static final String[]  PERMISSIONS_NEED = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    public static boolean needPermissionRequest() {
        // True when any of the five is not currently granted.
        return !AndPermission.hasPermissions(ValreRaApplication.mApplication, PERMISSIONS_NEED);
    }

    public static String getPermissionState() {
        StringBuffer buffer = new StringBuffer();
        try {
            SharedPreferences sharedPreferences = ValreRaApplication.mApplication.getSharedPreferences("russiablock_common", Context.MODE_PRIVATE);
            for(String permission:PERMISSIONS_NEED) {
                // One digit per permission in array order, 0 when never recorded; for example
                // storage and phone granted but both location permissions denied gives "11100".
                buffer.append(sharedPreferences.getInt(permission, 0));
            }
        } catch (Exception e) {}
        return buffer.toString();
    }

    public static void onPermissionGranted(List<String> permissions) {
        SharedPreferences sharedPreferences = ValreRaApplication.mApplication.getSharedPreferences("russiablock_common", Context.MODE_PRIVATE);
        if (permissions == null || permissions.isEmpty())  return;
        for (String permission:permissions) {
            // Each permission is committed separately; permissions outside PERMISSIONS_NEED are
            // stored too but never appear in the state string.
            sharedPreferences.edit().putInt(permission, 1).commit();
        }
    }

    public static void onPermissionDenied(List<String> permissions) {
        SharedPreferences sharedPreferences = ValreRaApplication.mApplication.getSharedPreferences("russiablock_common", Context.MODE_PRIVATE);
        if (permissions == null || permissions.isEmpty())  return;
        for (String permission:permissions) {
            sharedPreferences.edit().putInt(permission, 0).commit();
        }
    }
}

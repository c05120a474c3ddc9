/*
 * Entry to permission handling. with() wraps a Context, and runtime() passes it to a new
 * RuntimeRequest that the caller then configures. hasPermissions checks grants directly, without
 * asking the user.
 */
package com.valrera.android.russiablock.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Entry point for runtime permission requests: {@code with(context).runtime()...start()}.
 */
public class AndPermission {

    private final Context mContext;

    private AndPermission(Context context) {
        mContext = context;
    }

    public static AndPermission with(Context context) {
        return new AndPermission(context);
    }

    public RuntimeRequest runtime() {
        return new RuntimeRequest(mContext);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // Checked against this process's pid and uid, so it reports this app's grants. It
            // returns false at the first missing one, and true for an empty list.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

package com.valrera.android.russiablock.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * An invisible activity that asks the system for the permissions of one request, which can be
 * started from any context, and reports the answer back to it.
 */
public class PermissionActivity extends Activity {

    private static final String KEY_PERMISSIONS = "permissions";
    private static RequestExecutor sExecutor;

    static void requestPermission(Context context, String[] permissions, RequestExecutor executor) {
        sExecutor = executor;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(KEY_PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (sExecutor != null) {
            sExecutor.cancel();
            sExecutor = null;
        }
        finish();
    }
}

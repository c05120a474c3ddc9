/*
 * Gathers the permissions and the two callbacks through chained setters, then start() hands itself
 * to PermissionActivity as the executor. When the activity gets the system's answer, it calls
 * cancel(). cancel() re-checks every requested permission and splits them into granted and denied
 * lists. The setters must run before start(), because mPermissions is read both by the request and
 * by the re-check.
 */
package com.valrera.android.russiablock.permission;

import android.content.Context;

import com.valrera.android.russiablock.permission.task.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system for runtime permissions through {@link PermissionActivity}; once answered, the
 * granted ones go to onGranted and the denied ones to onDenied.
 */
public class RuntimeRequest implements RequestExecutor {

    private final Context mContext;
    private String[] mPermissions;
    private Action<List<String>> mGranted;
    private Action<List<String>> mDenied;

    RuntimeRequest(Context context) {
        mContext = context;
    }

    public RuntimeRequest permission(String... permissions) {
        // Required before start(): both the system request and the re-check in cancel() iterate
        // this array.
        mPermissions = permissions;
        return this;
    }

    public RuntimeRequest onGranted(Action<List<String>> granted) {
        mGranted = granted;
        return this;
    }

    public RuntimeRequest onDenied(Action<List<String>> denied) {
        mDenied = denied;
        return this;
    }

    public void start() {
        execute();
    }

    @Override
    public void execute() {
        PermissionActivity.requestPermission(mContext, mPermissions, this);
    }

    /**
     * Stops asking and reports the permissions as they stand now.
     */
    @Override
    public void cancel() {
        // The denied list is built in doInBackground and handed to onFinish, where the callbacks
        // fire.
        new TaskExecutor<List<String>>(mContext) {
            @Override
            protected List<String> doInBackground(Void... voids) {
                List<String> denied = new ArrayList<>();
                for (String permission : mPermissions) {
                    if (!AndPermission.hasPermissions(mContext, permission)) {
                        denied.add(permission);
                    }
                }
                return denied;
            }

            @Override
            protected void onFinish(List<String> denied) {
                List<String> granted = new ArrayList<>();
                for (String permission : mPermissions) {
                    // Example: asking for CAMERA and LOCATION with only CAMERA allowed gives
                    // denied [LOCATION] and granted [CAMERA]. A permission listed twice appears
                    // twice in its list.
                    if (!denied.contains(permission)) {
                        granted.add(permission);
                    }
                }
                // Each callback runs only with a non-empty list, granted first, so onDenied never
                // runs when everything was allowed.
                if (!granted.isEmpty() && mGranted != null) {
                    mGranted.onAction(granted);
                }
                if (!denied.isEmpty() && mDenied != null) {
                    mDenied.onAction(denied);
                }
            }
        }.execute();
    }
}

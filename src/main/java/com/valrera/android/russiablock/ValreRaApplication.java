/*
 * Process-wide start-up. It stores itself in a static so code without a Context can reach the
 * Application, then starts crash reporting, device ids, tracking, ad ids and the update check.
 * Finally it sends the device info to the server. A non-empty reply is saved whole as "x_conf" in
 * the "russiablock_common" preferences, with its "udid" copied beside it when present; AdTest
 * shows a maxCount in x_conf capping ad plays.
 */
package com.valrera.android.russiablock;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valrera.android.russiablock.manager.AdID;
import com.valrera.android.russiablock.manager.TrackingIOHelper;
import com.valrera.android.russiablock.utils.ChannelTools;
import com.valrera.android.russiablock.utils.CrashReporter;
import com.valrera.android.russiablock.utils.IDT;
import com.valrera.android.russiablock.utils.RequestHelper;
import com.valrera.android.russiablock.utils.UnityNative;
import com.valrera.android.russiablock.utils.UpgradeHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ValreRaApplication extends Application {

    public static ValreRaApplication mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls so that anything they start can already use the static;
        // getProcessName and UtilsHelper.getIMEI read it.
        mApplication = this;
        CrashReporter.init(this);
        IDT.init(this);
        TrackingIOHelper.init();
        AdID.init();
        UpgradeHelper.getInstance().checkUpdate();
        RequestHelper.init(UnityNative.GetDeviceInfo(), new RequestHelper.RequestCallback() {
            @Override
            public void onRequestOk(String result) {
                if (!TextUtils.isEmpty(result)) {
                    // The editor already holds x_conf before parsing, so the raw reply is stored
                    // even when it isn't JSON; a parse error only skips the udid.
                    SharedPreferences.Editor editor = getSharedPreferences("russiablock_common", Context.MODE_PRIVATE).edit().putString("x_conf", result);
                    try {
                        String udid = new JSONObject(result).optString("udid");
                        // An empty or missing udid leaves any udid stored earlier untouched.
                        if (!TextUtils.isEmpty(udid)) {
                            editor.putString("udid", udid);
                        }
                    } catch (JSONException e) {
                    }
                    // commit writes synchronously and returns only after the preferences are on
                    // disk.
                    editor.commit();
                }
            }

            @Override
            public void onRequestError() {
            }
        });
    }

    public String getChannel() {
        return ChannelTools.getChannel();
    }

    /**
     * Returns the name of the running process with this pid. It returns null when no process
     * matches, and also when any step throws, such as a null process list or mApplication not yet
     * set.
     */
    public static String getProcessName(int pid) {
        try {
            ActivityManager am = (ActivityManager) mApplication.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}

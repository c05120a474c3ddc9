/*
 * Sets up crash reporting for the application: uploads are allowed only from the main process, the
 * app channel is attached, and each crash report gets the X5 WebView crash details as extra
 * key-value data plus a fixed byte payload.
 */
package com.valrera.android.russiablock.utils;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.WebView;
import com.valrera.android.russiablock.ValreRaApplication;

import java.util.LinkedHashMap;
import java.util.Map;

public class CrashReporter {

    public static void init(Application application) {
        String processName = ValreRaApplication.getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(application);
        // An unknown process name counts as main; a secondary process, whose name differs from the
        // package name, has uploads turned off.
        userStrategy.setUploadProcess(processName == null || processName.equals(application.getPackageName()));
        userStrategy.setAppChannel(ValreRaApplication.mApplication.getChannel());
        userStrategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                try {
                    // Errors here are swallowed so that collecting extra data cannot stop the
                    // crash report; the map is then simply empty.
                    String x5CrashInfo = WebView.getCrashExtraMessage(application);
                    map.put("x5crashInfo", x5CrashInfo);
                } catch (Throwable e){}
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    return "Extra data.".getBytes("UTF-8");
                } catch (Throwable e) {}
                return null;
            }
        });
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false, userStrategy);
    }
}

/*
 * Static helpers that read device, network and package facts. The lookups that go through system
 * services or the package manager catch Throwable and fall back to "" or 0 instead of throwing.
 * The Build getters return the platform fields as they are. getIMEI is the variant that needs no
 * Context and uses the Application's static instead.
 */
package com.valrera.android.russiablock.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.valrera.android.russiablock.ValreRaApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UtilsHelper {

    public static String fromLongToDate(String format, long time) {
        // A new formatter per call, using the device's default time zone. Time 0 with "yyyy-MM-dd"
        // gives 1970-01-01 only where the zone's offset isn't negative. An invalid pattern throws
        // IllegalArgumentException to the caller.
        return new SimpleDateFormat(format).format(new Date(time));
    }

    // 常见的 root 标志：测试签名或 su 可执行文件
    public static boolean isDeviceRooted() {
        // Build.TAGS can be null, hence the check. The method returns true at the first sign found
        // and false only after every path is missing.
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            // A null id becomes "". A SecurityException, thrown when the phone-state permission is
            // missing, is caught and also gives "".
            return imei == null ? "" : imei;
        } catch (Throwable e) {
        }
        return "";
    }

    public static String getIMEI() {
        // If mApplication is still null, the NullPointerException is raised inside getImei's try,
        // so the result is "".
        return getImei(ValreRaApplication.mApplication);
    }

    // 常见的模拟器标志
    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || "google_sdk".equals(Build.PRODUCT);
    }

    public static String getOperatorName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Throwable e) {
        }
        return "";
    }

    public static String getNetWorkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                // Returns the type name, such as "WIFI" or "MOBILE", and "" when there is no
                // connected network.
                return info.getTypeName();
            }
        } catch (Throwable e) {
        }
        return "";
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static int getVersionCode(Context context) {
        try {
            // Returns 0 when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Throwable e) {
        }
        return 0;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
        }
        return "";
    }

    public static String getAndroidid(Context context) {
        try {
            // A null ANDROID_ID becomes "".
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
        }
        return "";
    }
}

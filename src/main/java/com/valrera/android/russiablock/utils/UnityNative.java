/*
 * Static entry points that the game calls to reach Android: starting activities, requesting
 * permissions, reporting events and supplying device identifiers. Each event method reports twice,
 * to the mvt endpoint through RequestHelper and to StatisticsHelper. Activities are started from
 * the application context, so every intent carries FLAG_ACTIVITY_NEW_TASK. GetUAParam builds the
 * app, device and identifier fields that RequestHelper appends to its User-Agent. It relies on two
 * values persisted once in the same preferences file that UpgradeHelper uses. Most methods swallow
 * every exception and either return quietly or return a fallback value.
 */
package com.valrera.android.russiablock.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valrera.android.russiablock.SplashActivity;
import com.valrera.android.russiablock.StatisticsHelper;
import com.valrera.android.russiablock.ValreRaApplication;
import com.valrera.android.russiablock.ValreRaWebActivity;
import com.valrera.android.russiablock.manager.TrackingIOHelper;
import com.valrera.android.russiablock.permission.Action;
import com.valrera.android.russiablock.permission.AndPermission;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class UnityNative {

    /**
     * The first getInstance call also records an APP_UPDATE event if the installed version
     * changed.
     */
    public static void OnGameStart() {
        try {
            // True means UpgradeActivity has already been started, so the splash screen is started
            // only when no update screen was shown.
            boolean isShow = UpgradeHelper.getInstance().checkUpdateDialogShow();
            if (!isShow) {
                Intent i = new Intent(ValreRaApplication.mApplication, SplashActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ValreRaApplication.mApplication.startActivity(i);
            }
        } catch (Exception e) {
        }
    }

    // 请求所需的运行时权限
    public static void checkPermission() {
        // Prompts only when PermissionUtils reports a need, and hands the granted or denied list
        // back to PermissionUtils.
        if (PermissionUtils.needPermissionRequest()) {
            AndPermission.with(ValreRaApplication.mApplication)
                    .runtime()
                    .permission(PermissionUtils.PERMISSIONS_NEED)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            PermissionUtils.onPermissionGranted(permissions);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            PermissionUtils.onPermissionDenied(permissions);
                        }
                    })
                    .start();
        }
    }

    /**
     * 游戏自定义事件, 无参数
     *
     * @param action
     */
    public static void OnEvent(String action) {
        // mvt runs on its own thread, so a StatisticsHelper failure does not stop it. Catching
        // Throwable keeps any failure away from the game.
        try {
            RequestHelper.mvt(getMvtParam(action, null));
            StatisticsHelper.onEvent(action);
        } catch (Throwable e) {
        }
    }

    /**
     * 游戏自定义事件
     *
     * @param action
     * @param jsonParam： 自定义事件参数
     */
    public static void OnEvent(String action, String jsonParam) {
        try {
            RequestHelper.mvt(getMvtParam(action, jsonParam));
            // Malformed jsonParam throws here, after the mvt request was already sent, so
            // StatisticsHelper gets nothing for this event.
            JSONObject json = new JSONObject(jsonParam);
            Map<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optInt converts numbers and numeric strings and turns anything else into 0. For
                // example, {"lv":2.7} records 2 and {"lv":"abc"} records 0; OnEventString keeps
                // text values.
                map.put(key, json.optInt(key));
            }
            StatisticsHelper.onEvent(action, map);
        } catch (Throwable e) {
        }
    }

    /**
     * 游戏自定义事件
     *
     * @param action
     * @param jsonParam： 自定义事件参数
     */
    public static void OnEventString(String action, String jsonParam) {
        try {
            RequestHelper.mvt(getMvtParamString(action, jsonParam));
            JSONObject json = new JSONObject(jsonParam);
            Map<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString keeps every value as text, so 5 is recorded as "5".
                map.put(key, json.optString(key));
            }
            StatisticsHelper.onEvent(action, map);
            // Only the ad_play event is also forwarded to TrackingIOHelper.
            if(action.equals("ad_play"))
            {
                TrackingIOHelper.report(action);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Builds the bracketed event string for mvt. For example, action LV with {"a":1,"b":2} gives
     * [action=LV,a=1,b=2], and null, empty or invalid JSON gives [action=LV]. An empty action with
     * params gives [,a=1]. Values go through optInt, so text becomes 0, and pairs follow
     * JSONObject key order.
     */
    private static String getMvtParam(String action, String jsonParam) {
        StringBuffer buff = new StringBuffer();
        buff.append('[');
        if (!TextUtils.isEmpty(action)) {
            buff.append("action=" + action);
        }
        if (jsonParam != null) {
            try {
                JSONObject json = new JSONObject(jsonParam);
                int len = json.length();
                if (len > 0) {
                    buff.append(",");
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        buff.append(key).append("=").append(json.optInt(key)).append(",");
                    }
                    // len > 0 guarantees at least one pair and its trailing comma, so there is
                    // always a comma here to remove.
                    buff.deleteCharAt(buff.length() - 1); //删除多余的","号
                }
            } catch (Exception e) {
            }
        }
        buff.append(']');
        return buff.toString();
    }

    /**
     * Same format as getMvtParam, but values go through optString. For example, {"name":"x"} gives
     * [action=LV,name=x].
     */
    private static String getMvtParamString(String action, String jsonParam) {
        StringBuffer buff = new StringBuffer();
        buff.append('[');
        if (!TextUtils.isEmpty(action)) {
            buff.append("action=" + action);
        }
        if (jsonParam != null) {
            try {
                JSONObject json = new JSONObject(jsonParam);
                int len = json.length();
                if (len > 0) {
                    buff.append(",");
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        buff.append(key).append("=").append(json.optString(key)).append(",");
                    }
                    buff.deleteCharAt(buff.length() - 1); //删除多余的","号
                }
            } catch (Exception e) {
            }
        }
        buff.append(']');
        return buff.toString();
    }

    /**
     * @param phoneId 提现
     */
    public static void WithDraw(String phoneId) {
        // Opens the web activity on the withdrawal page. The phone id, page path, title and title
        // color are passed as extras.
        try {
            // 启动一个新的 Activity
            Intent intent = new Intent(ValreRaApplication.mApplication, ValreRaWebActivity.class);
            intent.putExtra("phoneId", phoneId);
            intent.putExtra("action", "xweb/cash_pull.html");
            intent.putExtra("title", "提现");
            intent.putExtra("title_color", "#2BC32A");
            // Required because the application context, not an activity, starts it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ValreRaApplication.mApplication.startActivity(intent);
        } catch (Throwable e) {
        }
    }

    /**
     * Collects root and emulator flags, identifiers, network, OS, device and app fields into JSON,
     * and returns the JSON encrypted by AesUtils under a fixed key.
     */
    public static String GetDeviceInfo() {
        try {
            Context c = ValreRaApplication.mApplication;
            JSONObject json = new JSONObject();
            json.put("is_root", UtilsHelper.isDeviceRooted());
            json.put("imei", UtilsHelper.getImei(c));
            json.put("mac", DeviceUtils.getMacAddress(c));
            json.put("is_emulator", UtilsHelper.isEmulator(c));
            json.put("channel", ValreRaApplication.mApplication.getChannel());
            json.put("carrier", UtilsHelper.getOperatorName(c));
            json.put("net", UtilsHelper.getNetWorkType(c));
            json.put("android_ver", UtilsHelper.getSystemVersion());
            json.put("android_sdk", UtilsHelper.getSDKInt());
            json.put("brand", UtilsHelper.getDeviceBrand());
            json.put("model", UtilsHelper.getDeviceModel());
            json.put("version_code", String.valueOf(UtilsHelper.getVersionCode(c)));
            json.put("version_name", UtilsHelper.getVersionName(c));
            json.put("package_name", c.getPackageName());
            json.put("os", "android");
            json.put("android_id", UtilsHelper.getAndroidid(c));
            json.put("permission", PermissionUtils.getPermissionState());
            json.put("oaid", IDT.getDeviceID(c));
            // nanoTime makes each payload differ, even when the same device calls twice.
            json.put("timer", "" + System.nanoTime());
            return AesUtils.encrypt(json.toString(), "AES_KEY_PLACEHOLDER");
        } catch (Throwable e) {
            // A failure in any single field lookup or in the encryption replaces the whole payload
            // with this fixed string.
            return "12345";
        }
    }

    /**
     * Unlike most methods here, no exception handling, so failures reach the caller.
     */
    public static String GetImei() {
        return UtilsHelper.getImei(ValreRaApplication.mApplication);
    }

    public static String GetAndroidId() {
        return UtilsHelper.getAndroidid(ValreRaApplication.mApplication);
    }

    /**
     * 启动分红活动
     *
     * @param phoneId
     */
    public static void StartFH(String phoneId) {
        // Logs BAOXIANG_FHCLICK through OnEvent before opening the bonus page in the web activity.
        try {
            OnEvent("BAOXIANG_FHCLICK");
            Intent i = new Intent(ValreRaApplication.mApplication, ValreRaWebActivity.class);
            i.putExtra("phoneId", phoneId);
            i.putExtra("action", "xweb/bonus.html");
            i.putExtra("title", "分红蘑菇");
            i.putExtra("title_color", "#EC7653");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ValreRaApplication.mApplication.startActivity(i);
        } catch (Throwable e) {
        }
    }

    /**
     * 获取 UA 参数
     *
     * @return
     */
    public static String GetUAParam() {
        // Returns three bracketed groups, each preceded by " | ". They hold app fields (package,
        // version code, channel, r random id, t first-call time), device fields (brand, model, SDK
        // level) and identifiers (Android ID, MAC, IMEI, device id). The leading separator lets
        // RequestHelper append the result straight after the agent. On any exception it returns an
        // empty string, so the header carries only the agent.
        try {
            Context c = ValreRaApplication.mApplication;
            return " | [" + c.getPackageName() + "," + UtilsHelper.getVersionCode(c) + "," + ValreRaApplication.mApplication.getChannel() + ",r=" + GetRandomId() + ",t=" + getActiveTTL() + "] | [" + UtilsHelper.getDeviceBrand() + "," + UtilsHelper.getDeviceModel() + "," + UtilsHelper.getSDKInt() + "] | [" + UtilsHelper.getAndroidid(c) + "," + DeviceUtils.getMacAddress(c) + "," + UtilsHelper.getIMEI() + "," + IDT.getDeviceID(c) + "]";
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * On the first call, stores the current local time formatted as yy-MM-dd HH:mm:ss. Every later
     * call returns that stored string, so the value marks the first request, not the current time.
     * commit writes synchronously before returning.
     */
    public static String getActiveTTL() {
        try {
            SharedPreferences sp = ValreRaApplication.mApplication.getSharedPreferences("russiablock_common", Context.MODE_PRIVATE);
            String ttl = sp.getString("active_ttl", "");
            if (TextUtils.isEmpty(ttl)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                ttl = sdf.format(new Date());
                sp.edit().putString("active_ttl", ttl).commit();
            }
            return ttl;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Picks a value in 0..999 once and persists it. -1 marks "not stored", which nextInt(1000)
     * never returns. On error it returns 0, which a stored id can also be.
     */
    public static int GetRandomId() {
        try {
            SharedPreferences sp = ValreRaApplication.mApplication.getSharedPreferences("russiablock_common", Context.MODE_PRIVATE);
            int id = sp.getInt("randomid", -1);
            if (id == -1) {
                Random random = new Random();
                id = random.nextInt(1000);
                sp.edit().putInt("randomid", id).commit();
            }
            return id;
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 启动抢世界宝箱活动
     *
     * @param phoneId
     */
    public static void startRob(String phoneId) {
        // Same pattern as WithDraw, on a different page, and also passes the integer extra type=1.
        try {
            Intent i = new Intent(ValreRaApplication.mApplication, ValreRaWebActivity.class);
            i.putExtra("phoneId", phoneId);
            i.putExtra("action", "xweb/to_rob.html");
            i.putExtra("title", "世界夺宝");
            i.putExtra("type", 1); //世界夺宝
            i.putExtra("title_color", "#2BC32A");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ValreRaApplication.mApplication.startActivity(i);
        } catch (Throwable e) {
        }
    }
}

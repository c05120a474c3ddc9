/*
 * Checks the server for a newer app version and decides when to show the upgrade screen.
 * checkUpdate asks the server at most once per local calendar day. It stores the reply in shared
 * preferences only when it names a higher version code and otherwise clears the stored reply.
 * checkUpdateDialogShow later reads, validates and displays that stored reply. Regular updates
 * prompt at most once per day, and forced ones prompt on every call. The singleton also logs
 * APP_UPDATE when it is first created after the installed version code changes.
 */
package com.valrera.android.russiablock.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valrera.android.russiablock.UpgradeActivity;
import com.valrera.android.russiablock.ValreRaApplication;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONObject;

public class UpgradeHelper {
    /**
     * Values of the server's force field. Any other value is neither limited to once a day nor
     * treated as forced.
     */
    private static final int FORCE_UPDATE = 1; // 1 强更， 0 常规
    private static final int REGULAR_UPDATE = 0; // 1 强更， 0 常规
    /**
     * Version code seen at the last start, used to detect upgrades.
     */
    private static final String KEY_APP_VERSION = "app_version";

    /**
     * When the upgrade screen was last shown, for the once-a-day limit.
     */
    private static final String KEY_TIME_UPDATESHOW = "ttl_updateshow";
    /**
     * When the server was last asked, for the once-a-day check limit.
     */
    private static final String KEY_TIME_CHECKUPDATE = "ttl_checkupdate";
    /**
     * This key and the next hold the cached server reply and its version code, written and removed
     * together.
     */
    private static final String KEY_UPDATE_VERSIONCODE = "update_version_code";
    private static final String KEY_UPDATE_INFO = "update_info";

    public static final String UPDATE_APKFILE_NAME = "x.apk";

    private Context mContext;
    private static UpgradeHelper helper;

    /**
     * The version-change check runs here, so it happens once per process, on the first
     * getInstance.
     */
    private UpgradeHelper(Context c) {
        mContext = c;
        checkVersionUpdate();
    }

    /**
     * synchronized, so concurrent first calls create a single instance.
     * ValreRaApplication.mApplication must be set before the first call.
     */
    public synchronized static UpgradeHelper getInstance() {
        if (helper == null) {
            helper = new UpgradeHelper(ValreRaApplication.mApplication);
        }
        return helper;
    }

    private void checkVersionUpdate(){
        SharedPreferences sp = mContext.getSharedPreferences("russiablock_common", Context.MODE_PRIVATE);
        int currVerCode= UtilsHelper.getVersionCode(mContext);
        // -1 means nothing recorded yet, as on a first launch, so the version is stored without an
        // event.
        int oldVerCode = sp.getInt(KEY_APP_VERSION, -1);
        if(oldVerCode == -1){
            sp.edit().putInt(KEY_APP_VERSION, currVerCode).commit();
        }else{
            if(currVerCode != oldVerCode){
                // Sends, for example, {"FROM":12,"TO":13} through the integer-valued event path.
                // Any inequality fires it, a lower version included.
                UnityNative.OnEvent("APP_UPDATE", "{\"FROM\":"+oldVerCode+",\"TO\":"+currVerCode+"}");
                sp.edit().putInt(KEY_APP_VERSION, currVerCode).commit();
            }
        }
    }

    public void checkUpdate() {
        try {
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                return;
            }
            // Uses calendar days in local time, not 24-hour spans: a check at 23:59 still allows
            // another at 00:01.
            if (!isCheckUpdateTime()) {
                return;
            }
            // 请求前先记录检查时间，当天不再重复检查
            updateCheckUpdateTime();
            // The callback runs on RequestHelper's worker thread.
            RequestHelper.checkUpdate("" +  UtilsHelper.getVersionCode(mContext), new RequestHelper.RequestCallback() {
                @Override
                public void onRequestOk(String result) {
                    try {
                        // An empty body, or a version not above the installed one, clears the
                        // stored info. A reply without v throws and leaves the stored info
                        // unchanged.
                        if(result != null && !TextUtils.isEmpty(result.trim())) {
                            JSONObject json = new JSONObject(result);
                            int versionCode = json.getInt("v");
                            if (versionCode > UtilsHelper.getVersionCode(mContext)) {
                                setUpdateInfo(versionCode, json.toString());
                                return;
                            }
                        }
                        clearUpdateInfo();
                    } catch (Exception e) {
                    }
                }

                // On error the old stored info stays, and the day's check is already used up.
                @Override
                public void onRequestError() {
                }
            });
        } catch (Exception e) {
        }
    }


    public void setUpdateInfo(int versionCode, String info) {
        mContext.getSharedPreferences("russiablock_common", Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_UPDATE_VERSIONCODE, versionCode)
                .putString(KEY_UPDATE_INFO, info)
                .commit();
    }

    public void clearUpdateInfo() {
        mContext.getSharedPreferences("russiablock_common", Context.MODE_PRIVATE)
                .edit()
                .remove(KEY_UPDATE_VERSIONCODE)
                .remove(KEY_UPDATE_INFO)
                .commit();
    }

    //检查是否弹出更新界面
    public boolean checkUpdateDialogShow() {
        try {
            SharedPreferences sp = mContext.getSharedPreferences("russiablock_common", Context.MODE_PRIVATE);
            // Defaults to 0 when nothing is stored, which fails this test for any positive
            // installed version code.
            int serverVersionCode = sp.getInt(KEY_UPDATE_VERSIONCODE, 0);
            if (serverVersionCode <= UtilsHelper.getVersionCode(mContext)) {
                return false;
            }
            String storeInfo = sp.getString(KEY_UPDATE_INFO, "");
            if (TextUtils.isEmpty(storeInfo)) {
                return false;
            }
            JSONObject json = new JSONObject(storeInfo);
            // Keeps the two keys consistent; a mismatch wipes both.
            if (serverVersionCode != json.getInt("v")) {
                clearUpdateInfo(); //version error
                return false;
            }
            // getString or getInt throws when a field is missing, and the catch then returns false
            // without showing anything.
            String versionStr = json.getString("version");
            String desc = json.getString("desc");
            String url = json.getString("url");
            String time = json.getString("time");
            String size = json.getString("size");
            String md5 = json.getString("md5");
            int force = json.getInt("force");
            // Only regular updates are limited to once per calendar day; forced updates show on
            // every call.
            if (force == REGULAR_UPDATE) { //如果是常规更新，当天不再进行提醒
                long dateShow = sp.getLong(KEY_TIME_UPDATESHOW, 0);
                if (isSameDay(System.currentTimeMillis(), dateShow)) {
                    return false; //当天不在弹出更新提示
                }
            }
            UpdateInfo info = new UpdateInfo();
            info.versionName = versionStr;
            info.updateDesc = desc;
            info.updateTime = time;
            info.updateSize = size;
            info.updateUrl = url;
            info.updateMd5 = md5;
            info.force = force == FORCE_UPDATE;
            Intent i = new Intent(mContext, UpgradeActivity.class);
            i.putExtra("extra_update", info);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);
            // Written only after startActivity succeeds, so a failed start leaves that day's
            // prompt available.
            sp.edit().putLong(KEY_TIME_UPDATESHOW, System.currentTimeMillis()).commit(); //记录更新界面显示时间
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    // 更新检查更新时间
    private void updateCheckUpdateTime() {
        mContext.getSharedPreferences("russiablock_common", Context.MODE_PRIVATE)
                .edit()
                .putLong(KEY_TIME_CHECKUPDATE, System.currentTimeMillis())
                .commit();
    }

    // 判断上次的检查更新时间
    private boolean isCheckUpdateTime() {
        SharedPreferences sp = mContext.getSharedPreferences("russiablock_common", Context.MODE_PRIVATE);
        long dateShow = sp.getLong(KEY_TIME_CHECKUPDATE, 0);
        // With nothing stored, 0 is the epoch, which is never today, so the first check always
        // proceeds.
        return !isSameDay(System.currentTimeMillis(), dateShow);
    }

    // 判断两个时间是否是同一天
    private boolean isSameDay(long date1, long date2) {
        // Compares era, year and day of year in the default time zone.
        Calendar calDateA = Calendar.getInstance();
        calDateA.setTimeInMillis(date1);
        Calendar calDateB = Calendar.getInstance();
        calDateB.setTimeInMillis(date2);
        boolean isSameYear = calDateA.get(Calendar.ERA) == calDateB.get(Calendar.ERA) && calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR);
        boolean isSameDay = calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR) && calDateA.get(Calendar.DAY_OF_YEAR) == calDateB.get(Calendar.DAY_OF_YEAR);
        return isSameYear && isSameDay;
    }

    /**
     * Passed to UpgradeActivity as a Serializable intent extra. force is true only when the server
     * sent 1.
     */
    public static class UpdateInfo implements Serializable {
        public String versionName;
        public String updateTime;
        public String updateSize;
        public String updateMd5;
        public String updateUrl;
        public String updateDesc;
        public boolean force;
    }
}

/*
 * Finds the distribution channel name: first from the shared preferences cache, then from the
 * channel data Walle reads out of the installed APK, caching that value, and otherwise the fixed
 * default. Any exception, including a missing application instance, also yields the default.
 */
package com.valrera.android.russiablock.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.valrera.android.russiablock.ValreRaApplication;

public class ChannelTools {

    private final static String KEY_CHANNEL = "EE_CHID";
    private final static String CHANNEL_DEFAULT = "EE_DEFAUL";

    public static String getChannel() {
        try {
            SharedPreferences sharedPreferences = ValreRaApplication.mApplication.getSharedPreferences("russiablock_common", Context.MODE_PRIVATE);
            String channel = sharedPreferences.getString(KEY_CHANNEL, "");
            if (!TextUtils.isEmpty(channel)) {
                return channel;
            }
            channel = WalleChannelReader.getChannel(ValreRaApplication.mApplication);
            if (!TextUtils.isEmpty(channel)) {
                // commit writes synchronously, so the next call finds the cached value.
                sharedPreferences.edit().putString(KEY_CHANNEL, channel).commit();
                return channel;
            }
        } catch (Exception ignore) {}
        return CHANNEL_DEFAULT;
    }
}

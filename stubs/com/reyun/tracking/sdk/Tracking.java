// Stand-in for the Reyun tracking SDK (no tracking service here): each call is logged.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Each call only writes a log line under the tag Tracking, whereas the real SDK reports to its
 * service.
 */
public class Tracking {
    private static final String TAG = "Tracking";

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.i(TAG, "init " + appKey + " " + channelId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        Log.i(TAG, "payment " + transactionId + " " + paymentType + " " + currencyType + " " + currencyAmount);
    }

    public static void setEvent(String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    public static void setEvent(String eventName, Map<String, Object> params) {
        Log.i(TAG, "event " + eventName + " " + params);
    }
}

/*
 * Wraps the Tracking SDK. init registers the app with APPKEY and the channel from ChannelTools,
 * and report records one payment plus one custom event. Any exception from these calls is caught
 * and dropped, so failures leave no trace.
 */
package com.valrera.android.russiablock.manager;

import com.reyun.tracking.sdk.Tracking;
import com.valrera.android.russiablock.ValreRaApplication;
import com.valrera.android.russiablock.utils.ChannelTools;

import java.util.UUID;

public class TrackingIOHelper {
    private static final String APPKEY = "YOUR_TRACKING_APP_KEY";

    public static void init() {

        try {
            Tracking.initWithKeyAndChannelId(ValreRaApplication.mApplication, APPKEY, ChannelTools.getChannel());
        } catch (Exception e) {
        }
    }

    public static void report(String product) {
        try {
            // A random UUID serves as the transaction ID, so repeated reports for the same product
            // count as separate payments of 1 in CNY.
            Tracking.setPayment(UUID.randomUUID().toString(), product, "CNY", 1);// 需要统计的收入事件
            Tracking.setEvent("event_1");// 需要统计的自定义事件
        } catch (Exception t) {
        }
    }
}

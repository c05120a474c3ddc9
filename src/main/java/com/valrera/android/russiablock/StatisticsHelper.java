package com.valrera.android.russiablock;

import com.reyun.tracking.sdk.Tracking;

import java.util.Map;

/**
 * Hands the game's events to the tracking SDK; failures never reach callers.
 */
public class StatisticsHelper {

    public static void onEvent(String event) {
        try {
            Tracking.setEvent(event);
        } catch (Exception e) {
        }
    }

    public static void onEvent(String event, Map<String, Object> params) {
        try {
            Tracking.setEvent(event, params);
        } catch (Exception e) {
        }
    }
}

/*
 * Error logging under one tag, silent unless the debug flag is set to true.
 */
package com.valrera.android.russiablock.utils;

import android.util.Log;

public class AdLog {
    private static String TAG = "ad_store";
    private static boolean debug = false;
    public static void e(String message) {
        if (debug) Log.e(TAG, message);
    }
}

// Stand-in for Walle's channel reader: the APK built here carries no channel block.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {
    public static String getChannel(Context context) {
        return null;
    }
}

// Stand-in for the MSA OAID SDK: this device has no OAID provider.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}

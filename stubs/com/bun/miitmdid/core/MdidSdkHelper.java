// Stand-in for the MSA OAID SDK: this device has no OAID provider, so every request reports
// that OAID is not supported.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {
    public static void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(false, null);
    }
}

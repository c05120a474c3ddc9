/*
 * Obtains the OAID advertising identifier asynchronously and keeps it in shared preferences: init
 * loads the SDK library, then registers a new instance as listener, and OnSupport stores the value
 * under "diao". getDeviceID only reads that cached value, so it returns an empty string until the
 * callback has run at least once.
 */
package com.valrera.android.russiablock.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.valrera.android.russiablock.ValreRaApplication;

public class IDT implements IIdentifierListener {

    public static void init(Context context) {
        try {
            JLibrary.InitEntry(context);
            new IDT().initDeviceId(context);
        } catch (Throwable e) {}
    }

    private void initDeviceId(Context c) {
        MdidSdkHelper.InitSdk(c, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        // When the device does not support the identifier, nothing is written and any earlier
        // stored value stays.
        if ( isSupport && idSupplier != null){//支持oaid
            try {
                String oaid = idSupplier.getOAID();
                SharedPreferences sharedPreferences = ValreRaApplication.mApplication.getSharedPreferences("russiablock_common", Context.MODE_PRIVATE);
                sharedPreferences.edit().putString("diao", oaid).commit();
            } catch (Throwable e) {}
        }
    }

    public static String getDeviceID(Context context) {
        try {
            SharedPreferences sharedPreferences = ValreRaApplication.mApplication.getSharedPreferences("russiablock_common", Context.MODE_PRIVATE);
            return sharedPreferences.getString("diao", "");
        } catch (Throwable e) {}
        return "";
    }
}

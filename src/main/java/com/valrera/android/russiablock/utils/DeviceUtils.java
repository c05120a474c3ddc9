/*
 * Returns the Wi-Fi MAC address of the device and caches it in shared preferences under a key
 * obtained by decrypting a fixed string through AesUtils. Below Android N it reads the wlan0 sysfs
 * file, from N through P it walks the network interfaces, and above P it reads nothing and returns
 * an empty string, which is never cached.
 */
package com.valrera.android.russiablock.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceUtils {

    public static String getMacAddress(Context context) {
        String mac = "";
        SharedPreferences sharedPreferences = null;
        try {
            sharedPreferences = context.getSharedPreferences("russiablock_common", Context.MODE_PRIVATE);
            mac = sharedPreferences.getString(AesUtils.decrypt("7WtGipdZEsf4ocWP/rqW4Q", "key_abu"), "");
            if (!TextUtils.isEmpty(mac)) {
                return mac;
            }
        } catch (Throwable e) {
            // If the preferences cannot be read, no hardware lookup is attempted and the empty
            // string is returned.
            return mac;
        }
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                mac = getMacDefault();
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
                mac = getMacFromHardware();
            }
        } catch (Throwable e) {
            return mac;
        }
        try {
            if (!TextUtils.isEmpty(mac)) {
                // Only non-empty values are stored, so a failed lookup is tried again on the next
                // call.
                sharedPreferences.edit().putString(AesUtils.decrypt("7WtGipdZEsf4ocWP/rqW4Q", "key_abu"), mac).commit();
            }
        } catch (Throwable e) {}
        return mac;
    }
    
    /**
     * 适配android7以前的
     */
    private static String getMacDefault() {
        String mac = "";
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")))) {
            // Only the first line is taken; a missing or unreadable file leaves the empty string.
            mac = bufferedReader.readLine();
        } catch (Throwable e) {}
        return mac;
    }
    /**
     * 适配android7以上的
     */
    private static String getMacFromHardware() {
        try {
            List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : networkInterfaces) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBuff = nif.getHardwareAddress();
                    if (macBuff == null) {
                        // An interface without a hardware address yields an empty string rather
                        // than continuing the search.
                        return "";
                    }
                    StringBuilder buff = new StringBuilder();
                    for (byte aMacBuff : macBuff) {
                        // %02X on a byte prints its unsigned value, so (byte)0xAC becomes "AC:";
                        // six bytes give 17 characters once the trailing colon is removed.
                        buff.append(String.format("%02X:", aMacBuff));
                    }
                    if (buff.length() > 0) {
                        buff.deleteCharAt(buff.length() - 1);
                    }
                    return buff.toString();
                }
            }
        } catch (Throwable e) {}
        return "";
    }
}

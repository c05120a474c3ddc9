/*
 * Launcher screen with no layout: it runs the native permission check, starts MainH5Activity, then
 * finishes so it drops out of the back stack.
 */
package com.valrera.android.russiablock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valrera.android.russiablock.utils.UnityNative;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityNative.checkPermission();
        startActivity(new Intent(this, MainH5Activity.class));
        finish();
    }
}

/*
 * Follows the launcher intent from the manifest. It must name SplashActivity, which finishes
 * itself after starting the permission request and the game page. The game page then loads the
 * bundled H5 index. The last asserts check that Application start-up configured crash reporting
 * with its app id and default channel, and initialised tracking with its key and that channel.
 */
package com.valrera.android.russiablock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.bugly.crashreport.CrashReport;
import com.valrera.android.russiablock.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestBase {

    @Test
    public void launcherOpensTheGamePage() throws Exception {
        ValreRaApplication app = ValreRaApplication.mApplication;
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Finishing already, because SplashActivity calls finish() inside onCreate.
        assertTrue(splash.isFinishing());
        // the most recent first: the game page, then the permission request
        Intent main = nextStarted();
        assertEquals(MainH5Activity.class.getName(), main.getComponent().getClassName());
        assertEquals(PermissionActivity.class.getName(), nextStarted().getComponent().getClassName());

        MainH5Activity activity = Robolectric.buildActivity(MainH5Activity.class, main).setup().get();
        // The game page loads the H5 bundle shipped in the app's assets, not a server address.
        assertEquals("file:///android_asset/H5/index.html", page(activity).getLastLoadedUrl());
        // start-up ran the parts nothing else starts
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertEquals("EE_DEFAUL", CrashReport.getAppChannel());
        assertTrue(tracked("init YOUR_TRACKING_APP_KEY EE_DEFAUL"));
    }
}

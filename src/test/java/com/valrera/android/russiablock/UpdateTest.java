/*
 * Tests update prompts built from a newer version stored in preferences, without any server.
 * storeUpdate writes version code 2 and its info. Starting MainH5Activity or calling
 * UnityNative.OnGameStart then decides whether to start UpgradeActivity, based on the force flag.
 * A separate test covers the APP_UPDATE event fired when the stored app version differs from the
 * installed one.
 */
package com.valrera.android.russiablock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.valrera.android.forest.R;
import com.valrera.android.russiablock.utils.UnityNative;
import com.valrera.android.russiablock.utils.UpgradeHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The update prompt from a stored newer version, and the version-change event. */
public class UpdateTest extends AppTestBase {

    static void storeUpdate(int force) {
        // Version code 2 is above the installed 1, so an update counts as available; force is 0 or
        // 1.
        prefs().edit().putInt("update_version_code", 2).putString("update_info", "{\"v\":2,\"version\":\"1.1\",\"desc\":\"新\","
                + "\"url\":\"http://127.0.0.1:1/x.apk\",\"time\":\"2026-12-18\",\"size\":\"1KB\",\"md5\":\"0\",\"force\":" + force + "}").commit();
    }

    @Test
    public void regularUpdateIsOfferedOnceADay() {
        storeUpdate(0);
        startMain();
        // The first start of the day opens the prompt.
        Intent prompt = nextStarted();
        assertEquals(UpgradeActivity.class.getName(), prompt.getComponent().getClassName());
        UpgradeHelper.UpdateInfo info = (UpgradeHelper.UpdateInfo) prompt.getSerializableExtra("extra_update");
        assertEquals("1.1", info.versionName);
        assertFalse(info.force);
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class, prompt).setup().get();
        activity.findViewById(R.id.upgrade_later).performClick();
        assertTrue(activity.isFinishing());

        // the same day: no prompt, so the game start opens the splash screen
        UnityNative.OnGameStart();
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
    }

    @Test
    public void forcedUpdateIsOfferedEveryTimeAndStays() {
        storeUpdate(1);
        startMain();
        UnityNative.OnGameStart();
        Intent prompt = nextStarted();
        assertEquals(UpgradeActivity.class.getName(), prompt.getComponent().getClassName());
        // With force, both the start and OnGameStart open the prompt, giving two intents.
        assertEquals(UpgradeActivity.class.getName(), nextStarted().getComponent().getClassName());
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class, prompt).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.upgrade_later).getVisibility());
        // A forced prompt ignores back and has no later button.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void versionChangeIsReported() throws Exception {
        // Start-up has already stored the installed version code 1.
        assertEquals(1, prefs().getInt("app_version", -1));
        prefs().edit().putInt("app_version", 0).commit();
        // Clearing the singleton field helper makes getInstance build a new helper, which compares
        // versions again.
        clear(UpgradeHelper.class, "helper");
        UpgradeHelper.getInstance();
        // The event carries the old and new codes, and the new code is stored afterwards.
        assertTrue(tracked("event APP_UPDATE", "FROM=0", "TO=1"));
        assertEquals(1, prefs().getInt("app_version", -1));
    }
}

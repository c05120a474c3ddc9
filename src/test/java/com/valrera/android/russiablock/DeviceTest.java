/*
 * Checks values the app reads through static helpers. IDT.getDeviceID gives "" until OnSupport
 * delivers an OAID, then that OAID. The channel and the ad placement ids keep their defaults until
 * "EE_CHID" is set in the shared preferences. A reward map entry for that channel changes only the
 * reward placement.
 */
package com.valrera.android.russiablock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valrera.android.russiablock.manager.AdID;
import com.valrera.android.russiablock.utils.IDT;

import org.junit.Test;

/** Device ids read at start-up, and the ad placements per channel. */
public class DeviceTest extends AppTestBase {

    @Test
    public void oaidAndChannel() {
        ValreRaApplication app = ValreRaApplication.mApplication;
        // the stand-in device has no OAID provider
        assertEquals("", IDT.getDeviceID(app));
        // Called directly, the way the OAID provider's callback would call it.
        new IDT().OnSupport(true, () -> "oaid-1");
        assertEquals("oaid-1", IDT.getDeviceID(app));

        assertEquals("EE_DEFAUL", app.getChannel());
        prefs().edit().putString("EE_CHID", "store_a").commit();
        assertEquals("store_a", app.getChannel());
    }

    @Test
    public void placementsFollowTheChannel() {
        assertEquals("YOUR_FULL_PLACEMENT_ID", AdID.getAdID(AdID.FULL_VIDEO));
        assertEquals("YOUR_REWARD_PLACEMENT_ID", AdID.getAdID(AdID.REWARD_VIDEO));
        // A kind other than the two known ones yields null.
        assertNull(AdID.getAdID("banner"));
        prefs().edit().putString("EE_CHID", "store_a").commit();
        AdID.hashMapReward.put("store_a", "reward_a");
        try {
            assertEquals("reward_a", AdID.getAdID(AdID.REWARD_VIDEO));
            assertEquals("YOUR_FULL_PLACEMENT_ID", AdID.getAdID(AdID.FULL_VIDEO));
        } finally {
            // hashMapReward is static and AppTestBase doesn't reset it, so it is cleared even if
            // an assert fails.
            AdID.hashMapReward.clear();
        }
    }
}

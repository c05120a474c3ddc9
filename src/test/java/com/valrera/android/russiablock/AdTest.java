package com.valrera.android.russiablock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** AdUtils.showAd: each kind plays to its end, plays are capped per day, bad input fails. */
public class AdTest extends AppTestBase {

    static String ad(String type) {
        return "{\"ad_id\":\"a1\",\"ad_type\":\"" + type + "\",\"ad_source\":\"page\"}";
    }

    private void playsToTheEnd(String type) throws Exception {
        MainH5Activity activity = startMain();
        activity.showAd(ad(type));
        idle();
        assertEquals("over", lastMessage(activity).getString("action"));
        assertEquals(type, lastMessage(activity).getString("ad_type"));
        assertEquals(1, prefs().getInt("ad_play_count_for_max", 0));
        assertTrue(tracked("event ad_play"));
    }

    @Test
    public void rewardVideoPlays() throws Exception {
        playsToTheEnd("reward_video");
    }

    @Test
    public void fullVideoPlays() throws Exception {
        playsToTheEnd("full_video");
    }

    @Test
    public void playsStopAtTheConfiguredMaximum() throws Exception {
        prefs().edit().putString("x_conf", "{\"maxCount\":1}").commit();
        MainH5Activity activity = startMain();
        activity.showAd(ad("reward_video"));
        idle();
        assertEquals("over", lastMessage(activity).getString("action"));
        activity.showAd(ad("full_video"));
        idle();
        assertEquals("error", lastMessage(activity).getString("action"));
        assertTrue(tracked("event ad_error", "errorDes=max_ad", "ad_type=full_video"));
    }

    @Test
    public void badJsonGivesAnError() throws Exception {
        MainH5Activity activity = startMain();
        activity.showAd("not json");
        idle();
        assertEquals("error", lastMessage(activity).getString("action"));
        assertEquals(0, prefs().getInt("ad_play_count_for_max", 0));
    }
}

/*
 * Drives MainH5Activity.showAd with JSON from ad() and reads the outcome from the last message the
 * page received: "over" after a play to its end, "error" otherwise. It also checks the play
 * counter stored as "ad_play_count_for_max" in the shared preferences and the lines the tracking
 * SDK logged. The cases are both ad kinds, a cap written into x_conf, malformed input, a new
 * activity after an earlier one was destroyed, and a failed show followed by a preload.
 */
package com.valrera.android.russiablock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.smtt.sdk.WebView;
import com.valrera.android.forest.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

/** AdUtils.showAd: each kind plays to its end, plays are capped per day, bad input fails. */
public class AdTest extends AppTestBase {

    static String ad(String type) {
        // Example: ad("full_video") yields
        // {"ad_id":"a1","ad_type":"full_video","ad_source":"page"}.
        return "{\"ad_id\":\"a1\",\"ad_type\":\"" + type + "\",\"ad_source\":\"page\"}";
    }

    private void playsToTheEnd(String type) throws Exception {
        MainH5Activity activity = startMain();
        activity.showAd(ad(type));
        // The answer reaches the page through the main looper, so it must be idled before reading
        // the last message.
        idle();
        assertEquals("over", lastMessage(activity).getString("action"));
        assertEquals(type, lastMessage(activity).getString("ad_type"));
        // Robolectric gives each test fresh preferences, so one play leaves the counter at exactly
        // 1.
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
        // Written before startMain so the cap is already stored when the activity shows ads.
        prefs().edit().putString("x_conf", "{\"maxCount\":1}").commit();
        MainH5Activity activity = startMain();
        activity.showAd(ad("reward_video"));
        idle();
        assertEquals("over", lastMessage(activity).getString("action"));
        // The second play uses the other kind and still fails with max_ad, so the single cap of 1
        // counts both kinds together.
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
        // Input that isn't JSON fails before any play is counted.
        assertEquals(0, prefs().getInt("ad_play_count_for_max", 0));
    }

    /** The page has loaded: the activity preloads both kinds of ad. */
    private static void pageFinished(MainH5Activity activity) {
        WebView x5 = activity.findViewById(R.id.web_main);
        x5.getWebViewClient().onPageFinished(x5, "file:///android_asset/H5/index.html");
        idle();
    }

    @Test
    public void aRecreatedActivityPlaysOnItself() throws Exception {
        // This first activity loads its page, which preloads both kinds, and is then destroyed.
        // The next activity must still get "over" for each kind.
        ActivityController<MainH5Activity> first = Robolectric.buildActivity(MainH5Activity.class).setup();
        pageFinished(first.get());
        first.pause().stop().destroy();
        MainH5Activity activity = startMain();
        for (String type : new String[]{"reward_video", "full_video"}) {
            activity.showAd(ad(type));
            idle();
            assertEquals("over", lastMessage(activity).getString("action"));
        }
    }

    @Test
    public void aFailedShowIsNotPlayedByTheNextPreload() throws Exception {
        MainH5Activity activity = startMain();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        // Kept so the connection can be restored after the offline part.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the app sees the device as offline, so both shows must fail.
        network.setActiveNetworkInfo(null);
        for (String type : new String[]{"reward_video", "full_video"}) {
            activity.showAd(ad(type));
            idle();
            assertEquals("error", lastMessage(activity).getString("action"));
        }
        network.setActiveNetworkInfo(online);
        // Back online, the new preload must not replay the failed shows: the last message stays
        // "error" and nothing is counted.
        pageFinished(activity);
        assertEquals("error", lastMessage(activity).getString("action"));
        assertEquals(0, prefs().getInt("ad_play_count_for_max", 0));
    }
}

/*
 * Tests the H5 game page hosted by MainH5Activity, calling the activity's bridge methods directly
 * and then checking what comes out: the JSON the page receives (lastMessage), the Tracking log
 * lines (tracked), and the intents the app starts (nextStarted). Most calls post their work, so
 * idle() runs the main looper before anything is read. page(activity) gives an object on the
 * hosting WebView that records its JavaScript interfaces, loaded URLs and goBack calls. The X5
 * WebViewClient is also driven by hand to cover page load, link handling and asset interception.
 */
package com.valrera.android.russiablock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.valrera.android.forest.R;
import com.valrera.android.russiablock.manager.ADRewardManager;
import com.valrera.android.russiablock.utils.AesUtils;
import com.valrera.android.russiablock.utils.RequestHelper;
import com.valrera.android.russiablock.utils.UnityNative;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** What the page gets through its two bridges, and what the activity does around it. */
public class PageTest extends AppTestBase {

    @Test
    public void userInfoReachesThePage() throws Exception {
        MainH5Activity activity = startMain();
        activity.getUserInfo();
        // Without idle() the reply posted by getUserInfo would not have reached the page yet.
        idle();
        JSONObject info = lastMessage(activity);
        assertEquals("get_userinfo", info.getString("action"));
        // flag must equal UnityNative.GetRandomId(), and the ab string embeds the package, version
        // code 1, channel EE_DEFAUL and r= followed by that same flag.
        assertEquals(UnityNative.GetRandomId(), info.getInt("flag"));
        assertTrue(info.getString("ab").contains("[com.valrera.android.forest,1,EE_DEFAUL,r=" + info.getInt("flag")));
        // mobileInfo arrives encrypted; once decrypted it is a JSON object carrying the version
        // name and channel.
        JSONObject device = new JSONObject(AesUtils.decrypt(info.getString("mobileInfo"), "AES_KEY_PLACEHOLDER"));
        assertEquals("1.0", device.getString("version_name"));
        assertEquals("EE_DEFAUL", device.getString("channel"));
        // Only the presence of the four device ids is checked, not their values.
        for (String key : new String[]{"udid", "android_id", "imei", "oaid"}) {
            assertTrue(key, info.has(key));
        }
    }

    @Test
    public void eventsGoToStatistics() {
        MainH5Activity activity = startMain();
        // The JSON parameters are turned into a map that is logged after the name, so
        // {"level":"3"} appears as {level=3}; with no parameters only the name is logged.
        activity.sendEvent("level_up", "{\"level\":\"3\"}");
        activity.sendEvent("game_over");
        idle();
        assertTrue(tracked("event level_up {level=3}"));
        assertTrue(tracked("event game_over"));
        // Neither level_up nor game_over records a payment; ad_play, sent next, does.
        assertFalse(tracked("payment"));
        activity.sendEvent("ad_play", "{\"source\":\"s\"}");
        idle();
        assertTrue(tracked("payment"));
    }

    @Test
    public void storageKeepsGameValues() {
        MainH5Activity activity = startMain();
        // The activity itself is registered under AdUtils, and a separate Storage object under
        // storage.
        assertSame(activity, page(activity).getJavascriptInterface("AdUtils"));
        MainH5Activity.Storage storage = (MainH5Activity.Storage) page(activity).getJavascriptInterface("storage");
        storage.setItem("score", "42");
        assertEquals("42", storage.getItem("score"));
        // Storage writes through to the game_common shared preferences, so values outlive the
        // page.
        assertEquals("42", activity.getSharedPreferences("game_common", Context.MODE_PRIVATE).getString("score", null));
        storage.removeItem("score");
        // A removed key reads back as the empty string, not null.
        assertEquals("", storage.getItem("score"));
    }

    @Test
    public void startH5OpensEachServerPage() {
        // The stored udid becomes the phoneId parameter in every page URL below.
        prefs().edit().putString("udid", "u1").commit();
        MainH5Activity activity = startMain();
        // Each row holds the startH5 name, the URL path after BASE_URL, the title text and the
        // title bar colour.
        String[][] pages = {
                {"withDraw", "xweb/cash_pull.html?phoneId=u1", "提现", "#2BC32A"},
                {"start_fh", "xweb/bonus.html?phoneId=u1", "分红蘑菇", "#EC7653"},
                {"to_rob", "xweb/to_rob.html?phoneId=u1&type=1", "世界夺宝", "#2BC32A"}};
        for (String[] p : pages) {
            activity.startH5(p[0]);
            idle();
            Intent intent = nextStarted();
            // The intent that startH5 started is what builds the web activity, so its extras
            // decide the URL, title and colour.
            ValreRaWebActivity web = Robolectric.buildActivity(ValreRaWebActivity.class, intent).setup().get();
            android.webkit.WebView view = web.findViewById(R.id.web_view);
            assertEquals(RequestHelper.BASE_URL + p[1], shadowOf(view).getLastLoadedUrl());
            assertTrue(view.getSettings().getJavaScriptEnabled());
            TextView title = web.findViewById(R.id.web_title);
            assertEquals(p[2], title.getText().toString());
            assertEquals(Color.parseColor(p[3]), ((ColorDrawable) title.getBackground()).getColor());
            // With no page history, back finishes the web activity.
            web.onBackPressed();
            assertTrue(web.isFinishing());
        }
        // At least one of the three openings logs BAOXIANG_FHCLICK.
        assertTrue(tracked("event BAOXIANG_FHCLICK"));
    }

    @Test
    public void pageFollowsTheActivityLife() throws Exception {
        // setup() runs create, start and resume, so the page has already been sent onResume and
        // the screen is held on.
        ActivityController<MainH5Activity> controller = Robolectric.buildActivity(MainH5Activity.class).setup();
        MainH5Activity activity = controller.get();
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals("onResume", lastMessage(activity).getString("action"));
        assertTrue((activity.getWindow().getAttributes().flags & keepOn) != 0);
        controller.pause();
        assertEquals("onPause", lastMessage(activity).getString("action"));
        // Pausing clears FLAG_KEEP_SCREEN_ON again.
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
        page(activity).setCanGoBack(true);
        // With page history, back is consumed: the page goes back one step and the activity stays
        // open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, page(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pageLoadSendsEventsAndPreloadsAds() throws Exception {
        MainH5Activity activity = startMain();
        WebView x5 = activity.findViewById(R.id.web_main);
        WebViewClient client = x5.getWebViewClient();
        client.onPageStarted(x5, "file:///android_asset/H5/index.html", null);
        assertTrue(tracked("event main_load"));
        client.onPageFinished(x5, "file:///android_asset/H5/index.html");
        // Only a prefix is matched, because the time parameter varies from run to run.
        assertTrue(tracked("event main_load_over {time="));
        idle();
        // mRewardVideoAd is private, so it is read by reflection to prove that finishing the page
        // started an ad load; load() marks the ad ready only while the device is online.
        Field ad = ADRewardManager.class.getDeclaredField("mRewardVideoAd");
        ad.setAccessible(true);
        assertTrue(((com.anythink.rewardvideo.api.ATRewardVideoAd) ad.get(ADRewardManager.getInstance(activity))).isAdReady());
    }

    @Test
    public void otherSitesOpenInTheBrowserNotInTheGame() {
        MainH5Activity activity = startMain();
        WebView x5 = activity.findViewById(R.id.web_main);
        WebViewClient client = x5.getWebViewClient();
        String level = "file:///android_asset/H5/index.html?level=2";
        // A local asset URL is loaded into the same page, so getLastLoadedUrl moves to it.
        assertTrue(client.shouldOverrideUrlLoading(x5, level));
        assertEquals(level, page(activity).getLastLoadedUrl());
        // A remote URL also returns true, but the page URL stays as it was and the link goes out
        // as an ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(x5, "https://remote.example/page.html"));
        assertEquals(level, page(activity).getLastLoadedUrl());
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://remote.example/page.html", browser.getDataString());
    }

    @Test
    public void gameResourcesComeFromTheAssets() throws Exception {
        MainH5Activity activity = startMain();
        WebView x5 = activity.findViewById(R.id.web_main);
        WebViewClient client = x5.getWebViewClient();
        // A request for seaGame/index.html on this host is answered from the H5/index.html asset,
        // byte for byte, as text/html.
        WebResourceResponse page = client.shouldInterceptRequest(x5, "http://www.h5-assets.example/seaGame/index.html");
        assertEquals("text/html", page.getMimeType());
        assertArrayEquals(activity.getAssets().open("H5/index.html").readAllBytes(), page.getData().readAllBytes());
        assertEquals("text/html", client.shouldInterceptRequest(x5, "http://./index.html").getMimeType());
        // A file missing from the assets, or an unknown extension, gives null, which leaves the
        // request to the WebView's normal loading.
        assertNull(client.shouldInterceptRequest(x5, "http://www.h5-assets.example/seaGame/missing.js"));
        assertNull(client.shouldInterceptRequest(x5, "file:///sea/index.unknown"));
    }
}

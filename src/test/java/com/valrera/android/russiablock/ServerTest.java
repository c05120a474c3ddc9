/*
 * Runs the app against a local HTTP server that answers each request with the file at the matching
 * path under a temporary folder. The server logs each request's method, path and User-Agent into
 * log. Folder and server are shared by every test in the class and are started before any app code
 * runs. As a result, the config fetched at app start already comes from these files. The tests
 * cover the player config, the update check, the APK download check and event reporting, each read
 * back from preferences, the page or the server log.
 */
package com.valrera.android.russiablock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;
import com.valrera.android.forest.R;
import com.valrera.android.russiablock.utils.FileUtils;
import com.valrera.android.russiablock.utils.RequestHelper;
import com.valrera.android.russiablock.utils.UpgradeHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import server.GameServer;

/** The app against the stand-in game server, on the free port the build reserved. */
public class ServerTest extends AppTestBase {
    /**
     * The build supplies the port in stub.port; RequestHelper.BASE_URL must point at this same
     * address.
     */
    static final String BASE = "http://127.0.0.1:" + System.getProperty("stub.port") + "/";
    /**
     * Collects the server's request lines so tests can search them with contains.
     */
    static final ByteArrayOutputStream log = new ByteArrayOutputStream();
    static File folder;
    static HttpServer server;

    /**
     * Parent folders are created first, so nested paths such as forest/update/config can be
     * written in one call.
     */
    static void write(String path, String text) throws Exception {
        File file = new File(folder, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    /**
     * Update config JSON whose version code is v; only v changes between the files served.
     */
    static String update(int v) {
        return "{\"v\":" + v + ",\"version\":\"1.1\",\"desc\":\"d\",\"url\":\"u\",\"time\":\"t\",\"size\":\"s\",\"md5\":\"m\",\"force\":0}";
    }

    @BeforeClass
    public static void startServer() throws Exception {
        folder = Files.createTempDirectory("game-server").toFile();
        // maxCount 1 allows a single reward video, and udid p7 replaces the player id.
        write("forest/check/conf", "{\"maxCount\":1,\"udid\":\"p7\"}");
        write("forest/update/config", update(2));
        write("forest/update/x.apk", "apk bytes");
        server = GameServer.start(Integer.getInteger("stub.port"), folder, new PrintStream(log, true));
    }

    @AfterClass
    public static void stopServer() {
        // Zero means the server stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void configNamesThePlayerAndCapsAdPlays() throws Exception {
        assertEquals(BASE, RequestHelper.BASE_URL);
        // The config is fetched asynchronously at start-up and stored in x_conf, so the test waits
        // for it.
        await(() -> prefs().getString("x_conf", "").contains("maxCount"));
        MainH5Activity activity = startMain();
        activity.getUserInfo();
        idle();
        assertEquals("p7", lastMessage(activity).getString("udid"));
        while (nextStarted() != null) ;
        activity.startH5("withDraw");
        idle();
        ValreRaWebActivity web = Robolectric.buildActivity(ValreRaWebActivity.class, nextStarted()).setup().get();
        assertEquals(BASE + "xweb/cash_pull.html?phoneId=p7", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        activity.showAd(AdTest.ad("reward_video"));
        idle();
        // The first reward video is allowed and plays to over; the second goes past maxCount 1 and
        // gets error.
        assertEquals("over", lastMessage(activity).getString("action"));
        activity.showAd(AdTest.ad("reward_video"));
        idle();
        assertEquals("error", lastMessage(activity).getString("action"));
    }

    @Test
    public void updateCheckKeepsOnlyANewerVersion() throws Exception {
        // The app start fetched version 2, above the installed version code 1, and stored it.
        await(() -> prefs().getInt("update_version_code", 0) == 2);
        assertTrue(log.toString().contains("GET /forest/update/config "));
        write("forest/update/config", update(1));
        try {
            // ttl_checkupdate is removed so the check runs again now; version 1 is not newer, so
            // the stored code is dropped.
            prefs().edit().remove("ttl_checkupdate").commit();
            UpgradeHelper.getInstance().checkUpdate();
            await(() -> !prefs().contains("update_version_code"));
        } finally {
            // Version 2 is restored for the other tests, since the folder is shared by the whole
            // class.
            write("forest/update/config", update(2));
        }
    }

    private UpgradeActivity download(String md5) throws Exception {
        UpgradeHelper.UpdateInfo info = new UpgradeHelper.UpdateInfo();
        info.updateUrl = BASE + "forest/update/x.apk";
        info.updateMd5 = md5;
        Intent intent = new Intent(ValreRaApplication.mApplication, UpgradeActivity.class).putExtra("extra_update", info);
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        Button button = activity.findViewById(R.id.upgrade_ok);
        button.performClick();
        // The button is enabled again once the download has ended, whatever its outcome.
        await(button::isEnabled);
        return activity;
    }

    @Test
    public void downloadIsVerifiedBeforeInstall() throws Exception {
        // An MD5 that does not match leaves the button reading upgrade_failed, and no install is
        // started.
        UpgradeActivity failed = download("0");
        assertEquals(failed.getString(R.string.upgrade_failed), ((Button) failed.findViewById(R.id.upgrade_ok)).getText().toString());
        assertNull(nextStarted());

        download(FileUtils.fetchFileMD5(new File(folder, "forest/update/x.apk")));
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // With the right MD5, the install intent points at the downloaded file, which holds the
        // bytes that were served.
        assertEquals("apk bytes", Files.readString(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void eventReachesTheEventServer() throws Exception {
        MainH5Activity activity = startMain();
        activity.sendEvent("level_up", "{\"level\":3}");
        // The event's data travels in the User-Agent header, after the app identity, which is why
        // it shows in the server's log line for POST /forest/mvt.
        await(() -> log.toString().contains(" | [action=level_up,level=3]"));
        assertTrue(log.toString().contains("POST /forest/mvt Android | [com.valrera.android.forest,1,EE_DEFAUL"));
    }
}

package com.valrera.android.russiablock;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.tencent.smtt.sdk.WebView;
import com.valrera.android.forest.R;
import com.valrera.android.russiablock.manager.ADFullManager;
import com.valrera.android.russiablock.manager.ADRewardManager;
import com.valrera.android.russiablock.utils.UpgradeHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Runs each test on the app as the manifest starts it, and undoes what outlives a test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static Thread.UncaughtExceptionHandler jvmHandler;

    @BeforeClass
    public static void keepHandler() {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void resetApp() throws Exception {
        // Bugly, started by the Application, takes over the JVM's handler; a crash in a later
        // test's thread would end the test JVM.
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
        // The app's singletons outlive a test's Application under Robolectric.
        clear(UpgradeHelper.class, "helper");
        clear(ADFullManager.class, "adManager");
        clear(ADRewardManager.class, "adManager");
    }

    static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    static SharedPreferences prefs() {
        return ValreRaApplication.mApplication.getSharedPreferences("russiablock_common", Context.MODE_PRIVATE);
    }

    /** The activity most recently started and not yet taken. */
    static Intent nextStarted() {
        return shadowOf(ValreRaApplication.mApplication).getNextStartedActivity();
    }

    /** Whether the tracking SDK got a line that starts with the first part and holds the others. */
    static boolean tracked(String start, String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracking")) {
            boolean all = item.msg.startsWith(start);
            for (String part : parts) all &= item.msg.contains(part);
            if (all) return true;
        }
        return false;
    }

    static MainH5Activity startMain() {
        return Robolectric.buildActivity(MainH5Activity.class).setup().get();
    }

    static ShadowWebView page(MainH5Activity activity) {
        WebView x5 = activity.findViewById(R.id.web_main);
        return shadowOf((android.webkit.WebView) x5.getView());
    }

    /** The last message the page got through window._handleMessageFromNative. */
    static JSONObject lastMessage(MainH5Activity activity) throws Exception {
        String js = page(activity).getLastEvaluatedJavascript();
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
    }

    /** Runs the main thread's due tasks, and those posted a little later. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Idles the main thread until the condition holds, for up to ten seconds. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}

package com.valrera.android.russiablock;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.valrera.android.forest.R;
import com.valrera.android.russiablock.utils.RequestHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Not a test: the app's start under Robolectric, as the README runs it. It opens the app from the
 * launcher intent, prints what the main screen loaded and what the server's answers stored, starts
 * the app a second time and, when an update prompt has shown, presses its update button; then
 * prints the udid the page's user info gets and the page that startH5('withDraw') opens.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        ValreRaApplication app = ValreRaApplication.mApplication;
        System.out.println("server: " + RequestHelper.BASE_URL + ", events: " + RequestHelper.BASE_URL_EVENT);
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        MainH5Activity main = Robolectric.buildActivity(MainH5Activity.class, nextStarted()).setup().get();
        System.out.println("MainH5Activity loaded " + page(main).getLastLoadedUrl());
        main.sendEvent("page_click", "{\"button\":\"sendEvent\"}");
        Thread.sleep(3000);
        idle();
        System.out.println("stored x_conf: " + prefs().getString("x_conf", "(none)"));
        System.out.println("stored update: " + prefs().getString("update_info", "(none)"));

        Robolectric.buildActivity(MainH5Activity.class).setup();
        Intent prompt = null;
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            System.out.println("screens opened by the two starts: " + next.getComponent().getShortClassName());
            if (next.getComponent().getClassName().equals(UpgradeActivity.class.getName())) prompt = next;
        }
        if (prompt != null) {
            UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, prompt).setup().get();
            System.out.println("UpgradeActivity shows: " + ((TextView) upgrade.findViewById(R.id.upgrade_title)).getText());
            Button button = upgrade.findViewById(R.id.upgrade_ok);
            button.performClick();
            await(button::isEnabled);
            Intent install = nextStarted();
            System.out.println("update button: " + button.getText()
                    + (install == null ? "" : ", handed to the installer: " + install.getData()));
        }
        main.getUserInfo();
        idle();
        System.out.println("user info's udid: " + lastMessage(main).getString("udid"));
        main.startH5("withDraw");
        idle();
        ValreRaWebActivity web = Robolectric.buildActivity(ValreRaWebActivity.class, nextStarted()).setup().get();
        System.out.println("withDraw opens " + shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}

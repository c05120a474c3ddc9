/*
 * Hosts a bundled HTML5 game in an X5 WebView and bridges it to native ad, event and storage code.
 * init() configures the view, maps game resource URLs onto the app's assets and exposes the
 * activity as "AdUtils" and a Storage object as "storage" to page scripts. Bridge calls from the
 * page are posted onto the main looper through mainThread, and native replies go back as JSON
 * passed to window._handleMessageFromNative. A daily ad play counter in the "russiablock_common"
 * preferences, capped by maxCount from the "x_conf" JSON, gates showAd requests, and lifecycle
 * callbacks forward onResume/onPause messages to the page.
 */
package com.valrera.android.russiablock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.valrera.android.forest.R;
import com.valrera.android.russiablock.bean.AdData;
import com.valrera.android.russiablock.manager.ADFullManager;
import com.valrera.android.russiablock.manager.ADRewardManager;
import com.valrera.android.russiablock.utils.AdLog;
import com.valrera.android.russiablock.utils.IDT;
import com.valrera.android.russiablock.utils.MimeTypeMapUtils;
import com.valrera.android.russiablock.utils.UnityNative;
import com.valrera.android.russiablock.utils.UpgradeHelper;
import com.valrera.android.russiablock.utils.UtilsHelper;

import java.io.InputStream;

import org.json.JSONObject;

public class MainH5Activity extends Activity {
    private WebView mWebView;

    /**
     * Holds "russiablock_common": the udid, the "x_conf" config and the daily ad counter with its
     * date; assigned in init(), so it is null until then.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Backing store for the page's storage bridge, kept apart from the common preferences.
     */
    private SharedPreferences game_sp;
    /**
     * Main-looper handler used to move bridge work off the calling thread; set to null in
     * onDestroy so later bridge calls do nothing.
     */
    private Handler mainThread;
    /**
     * Daily limit for ad plays; stays 1000 unless "x_conf" holds a maxCount value.
     */
    private int maxCount = 1000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5_activity_webview);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        AdLog.e("onCreate");
        mainThread = new Handler(Looper.getMainLooper());
        // init() must run before initConfig(), because initConfig reads sharedPreferences, which
        // init assigns.
        init();
        UpgradeHelper.getInstance().checkUpdateDialogShow();
        initConfig();
    }

    @Override
    protected void onStart() {
        super.onStart();
        hideBottomMenu();
    }

    public void initConfig() {
        // A missing key or empty string keeps the default; malformed JSON is logged and also keeps
        // the current value.
        String xconfig = sharedPreferences.getString("x_conf", "");
        if (!TextUtils.isEmpty(xconfig)) {
            try {
                JSONObject conf = new JSONObject(xconfig);
                // For example, an x_conf of {"maxCount":5} allows five ad plays per day; optInt
                // falls back to 1000 when the key is absent.
                maxCount = conf.optInt("maxCount", 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Entry page loaded at the end of init(); if it were null an empty URL would be loaded
     * instead.
     */
    private String mIntentUrl = "file:///android_asset/H5/index.html";

    private void init() {
        mWebView = findViewById(R.id.web_main);
        sharedPreferences = getSharedPreferences("russiablock_common", Context.MODE_PRIVATE);
        game_sp = getSharedPreferences("game_common", Context.MODE_PRIVATE);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AdLog.e("shouldOverrideUrlLoading==" + url);
                // Only the bundled game runs here with the bridges; other sites go to the browser
                if (url.startsWith("file:///android_asset/")) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning true in both branches keeps the WebView from loading the URL itself.
                return true;
            }

            // Redirects game resource requests to the bundled H5 assets
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                if (url.startsWith("http://www.h5-assets.example/seaGame/")) {
                    url = url.replace("http://www.h5-assets.example/seaGame/", "file:///android_asset/H5/");
                }

                if (url.startsWith("http://.")) {
                    url = url.replace("http://.", "file:///android_asset/H5");
                }

                if (url.startsWith("file:///sea")) {
                    url = url.replace("file:///sea", "file:///android_asset/H5");
                }

                AdLog.e(url);

                // Every request URL, rewritten or not, is handed to MimeTypeMapUtils to build the
                // response.
                return MimeTypeMapUtils.requestToResource(url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResourceRequest) {
                // Both request-object overloads only delegate to the default handling; URL
                // rewriting happens only in the string overload.
                return super.shouldInterceptRequest(view, webResourceRequest);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request, Bundle extraData) {
                return super.shouldInterceptRequest(view, request, extraData);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);

                //无论怎样，先预加载激励视频和全屏视频
                ADRewardManager.getInstance(MainH5Activity.this).loadRewardAd(null);
                ADFullManager.getInstance(MainH5Activity.this).loadFullAd(null);
                long pageFinishTime = System.currentTimeMillis();
                try {
                    // pageStart stays 0 until onPageStarted has fired, so no load time is reported
                    // for a finish with no recorded start.
                    if (pageStart != 0) {
                        JSONObject obj = new JSONObject();
                        // Elapsed milliseconds, e.g. started at 10000 and finished at 12500 gives
                        // 2500.
                        obj.put("time", pageFinishTime - pageStart);
                        UnityNative.OnEventString("main_load_over", obj.toString());
                        AdLog.e("use_time=" + (pageFinishTime - pageStart));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Per-client start timestamp shared by onPageStarted and onPageFinished.
            private long pageStart = 0;

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                UnityNative.OnEvent("main_load");
                pageStart = System.currentTimeMillis();
                AdLog.e("url=" + url);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsConfirm(webView, url, message, jsResult);
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsAlert(webView, url, message, jsResult);
            }

            // With empty bodies, requests to enter or leave a custom full-screen view produce no
            // UI change.
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {

            }

            @Override
            public void onHideCustomView() {

            }
        });
        // The empty listener means download links started in the page produce no action.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            }
        });


        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Page scripts reach the activity's @JavascriptInterface methods (getStatusBarHeight,
        // getUserInfo, sendEvent, startH5, showAd) through window.AdUtils.
        mWebView.addJavascriptInterface(this, "AdUtils");
        // Gives the page a key/value store backed by game_sp as window.storage.
        mWebView.addJavascriptInterface(new Storage(), "storage");
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Only consumed when there is history; otherwise the event goes on to the
                        // activity's onKeyDown.
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        WebSettings webSetting = mWebView.getSettings();
        // File access, including from file URLs, lets the asset-hosted page load its other asset
        // files.
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // App cache, database and geolocation data are kept in private directories created by
        // getDir, and the app cache size is set to Long.MAX_VALUE.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setAllowFileAccessFromFileURLs(true);

        if (mIntentUrl == null) {
            mWebView.loadUrl("");
        } else {
            mWebView.loadUrl(mIntentUrl);
        }
        // The cookie manager instance is created and synced once, after the first load is started.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * The page is told the status bar height is 0; getStatusBarHeightNative is not used here.
     */
    @JavascriptInterface
    public int getStatusBarHeight() {
        return 0;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Calling onResume() directly repeats the resume steps: the WebView is resumed, "onResume"
        // is sent to the page and keep-screen-on is set again.
        onResume();
        super.onConfigurationChanged(newConfig);
    }

    @JavascriptInterface
    public void getUserInfo() {
        if (mainThread != null) {
            // Bridge methods post their work to the main looper with a 1 ms delay, so the WebView
            // is only touched from that thread.
            mainThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendUserInfo();
                }
            }, 1);
        }
    }

    @JavascriptInterface
    public void sendEvent(final String eventName, final String data) {
        if (mainThread != null)
            mainThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UnityNative.OnEventString(eventName, data);
                }
            }, 1);
    }

    @JavascriptInterface
    public void sendEvent(final String eventName) {
        if (mainThread != null)
            mainThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UnityNative.OnEvent(eventName);
                }
            }, 1);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest dip: at density 3.0, 72 px gives 72 / 3 + 0.5 = 24.5, truncated to
        // 24.
        return (int) (pxValue / scale + 0.5f);
    }

    public int getStatusBarHeightNative(Context context) {
        // 24 is returned when the lookup throws, since the exception is swallowed.
        int result = 24;
        try {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = px2dip(getApplication(), context.getResources().getDimensionPixelSize(resourceId));
            } else {
                // When the system dimension is missing, 24 dp is converted to pixels with system
                // metrics and back with the app's density, giving about 24.
                result = px2dip(getApplication(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, Resources.getSystem().getDisplayMetrics()));
            }
        } catch (Exception e) {

        }
        return result;
    }

    public String getFromAssets(String fileName) {
        try {
            InputStream inputReader = getAssets().open(fileName);
            // Sizes the buffer from available() and decodes it as UTF-8; any failure is logged and
            // null is returned.
            byte[] buffer = new byte[inputReader.available()];
            inputReader.read(buffer);
            inputReader.close();
            String str = new String(buffer, "utf-8");
            AdLog.e("text==" + str);
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void hideBottomMenu() {
        try {
            // From API 12 to 18 only the navigation bar is hidden; from KITKAT on, sticky
            // immersive mode also hides the status bar. Called from onStart so the flags are
            // applied again each time the activity becomes visible.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                View v = this.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //for new api versions.
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }
        } catch (Exception e) {

        }
    }

    @JavascriptInterface
    public void startH5(final String action) {
        if (mainThread != null) {
            mainThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each action passes the stored udid, or "" if none is stored, to UnityNative;
                    // unmatched actions are ignored.
                    if ("withDraw".equals(action)) {
                        UnityNative.WithDraw(sharedPreferences.getString("udid", ""));
                    } else if ("start_fh".equals(action)) {
                        UnityNative.StartFH(sharedPreferences.getString("udid", ""));
                    } else if ("to_rob".equals(action)) {
                        UnityNative.startRob(sharedPreferences.getString("udid", ""));
                    }
                }
            }, 1);
        }
    }

    @JavascriptInterface
    public void showAd(final String json) {
        if (mainThread != null) {
            mainThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAdByJS(json);
                }
            }, 1);
        }
    }


    private void showAdByJS(String data) {
        final AdData adData = new AdData();
        try {
            JSONObject jsonObject = new JSONObject(data);
            adData.setId(jsonObject.optString(ID));
            adData.setType(jsonObject.optString(AD_TYPE));
            adData.setSource(jsonObject.optString(AD_SOURCE));
            final JSONObject obj = new JSONObject();
            obj.put("source", adData.getSource());
            obj.put("ad_type", adData.getType());
            // "ad_show" is logged for every request, before the daily limit is checked.
            UnityNative.OnEventString("ad_show", obj.toString());

            int playCount = sharedPreferences.getInt("ad_play_count_for_max", 0);
            String dateNow = UtilsHelper.fromLongToDate("yyyy-MM-dd", System.currentTimeMillis());
            String preDate = sharedPreferences.getString("now_data", null);
            // On the first request of a new day the date and counter are reset and the limit is
            // not checked, since the count is then 0.
            if (preDate == null || !preDate.equals(dateNow)) {
                sharedPreferences.edit().putString("now_data", dateNow).commit();
                sharedPreferences.edit().putInt("ad_play_count_for_max", 0).commit();
            } else {
                // Same day: with maxCount 1000 and a stored count of 1000 the request is refused
                // with an "error" callback and an "ad_error" event carrying errorDes "max_ad".
                if (playCount >= maxCount) {
                    sendCallBack(adData, "error");
                    obj.put("errorDes", "max_ad");
                    UnityNative.OnEventString("ad_error", obj.toString());
                    return;
                }
            }
            // Only "reward_video" and "full_video" are shown; any other type gets no callback at
            // all.
            if ("reward_video".equals(jsonObject.optString(AD_TYPE))) {
                ADRewardManager.getInstance(MainH5Activity.this).showRewardedVideo(adData, new OnAdShowListner() {
                    @Override
                    public void reward(boolean isReward, AdData adData) {
                        // "over" is sent whether or not isReward is true.
                        sendCallBack(adData, "over");
                    }

                    @Override
                    public void error(String error, AdData adData) {
                        sendCallBack(adData, "error");
                        UnityNative.OnEventString("ad_error", obj.toString());
                    }

                    @Override
                    public void startPlay(AdData adData) {
                        // The "play" callback increments the daily counter, and the page is told
                        // "onPause" while the ad plays.
                        sendCallBack(adData, "play");
                        sendLife("onPause");
                        UnityNative.OnEventString("ad_play", obj.toString());
                    }
                });
            } else if ("full_video".equals(jsonObject.optString(AD_TYPE))) {
                ADFullManager.getInstance(MainH5Activity.this).showFullVideo(adData, new OnAdShowListner() {
                    @Override
                    public void reward(boolean isReward, AdData adData) {
                        MainH5Activity.this.sendCallBack(adData, "over");
                    }

                    @Override
                    public void error(String error, AdData adData) {
                        sendCallBack(adData, "error");
                        UnityNative.OnEventString("ad_error", obj.toString());
                    }

                    @Override
                    public void startPlay(AdData adData) {
                        MainH5Activity.this.sendCallBack(adData, "play");
                        MainH5Activity.this.sendLife("onPause");
                        UnityNative.OnEventString("ad_play", obj.toString());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed JSON still produces an "error" callback, with whatever ad fields were set
            // before the failure.
            sendCallBack(adData, "error");
        }
    }

    /**
     * Runs on the main thread via getUserInfo and sends the udid, device identifiers from
     * UnityNative and IDT, and action "get_userinfo" to the page in one JSON message.
     */
    public void sendUserInfo() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("udid", MainH5Activity.this.getSharedPreferences("russiablock_common", MODE_PRIVATE).getString("udid", ""));
            obj.put("mobileInfo", UnityNative.GetDeviceInfo());
            obj.put("ab", UnityNative.GetUAParam());
            obj.put("flag", UnityNative.GetRandomId());
            obj.put("android_id", UnityNative.GetAndroidId());
            obj.put("imei", UnityNative.GetImei());
            obj.put("action", "get_userinfo");
            obj.put("oaid", IDT.getDeviceID(ValreRaApplication.mApplication));
            evaluateJavascript(String.format("window._handleMessageFromNative(%s)", obj.toString()));
            AdLog.e("sendUserInfo==" + obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a lifecycle action such as "onResume" or "onPause" to the page immediately, without
     * posting through mainThread.
     */
    private void sendLife(String action) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("action", action);
            evaluateJavascript(String.format("window._handleMessageFromNative(%s)", obj.toString()));
            AdLog.e(obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The counter is updated and committed synchronously before the JS message is posted, so a
     * following showAd on the same day sees the new count.
     */
    public void sendCallBack(final AdData adData, String action) {
        final JSONObject obj = new JSONObject();
        try {
            if ("play".equals(action)) {
                int playCount = sharedPreferences.getInt("ad_play_count_for_max", 0);
                sharedPreferences.edit().putInt("ad_play_count_for_max", playCount + 1).commit();
            }
            obj.put("ad_id", adData.getId());
            obj.put("ad_type", adData.getType());
            obj.put("action", action);
            if (mainThread != null) {
                mainThread.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Posting keeps the JS call on the main looper even when an ad listener
                        // calls back from another thread.
                        evaluateJavascript(String.format("window._handleMessageFromNative(%s)", obj.toString()));
                    }
                }, 1);
            }
            AdLog.e(obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every message to the page goes through here; from KITKAT on evaluateJavascript is used,
     * earlier versions load a "javascript:" URL instead. A null WebView after onDestroy makes the
     * call a no-op.
     */
    private void evaluateJavascript(String js) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                if (mWebView != null)
                    mWebView.evaluateJavascript(js, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (mWebView != null)
                mWebView.loadUrl("javascript:" + js);
        }
    }

    /**
     * Callbacks the ad managers use to report a showAd request back: startPlay when playback
     * begins, reward when it ends, error on failure.
     */
    public interface OnAdShowListner {
        void reward(boolean isReward, AdData adData);

        void startPlay(AdData adData);

        void error(String error, AdData adData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdLog.e("onResume");
        if (mWebView != null)
            mWebView.onResume();
        sendLife("onResume");
        try {
            // The screen is kept on while the activity is in the foreground and released in
            // onPause.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        sendLife("onPause");
        AdLog.e("onPause");
        if (mWebView != null)
            mWebView.onPause();
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (mainThread != null) {
            // Drops pending bridge posts so none run against the destroyed WebView; nulling
            // mainThread makes later bridge calls no-ops.
            mainThread.removeCallbacksAndMessages(null);
            mainThread = null;
        }
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Bridge class exposed as window.storage; each write is committed synchronously to game_sp.
     */
    class Storage {

        @JavascriptInterface
        public String getItem(String key) {
            // A missing key returns "" rather than null.
            return game_sp.getString(key, "");
        }

        @JavascriptInterface
        public void setItem(String key, String value) {
            game_sp.edit().putString(key, value).commit();
        }

        @JavascriptInterface
        public void removeItem(String key) {
            game_sp.edit().remove(key).commit();
        }
    }

    /**
     * Keys read from the JSON given to showAd.
     */
    public static final String ID = "ad_id";
    public static final String AD_TYPE = "ad_type";
    public static final String AD_SOURCE = "ad_source";

    // Back key always navigates the web view back
    public boolean onKeyDown(int key, KeyEvent event) {
        // Back is consumed even when the WebView has no history, so the default back handling is
        // never reached.
        if (key == KeyEvent.KEYCODE_BACK) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(key, event);
    }
}

// Stand-in for the AnyThink ad SDK (no ad network here): load() makes the ad ready at once while
// the device is online and fails offline; show() plays it to its end, and fails on a destroyed
// activity; callbacks come on the main thread, as the SDK's do.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String placementId;
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void load() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean online = network != null && network.isConnected();
        ready = online;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (online) listener.onInterstitialAdLoaded();
                else listener.onInterstitialAdLoadFail(new AdError("2001", "network unavailable"));
            }
        });
    }

    public void show(final Activity activity) {
        ready = false;
        final ATAdInfo info = new ATAdInfo(placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (activity.isDestroyed()) {
                    listener.onInterstitialAdVideoError(new AdError("4001", "activity destroyed"));
                    return;
                }
                listener.onInterstitialAdShow(info);
                listener.onInterstitialAdVideoStart();
                listener.onInterstitialAdVideoEnd();
                listener.onInterstitialAdClose(info);
            }
        });
    }
}

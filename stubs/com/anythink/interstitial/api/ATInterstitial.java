// Stand-in for the AnyThink ad SDK (no ad network here): load() makes the ad ready at once and
// show() plays it to its end; callbacks come on the main thread, as the SDK's do.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;

public class ATInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void load() {
        ready = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInterstitialAdLoaded();
            }
        });
    }

    public void show(Activity activity) {
        ready = false;
        final ATAdInfo info = new ATAdInfo(placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onInterstitialAdShow(info);
                listener.onInterstitialAdVideoStart();
                listener.onInterstitialAdVideoEnd();
                listener.onInterstitialAdClose(info);
            }
        });
    }
}

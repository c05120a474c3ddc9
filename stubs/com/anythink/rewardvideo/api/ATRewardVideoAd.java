// Stand-in for the AnyThink ad SDK (no ad network here): load() makes the ad ready at once while
// the device is online and fails offline; show() plays it through start, end, reward and close,
// and fails on a destroyed activity; callbacks come on the main thread, as the SDK's do.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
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
                if (online) listener.onRewardedVideoAdLoaded();
                else listener.onRewardedVideoAdFailed(new AdError("2001", "network unavailable"));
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
                    listener.onRewardedVideoAdPlayFailed(new AdError("4001", "activity destroyed"), info);
                    return;
                }
                listener.onRewardedVideoAdPlayStart(info);
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onReward(info);
                listener.onRewardedVideoAdClosed(info);
            }
        });
    }
}

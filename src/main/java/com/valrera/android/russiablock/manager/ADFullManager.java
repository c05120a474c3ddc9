/*
 * Shows full-screen interstitial ads through the AnyThink SDK, either preloaded ahead of time or
 * loaded on demand. getInstance keeps one shared manager per Activity. loadFullAd and
 * showFullVideo lazily create a single ATInterstitial whose placement comes from AdID. setListner
 * swaps in the one listener that carries the current AdData and callback. When showFullVideo finds
 * no ready ad, it installs a listener with isPlay true and loads, so the loaded callback comes
 * back into showFullVideo to show it. A failed load resets the listener so a later load does not
 * show, and closing the ad reports reward(true) to the callback.
 */
package com.valrera.android.russiablock.manager;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.valrera.android.russiablock.MainH5Activity;
import com.valrera.android.russiablock.bean.AdData;
import com.valrera.android.russiablock.utils.AdLog;

public class ADFullManager {

    private static ADFullManager adManager;
    private final Activity activity;


    public static final String FULL_VIDEO = "full_video";
    public static final String REWARD_VIDEO = "reward_video";

    /**
     * The latest caller's Activity is kept; another Activity (a recreated one) gets a new manager.
     */
    public static ADFullManager getInstance(Activity activity) {
        // The Activity is compared by identity. A new manager starts with no interstitial, so an
        // ad loaded by the old one is not reused.
        if (adManager == null || adManager.activity != activity) {
            adManager = new ADFullManager(activity);
        }
        return adManager;
    }

    private ADFullManager(Activity activity) {
        this.activity = activity;
    }


    /**
     * Created on the first load or show and then reused. Each setListner call replaces its
     * listener, so only the latest AdData and callback get events.
     */
    private ATInterstitial mInterstitialAd;


    public void loadFullAd(AdData adData) {
        if (mInterstitialAd == null) {
            mInterstitialAd = new ATInterstitial(activity, AdID.getAdID(FULL_VIDEO));
            // The preload listener has isPlay false and no callback, so loading only caches the
            // ad.
            setListner(false, adData, null);
            mInterstitialAd.load();
        }else {
            // A ready ad is kept rather than replaced by a new load.
            if (!mInterstitialAd.isAdReady())
                mInterstitialAd.load();
        }

    }

    /**
     * With isPlay true, the loaded callback re-enters showFullVideo, which checks readiness again
     * and installs a fresh listener before showing.
     */
    private void setListner(boolean isPlay, AdData adData, MainH5Activity.OnAdShowListner listner) {
        mInterstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                if (isPlay)
                    showFullVideo(adData, listner);
                AdLog.e("onInterstitialAdLoaded");
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {

                AdLog.e("onInterstitialAdLoadFail");
                if (listner != null)
                    listner.error(adError.getCode(), adData);
                // The failed request is over: a later load must not show its ad
                if (isPlay)
                    setListner(false, adData, null);
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {

                AdLog.e("onInterstitialAdClicked");
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                AdLog.e("onInterstitialAdShow");
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                // Closing is reported as a granted reward of true, since the interstitial listener
                // has no separate reward event here.
                if (listner != null)
                    listner.reward(true, adData);
                AdLog.e("onInterstitialAdClose");
            }

            @Override
            public void onInterstitialAdVideoStart() {
                AdLog.e("onInterstitialAdVideoStart");
                if (listner != null)
                    listner.startPlay(adData);
            }

            @Override
            public void onInterstitialAdVideoEnd() {
                AdLog.e("onInterstitialAdVideoEnd");
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                AdLog.e("onInterstitialAdVideoError");
                if (listner != null)
                    listner.error(adError.getCode(), adData);
            }
        });
    }

    public void showFullVideo(AdData adData, MainH5Activity.OnAdShowListner listner) {
        if (mInterstitialAd == null) {
            mInterstitialAd = new ATInterstitial(activity, AdID.getAdID(FULL_VIDEO));
        }

        // The listener is set before show, so the show, video and close events go to this listner
        // with the current adData.
        if (mInterstitialAd.isAdReady()) {
            setListner(false, adData, listner);
            mInterstitialAd.show(activity);
        } else {
            setListner(true, adData, listner);
            mInterstitialAd.load();
        }


    }


}

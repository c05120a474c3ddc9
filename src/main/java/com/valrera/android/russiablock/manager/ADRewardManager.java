/*
 * Shows rewarded video ads through the AnyThink SDK, preloaded or loaded on demand. getInstance
 * keeps one shared manager per Activity, and a single lazily created ATRewardVideoAd uses the
 * placement from AdID. setListner replaces the one listener that carries the current AdData and
 * callback. When showRewardedVideo finds no ready ad, it loads with isPlay true so the loaded
 * callback shows it. A failed load resets the listener so a later load does not show. After an ad
 * closes, another load starts at once, and the callback's reward(true) is sent from the close
 * event rather than from onReward.
 */
package com.valrera.android.russiablock.manager;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.valrera.android.russiablock.MainH5Activity;
import com.valrera.android.russiablock.bean.AdData;
import com.valrera.android.russiablock.utils.AdLog;

public class ADRewardManager {

    private static ADRewardManager adManager;
    private final Activity activity;


    public static final String FULL_VIDEO = "full_video";
    public static final String REWARD_VIDEO = "reward_video";

    /**
     * Keeps the Activity of the latest call; another Activity (a recreated one) gets a new manager.
     */
    public static ADRewardManager getInstance(Activity activity) {
        // The Activity is compared by identity. A recreated Activity gets a manager with no ad
        // object, so it must load again.
        if (adManager == null || adManager.activity != activity) {
            adManager = new ADRewardManager(activity);
        }
        return adManager;
    }

    private ADRewardManager(Activity activity) {
        this.activity = activity;
    }


    /**
     * Shared by load, show and the listener's close handler. Each setListner call replaces the
     * listener on it.
     */
    private ATRewardVideoAd mRewardVideoAd;


    public void loadRewardAd(AdData adData) {
        if (mRewardVideoAd == null) {
            mRewardVideoAd = new ATRewardVideoAd(activity, AdID.getAdID(REWARD_VIDEO));
            // With no callback and isPlay false, this first load only caches the ad.
            setListner(false, adData, null);
            mRewardVideoAd.load();
        } else {
            if (!mRewardVideoAd.isAdReady())
                mRewardVideoAd.load();
        }
    }

    private void setListner(boolean isPlay, AdData adData, MainH5Activity.OnAdShowListner listner) {
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                AdLog.e("onRewardedVideoAdLoaded==" + isPlay);
                // Re-entering showRewardedVideo installs a listener with isPlay false before
                // showing, so this branch runs once per request.
                if (isPlay)
                    showRewardedVideo(adData, listner);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                AdLog.e("onRewardedVideoAdFailed==" + adError.getDesc());
                if (listner != null)
                    listner.error(adError.getCode(), adData);
                // The failed request is over: a later load must not show its ad
                if (isPlay)
                    setListner(false, adData, null);
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                if (listner != null)
                    listner.startPlay(adData);
                AdLog.e("onRewardedVideoAdPlayStart");
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                AdLog.e("onRewardedVideoAdPlayEnd");
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                AdLog.e("onRewardedVideoAdPlayEnd" + adError.getPlatformMSG() + "=entity=" + entity.toString());
                if (listner != null)
                    listner.error(adError.getCode(), adData);
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                AdLog.e("onRewardedVideoAdClosed=entity=" + entity.toString());
                // Starts the next load right after closing so a later showRewardedVideo may find
                // an ad ready. The listener still in place was set with isPlay false, so this load
                // does not show the ad by itself.
                mRewardVideoAd.load();
                if (listner != null)
                    listner.reward(true, adData);
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {

            }

            @Override
            public void onReward(ATAdInfo entity) {
                AdLog.e("onReward==" + entity.toString());
            }
        });
    }

    public void showRewardedVideo(AdData adData, MainH5Activity.OnAdShowListner listner) {
        if (mRewardVideoAd == null) {
            mRewardVideoAd = new ATRewardVideoAd(activity, AdID.getAdID(REWARD_VIDEO));
        }

        // The listener is replaced before show, so playback, close and error events reach this
        // listner and adData.
        if (mRewardVideoAd.isAdReady()) {
            setListner(false, adData, listner);
            mRewardVideoAd.show(activity);
        } else {
            setListner(true, adData, listner);
            mRewardVideoAd.load();
        }


    }


}

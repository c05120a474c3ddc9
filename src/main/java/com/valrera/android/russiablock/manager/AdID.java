/*
 * Resolves an ad type to a placement ID for the app's current channel. A per-channel map is
 * checked first, and when it has no entry a fixed default is used. Both maps are public mutable
 * statics, and init has an empty body.
 */
package com.valrera.android.russiablock.manager;

import com.valrera.android.russiablock.ValreRaApplication;

import java.util.HashMap;

public class AdID {

    private static final String FULL_PLACEMENTID = "YOUR_FULL_PLACEMENT_ID";
    private static final String REWARD_PLACEMENTID = "YOUR_REWARD_PLACEMENT_ID";

    public static final String FULL_VIDEO = "full_video";
    public static final String REWARD_VIDEO = "reward_video";


    public static HashMap<String, String> hashMapFull = new HashMap<>();
    public static HashMap<String, String> hashMapReward = new HashMap<>();

    public static void init() {
    }


    /**
     * Example: getAdID("full_video") with no hashMapFull entry for the channel returns
     * FULL_PLACEMENTID. Any type other than the two constants returns null, and a null type throws
     * on equals.
     */
    public static String getAdID(String type) {


        String channel = ValreRaApplication.mApplication.getChannel();
        if (type.equals(FULL_VIDEO)) {
            if (hashMapFull.get(channel) == null) {
                return FULL_PLACEMENTID;
            } else {
                return hashMapFull.get(channel);
            }
        } else if (type.equals(REWARD_VIDEO)) {
            if (hashMapReward.get(channel) == null) {
                return REWARD_PLACEMENTID;
            } else {
                return hashMapReward.get(channel);
            }
        }

        return null;
    }
}

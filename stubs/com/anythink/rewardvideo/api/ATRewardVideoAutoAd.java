// Stand-in for the TopOn ad SDK, which no registry here serves: it shows no ad and calls no server.
package com.anythink.rewardvideo.api;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Placements handed to init count as loaded and stay ready after a show.
 */
public class ATRewardVideoAutoAd {
    private static final Set<String> loaded = new HashSet<>();

    public static void init(Activity activity, String[] placementIds, ATRewardVideoAutoLoadListener listener) {
        for (String placementId : placementIds) {
            loaded.add(placementId);
            listener.onRewardVideoAutoLoaded(placementId);
        }
    }

    public static boolean isAdReady(String placementId) {
        return loaded.contains(placementId);
    }

    public static void show(Activity activity, String placementId, String scenario, ATRewardVideoAutoEventListener listener) {
        ATAdInfo adInfo = new ATAdInfo();
        listener.onRewardedVideoAdPlayStart(adInfo);
        listener.onRewardedVideoAdPlayEnd(adInfo);
        listener.onReward(adInfo);
        listener.onRewardedVideoAdClosed(adInfo);
    }
}

// Stand-in for the TopOn ad SDK, which no registry here serves: it shows no ad and calls no server.
package com.anythink.interstitial.api;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Placements handed to init count as loaded and stay ready after a show.
 */
public class ATInterstitialAutoAd {
    private static final Set<String> loaded = new HashSet<>();

    public static void init(Activity activity, String[] placementIds, ATInterstitialAutoLoadListener listener) {
        for (String placementId : placementIds) {
            loaded.add(placementId);
            listener.onInterstitialAutoLoaded(placementId);
        }
    }

    public static boolean isAdReady(String placementId) {
        return loaded.contains(placementId);
    }

    public static void show(Activity activity, String placementId, String scenario, ATInterstitialAutoEventListener listener) {
        ATAdInfo adInfo = new ATAdInfo();
        listener.onInterstitialAdShow(adInfo);
        listener.onInterstitialAdVideoStart(adInfo);
        listener.onInterstitialAdVideoEnd(adInfo);
        listener.onInterstitialAdClose(adInfo);
    }
}

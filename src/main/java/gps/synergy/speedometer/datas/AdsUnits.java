/*
 * Gates interstitial and rewarded ads from the ATSDK library behind a daily cap and a cool-down,
 * keeping the counters in an AdsData stored as JSON through SpDatas. initAdsManager must run
 * first, because it stores the Context that every SharedPreferences read and write uses. Each show
 * method checks that the library reports an ad ready, then asks isShowAds, which reloads the
 * stored AdsData into the shared static field. Show callbacks raise dayCount on that object and
 * save it, and a granted reward stamps freeTime, which blocks both ad kinds for thirty minutes.
 */
package gps.synergy.speedometer.datas;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialAutoAd;
import com.anythink.interstitial.api.ATInterstitialAutoEventListener;
import com.anythink.interstitial.api.ATInterstitialAutoLoadListener;
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.anythink.rewardvideo.api.ATRewardVideoAutoEventListener;
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdsUnits {
    /**
     * Set only by initAdsManager; until then it is null, and any SpDatas read or write through it
     * would dereference null.
     */
    private static Context mContext;

    /**
     * getAdsData replaces this instance on every read, and the show listeners change whichever
     * instance is current when they fire.
     */
    private static AdsData adsData;
    public static void initAdsManager(Context context) {
        mContext = context;
        adsData = getAdsData();
        ATSDK.init(context, TOPON_APP_ID, TOPON_APP_KEY);
    }

    /**
     * Returns true when another ad may be shown: fewer than 10 counted shows today and at least 30
     * minutes since the last reward. A new day resets dayCount to 0 in memory; the reset reaches
     * storage with the next save. While freeTime is still 0 the elapsed time is the whole epoch,
     * so the cool-down does not block.
     */
    private static boolean isShowAds() {
        adsData = getAdsData();

        String nowDay = getToday();
        // Compares yyyyMMdd strings, so the day rolls over at midnight in the device's default
        // time zone.
        if (!nowDay.equals(adsData.day)) {
            adsData.day = nowDay;
            adsData.dayCount = 0;
        }else {
            // Example: after 10 counted shows on the same date this returns false until the date
            // string changes.
            if (adsData.dayCount >= 10) {
                return false;
            }
        }

        // 30 minutes is 1,800,000 ms; a reward 29 minutes ago gives 1,740,000, which is below it,
        // so the result is false.
        int thirtyMinutes = 1000 * 60 * 30;
        long sinceFreeTime = System.currentTimeMillis() - adsData.freeTime;
        return sinceFreeTime >= thirtyMinutes;
    }

    /**
     * Serializes with Gson and writes the JSON under the key ADS_DATA; mContext must already be
     * set by initAdsManager.
     */
    public static void saveAdsData(AdsData data) {
        Gson gson = new Gson();
        String json = gson.toJson(data);
        SpDatas.save(mContext, "ADS_DATA", json);
    }

    /**
     * Also reassigns the static adsData, so later callbacks see the freshly loaded object. A
     * missing entry reads back as the empty default and is replaced by a new AdsData that is saved
     * at once; JSON that Gson cannot parse is handled the same way.
     */
    public static AdsData getAdsData() {
        String json = SpDatas.get(mContext, "ADS_DATA", "").toString();
        if ("".equals(json)) {
            adsData = new AdsData();
            saveAdsData(adsData);
        }else {
            try {
                Gson gson = new Gson();
                adsData = gson.fromJson(json, AdsData.class);
            }catch (Throwable e) {
                e.printStackTrace();
                adsData = new AdsData();
                saveAdsData(adsData);
            }
        }
        return adsData;
    }
    /**
     * Creates a new SimpleDateFormat per call and returns an eight-digit year, month, day string.
     */
    private static String getToday() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(date);
    }

    private static final String TOPON_APP_ID = "YOUR_TOPON_APP_ID";
    private static final String TOPON_APP_KEY = "YOUR_TOPON_APP_KEY";

    private static final String TOPON_INS_1 = "YOUR_TOPON_INTERSTITIAL_PLACEMENT_ID";

    private static final String TOPON_REW_1 = "YOUR_TOPON_REWARDED_PLACEMENT_ID";

    //加载插页广告
    public static void loadInterstitialAd(Activity activity) {
        // Registers the interstitial placement for automatic loading; both load callbacks are
        // empty, so load failures pass silently.
        ATInterstitialAutoAd.init(activity, new String[]{TOPON_INS_1}, new ATInterstitialAutoLoadListener() {
            @Override
            public void onInterstitialAutoLoaded(String placementId) {

            }

            @Override
            public void onInterstitialAutoLoadFail(String placementId, AdError adError) {

            }
        });
    }
    //展示插屏广告
    public static void showInterstitialAd(Activity activity) {
        try {
            // When no ad is cached or isShowAds refuses, nothing is shown and nothing is counted.
            if (ATInterstitialAutoAd.isAdReady(TOPON_INS_1)) {
                if (isShowAds()) {
                    ATInterstitialAutoAd.show(activity, TOPON_INS_1, "", new ATInterstitialAutoEventListener() {
                        @Override
                        public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

                        }

                        @Override
                        public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

                        }

                        @Override
                        public void onInterstitialAdVideoError(AdError adError) {

                        }

                        @Override
                        public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                            // The interstitial is counted when it is displayed, then the updated
                            // counters are saved.
                            adsData.dayCount += 1;
                            saveAdsData(adsData);
                        }

                        @Override
                        public void onInterstitialAdClicked(ATAdInfo atAdInfo) {

                        }

                        @Override
                        public void onInterstitialAdClose(ATAdInfo atAdInfo) {

                        }
                    });
                }
            }
        }catch (Throwable e) {
            // Any Throwable from the library or from storage is printed and swallowed, so callers
            // get no signal that nothing was shown.
            e.printStackTrace();
        }
    }

    //判断激励广告是否准备好
    public static boolean isAdReadyRewardedAd() {
        // Reports only the library's cache state; the daily cap and cool-down from isShowAds are
        // not checked here.
        return ATRewardVideoAutoAd.isAdReady(TOPON_REW_1);
    }
    //加载激励广告
    public static void loadRewardedAd(Activity activity) {
        // Same auto-load registration as the interstitial, for the rewarded placement.
        ATRewardVideoAutoAd.init(activity, new String[]{TOPON_REW_1}, new ATRewardVideoAutoLoadListener() {
            @Override
            public void onRewardVideoAutoLoaded(String placementId) {

            }

            @Override
            public void onRewardVideoAutoLoadFail(String placementId, AdError adError) {

            }
        });
    }
    //展示激励广告
    public static void showRewardedAd(Activity activity) {
        try {
            if (ATRewardVideoAutoAd.isAdReady(TOPON_REW_1)) {
                // Rewarded ads are also subject to the daily cap and to the cool-down started by
                // an earlier reward.
                if (isShowAds()) {
                    ATRewardVideoAutoAd.show(activity, TOPON_REW_1, "", new ATRewardVideoAutoEventListener() {
                        @Override
                        public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                            // Rewarded ads are counted when playback starts, even if no reward
                            // follows.
                            adsData.dayCount += 1;
                            saveAdsData(adsData);
                        }

                        @Override
                        public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {

                        }

                        @Override
                        public void onRewardedVideoAdPlayFailed(AdError error, ATAdInfo entity) {

                        }

                        @Override
                        public void onRewardedVideoAdClosed(ATAdInfo entity) {

                        }

                        @Override
                        public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {

                        }

                        @Override
                        public void onReward(ATAdInfo entity) {
                            // Starts the 30-minute window during which isShowAds refuses every ad,
                            // interstitial or rewarded.
                            adsData.freeTime = System.currentTimeMillis();
                            saveAdsData(adsData);
                        }
                    });
                }
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

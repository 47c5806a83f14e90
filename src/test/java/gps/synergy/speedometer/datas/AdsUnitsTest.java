/*
 * Robolectric tests of the ad state that AdsUnits stores and of when an interstitial or rewarded
 * ad shows. Each test starts with no loaded placements and a freshly initialised ad manager. It
 * writes a chosen state with store and reads the outcome back through getAdsData. The stored day
 * is in yyyyMMdd form, which today() reproduces.
 */
package gps.synergy.speedometer.datas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.anythink.interstitial.api.ATInterstitialAutoAd;
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsUnitsTest {
    /**
     * Milliseconds in a minute, on the same scale as System.currentTimeMillis used for freeTime.
     */
    private static final long MINUTE = 60 * 1000;

    private Activity activity;

    /** The ad SDK keeps its loaded placements for the whole process; each test starts with none. */
    @Before
    public void setUp() throws Exception {
        // The placement sets are static, so without clearing them a load in one test would make
        // isAdReady true in the next.
        for (Class<?> ad : new Class<?>[]{ATInterstitialAutoAd.class, ATRewardVideoAutoAd.class}) {
            Field loaded = ad.getDeclaredField("loaded");
            loaded.setAccessible(true);
            ((Set<?>) loaded.get(null)).clear();
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Initialising writes a fresh ADS_DATA, which the first test checks.
        AdsUnits.initAdsManager(activity);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static void store(String day, int dayCount, long freeTime) {
        AdsData data = new AdsData();
        data.day = day;
        data.dayCount = dayCount;
        data.freeTime = freeTime;
        AdsUnits.saveAdsData(data);
    }

    private void showInterstitial() {
        // Loads first, since a show does nothing for a placement that is not ready.
        AdsUnits.loadInterstitialAd(activity);
        AdsUnits.showInterstitialAd(activity);
    }

    @Test
    public void adStateStartsFreshWhenMissingOrUnreadable() {
        // After init, the stored state equals a default AdsData serialised by Gson.
        assertEquals(new Gson().toJson(new AdsData()), SpDatas.get(activity, "ADS_DATA", ""));

        // Unparseable JSON is replaced: getAdsData returns the defaults and writes them back.
        SpDatas.save(activity, "ADS_DATA", "{broken");
        AdsData data = AdsUnits.getAdsData();
        assertNull(data.day);
        assertEquals(0, data.dayCount);
        assertEquals(new Gson().toJson(new AdsData()), SpDatas.get(activity, "ADS_DATA", ""));
    }

    @Test
    public void interstitialKeepsTheDailyLimitAndTheFreeTime() {
        // With ten shows already today, the interstitial is refused and the count stays at 10.
        store(today(), 10, 0);
        showInterstitial();
        assertEquals(10, AdsUnits.getAdsData().dayCount);

        // A past day resets the count, so this show makes it 1 and stamps today.
        store("20000101", 10, 0);
        showInterstitial();
        AdsData data = AdsUnits.getAdsData();
        assertEquals(today(), data.day);
        assertEquals(1, data.dayCount);

        // A free period that began 29 minutes ago still blocks the show.
        store(today(), 0, System.currentTimeMillis() - 29 * MINUTE);
        showInterstitial();
        assertEquals(0, AdsUnits.getAdsData().dayCount);
    }

    @Test
    public void interstitialBeforeAnyLoadDoesNothing() {
        // No load has run, so nothing is ready and nothing is counted.
        AdsUnits.showInterstitialAd(activity);

        assertEquals(0, AdsUnits.getAdsData().dayCount);
    }

    @Test
    public void rewardedAdNeedsALoadAndHoldsItselfOffAfterTheReward() {
        // Not ready until loadRewardedAd has run.
        assertFalse(AdsUnits.isAdReadyRewardedAd());
        AdsUnits.loadRewardedAd(activity);
        assertTrue(AdsUnits.isAdReadyRewardedAd());

        long before = System.currentTimeMillis();
        // The reward raises the count and sets freeTime to the reward's time or later.
        AdsUnits.showRewardedAd(activity);
        AdsData data = AdsUnits.getAdsData();
        assertEquals(1, data.dayCount);
        assertTrue(data.freeTime >= before);

        // A second show right after leaves the count at 1.
        AdsUnits.showRewardedAd(activity);
        assertEquals(1, AdsUnits.getAdsData().dayCount);
    }
}

/*
 * Robolectric tests that start MainActivity through the package's launch intent. They check what
 * the dial draws after simulated GPS fixes and menu choices. launch fills the shared controller,
 * activity and inflated menu, so each test calls it first. fix moves the main looper's clock and
 * delivers a location. draw lets time pass and records the dial's canvas, from which drawnTexts
 * and background read the text and fill colour. Ad effects are read from the day count that
 * AdsUnits stores.
 */
package gps.synergy.speedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import gps.synergy.speedometer.datas.AdsUnits;
import gps.synergy.speedometer.datas.SpDatas;
import gps.synergy.speedometer.diy.SpeedometerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test starts the app as the launcher does and works it through the dial, the GPS and the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * A RoboMenu filled by onCreateOptionsMenu, so select can look items up by id without an
     * action bar.
     */
    private Menu menu;

    private void launch(boolean locationGranted) {
        // The grant must come before building, because onCreate checks the permission only once. A
        // later grant would leave updates unstarted and a request pending.
        if (locationGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the manifest's launcher entry is this activity, so the test starts what
        // the launcher would.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start, resume and visible, which gives the dial the laid-out size
        // that draw needs.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
    }

    private View dial() {
        // setContentView places the dial as the first child of the content frame.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private LocationManager locationManager() {
        return activity.getSystemService(LocationManager.class);
    }

    /** A fix a second after the last, as the updates are asked for. */
    private void fix(float metresPerSecond) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setSpeed(metresPerSecond);
        // Stamps the fix with the advanced clock so it counts as current.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
        // Runs queued main-thread work so setSpeed has taken effect before the test draws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void select(int itemId) {
        activity.onOptionsItemSelected(menu.findItem(itemId));
    }

    /** Lets the pointer's animation end, then draws the dial. */
    private ShadowCanvas draw() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The bitmap takes the dial's laid-out width and height, which must be above zero for
        // createBitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(dial().getWidth(), dial().getHeight(), Bitmap.Config.ARGB_8888));
        dial().draw(canvas);
        return shadowOf(canvas);
    }

    private List<String> drawnTexts() {
        ShadowCanvas canvas = draw();
        List<String> texts = new ArrayList<>();
        // Collects every drawText call in order, scale labels and readouts alike.
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    private boolean background(int color) {
        // Matches the shadow canvas log entry for a fill with that colour. The int is written in
        // decimal, so Color.RED is matched as its signed value.
        return draw().getDescription().contains("draw color " + color);
    }

    private int shownAds() {
        // Reads the stored day count, which both interstitial and rewarded shows raise.
        return AdsUnits.getAdsData().dayCount;
    }

    @Test
    public void startShowsTheDialStoresTheAdStateAndAsksForLocation() {
        launch(false);

        assertTrue(dial() instanceof SpeedometerView);
        // onCreate's initAdsManager has already written the ad state under ADS_DATA.
        assertNotEquals("", SpDatas.get(activity, "ADS_DATA", ""));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
    }

    @Test
    public void gpsFixShowsTheSpeedInKmhUntilTheActivityEnds() {
        launch(true);

        // 36 m/s is 129.6 km/h, drawn as 130. The ft/s readout is 36 × 3.281 ≈ 118.
        fix(36);
        List<String> texts = drawnTexts();
        assertTrue(texts.contains("130"));
        assertTrue(texts.contains("km/h"));
        assertTrue(texts.contains("≈ 118 ft/s"));

        // After destroy, no location listener may remain registered.
        controller.destroy();
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void permissionAnswerDecidesTheUpdates() {
        launch(false);
        // Reuses the code the activity sent, so the requestCode check passes.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};

        // A denial shows the notice and registers nothing.
        activity.onRequestPermissionsResult(requestCode, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.location_needed), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());

        // A later grant with the same code registers exactly one listener.
        activity.onRequestPermissionsResult(requestCode, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(locationManager()).getLocationUpdateListeners().size());
    }

    @Test
    public void switchingToMphShowsMphScaleAndAnInterstitial() {
        launch(true);

        // The switch comes before the fix. 129.6 km/h ÷ 1.609 ≈ 80.5 mph, drawn as 81. The mph
        // scale's labels reach 160 but not 180, and the ft/s readout is unchanged. The switch also
        // counts one interstitial.
        select(R.id.switch_unit);
        fix(36);
        List<String> texts = drawnTexts();
        assertTrue(texts.contains("mph"));
        assertTrue(texts.contains("81"));
        assertTrue(texts.contains("160"));
        assertFalse(texts.contains("180"));
        assertTrue(texts.contains("≈ 118 ft/s"));
        assertEquals(1, shownAds());
    }

    @Test
    public void maxCircleKeepsEachUnitsOwnHighestSpeed() {
        launch(true);

        // 130 km/h is recorded as the km/h maximum. Then 10 m/s = 36 km/h ≈ 22.4 mph becomes the
        // mph maximum. Switching back shows the km/h maximum again, not a conversion of the mph
        // one.
        fix(36);
        select(R.id.switch_unit);
        fix(10);
        assertTrue(drawnTexts().contains("22 mph"));

        select(R.id.switch_unit);
        assertTrue(drawnTexts().contains("130 km/h"));
    }

    @Test
    public void overspeedTurnsTheDialRedAboveTheLimitThatTheMenuSets() {
        launch(true);

        // The default limit lies below 129.6 km/h, so the first fix turns the dial red.
        fix(36);
        assertTrue(background(Color.RED));

        // With the limit raised to 140 km/h, the same 129.6 km/h stays black.
        setLimit("140");
        fix(36);
        assertTrue(background(Color.BLACK));

        // Empty input keeps 140. Then 40 m/s = 144 km/h is above it, so the dial is red again.
        setLimit("");
        assertEquals(activity.getString(R.string.limit_unchanged), ShadowToast.getTextOfLatestToast());
        fix(40);
        assertTrue(background(Color.RED));

        // Turning the warning off keeps the dial black at 144 km/h.
        select(R.id.overspeed_warning);
        fix(40);
        assertTrue(background(Color.BLACK));
    }

    private void setLimit(String text) {
        // Drives the real dialog: find it, type into its EditText, press OK, then run the click's
        // main-thread work.
        select(R.id.overspeed_limit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardedAdFromTheMenuKeepsTheInterstitialAway() {
        launch(true);

        // The rewarded show counts once. The unit switch after it adds no interstitial.
        select(R.id.no_ads);
        assertEquals(1, shownAds());

        select(R.id.switch_unit);
        assertEquals(1, shownAds());
    }
}

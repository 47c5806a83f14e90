/*
 * Shows a full-screen speed dial and drives it from GPS fixes, the options menu and the ad helper.
 * onCreate builds the view and starts both ad loads. If fine location is already granted it starts
 * GPS updates; otherwise it asks, and the permission answer either starts updates or shows a
 * notice. Each fix reaches the dial through a single listener, which onDestroy unregisters. The
 * chosen unit is held here as well as pushed into the view, so the unit toggle and the limit
 * dialog both read it.
 */
package gps.synergy.speedometer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import gps.synergy.speedometer.datas.AdsUnits;
import gps.synergy.speedometer.diy.SpeedometerView;

/**
 * The start: shows the dial, feeds it the GPS speed and loads the ads.
 */
public class MainActivity extends Activity {
    /**
     * Request code checked in onRequestPermissionsResult, so answers to any other request are
     * ignored.
     */
    private static final int REQUEST_LOCATION = 1;

    private SpeedometerView speedometerView;
    /**
     * Starts as km/h. Each unit toggle flips it and pushes it to the view, and the limit dialog
     * reads it to title itself and to pick the setter.
     */
    private SpeedometerView.Unit unit = SpeedometerView.Unit.KMH;
    private LocationManager locationManager;
    /**
     * The same instance is registered and later removed, so removeUpdates finds it. Only speed is
     * used: a fix of 36 m/s becomes 36 × 3.6 = 129.6 km/h on the dial.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Location gives m/s, the view takes km/h
            speedometerView.setSpeed(location.getSpeed() * 3.6f);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code with no attributes and set as the whole content view. The listener and the
        // menu both use this field, so it is set before updates can start.
        speedometerView = new SpeedometerView(this, null);
        setContentView(speedometerView);

        // The ad manager is initialised before either load. Loading the rewarded ad is what lets
        // the no-ads item find it ready.
        AdsUnits.initAdsManager(this);
        AdsUnits.loadInterstitialAd(this);
        AdsUnits.loadRewardedAd(this);

        // Fetched before the permission check because onDestroy calls removeUpdates on it even
        // when updates never started.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
    }

    private void startLocationUpdates() {
        // GPS only, at most one fix per 1000 ms, with a minimum distance of 0 so a standing device
        // still refreshes the speed.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_LOCATION) {
            return;
        }
        // An empty result counts as a denial, as does any answer other than granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        } else {
            Toast.makeText(this, R.string.location_needed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener so no fix reaches the dial after the activity is gone.
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every handled id returns true; unknown ids fall through to the superclass.
        int id = item.getItemId();
        if (id == R.id.switch_unit) {
            // Flips between the two units. AdsUnits decides whether the interstitial after each
            // switch really shows.
            unit = unit == SpeedometerView.Unit.KMH ? SpeedometerView.Unit.MPH : SpeedometerView.Unit.KMH;
            speedometerView.setUnit(unit);
            AdsUnits.showInterstitialAd(this);
        } else if (id == R.id.overspeed_warning) {
            // The item's checked flag is flipped by hand and is the only record of whether the
            // warning is on. Its new value goes straight to the view.
            item.setChecked(!item.isChecked());
            speedometerView.setOverspeedEnabled(item.isChecked());
        } else if (id == R.id.overspeed_limit) {
            showOverspeedLimitDialog();
        } else if (id == R.id.no_ads) {
            // The rewarded ad is shown only when it is loaded; otherwise a short notice appears.
            if (AdsUnits.isAdReadyRewardedAd()) {
                AdsUnits.showRewardedAd(this);
            } else {
                Toast.makeText(this, R.string.ad_not_ready, Toast.LENGTH_SHORT).show();
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    // The limit is entered in the unit shown
    private void showOverspeedLimitDialog() {
        // Digits only. The empty case is caught before parsing and leaves the limit unchanged.
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.overspeed_limit_in, unit == SpeedometerView.Unit.KMH ? "km/h" : "mph"))
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String text = input.getText().toString();
                    if (text.isEmpty()) {
                        Toast.makeText(this, R.string.limit_unchanged, Toast.LENGTH_SHORT).show();
                    } else if (unit == SpeedometerView.Unit.KMH) {
                        speedometerView.setOverspeedLimitKmh(Float.parseFloat(text));
                    } else {
                        speedometerView.setOverspeedLimitMph(Float.parseFloat(text));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}

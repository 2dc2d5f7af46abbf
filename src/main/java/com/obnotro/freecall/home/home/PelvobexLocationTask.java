/*
 * Finds the device's most accurate last-known position and keeps it as latitude and longitude
 * strings, with a copy saved in KeyValueStore. getLocation asks every provider for its last fix
 * and keeps the one with the smallest accuracy radius. It saves that fix when one is found and
 * otherwise reloads the saved pair.
 */
package com.obnotro.freecall.home.home;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import app.fileutil.KeyValueStore;

import java.util.List;

public class PelvobexLocationTask {

    private static final String LOG_TAG = "morgan";

    public String latitude;

    public String longitude;

    public void getLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = lm.getAllProviders();
        if (providers == null) {
            return;
        }
        Location bestLocation = null;
        for (String provider : providers) {

            Location l = lm.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // A lower getAccuracy value is a tighter radius in meters, so a 12m fix replaces a 40m
            // one.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }

        if (bestLocation != null) {
            latitude = String.valueOf(bestLocation.getLatitude());
            longitude = String.valueOf(bestLocation.getLongitude());
        }

        // The fields keep values from earlier calls on this instance, so a call that finds no fix
        // re-saves the older pair; with nothing saved, both become empty strings.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            latitude = KeyValueStore.getString("latitude", "");
            longitude = KeyValueStore.getString("longitude", "");
        } else {
            KeyValueStore.put("latitude", latitude);
            KeyValueStore.put("longitude", longitude);
        }
    }
}

/*
 * Finds the device location only when fine-location permission is granted. It picks the best
 * enabled provider for a coarse, low-power request, saves the last known fix, and then listens for
 * every update. Each non-null fix is written to Contants.lat and Contants.lng, and ILocation is
 * told the text "lat,lng". removeLocationUpdates unregisters the same listener that
 * requestLocation registered.
 */
package com.garsavel.mobile.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.garsavel.mobile.app.Contants;

public class LocationUtil {
    private Context context;
    ILocation ilocation;

    public LocationUtil(Context context, ILocation l) {
        this.context = context;
        ilocation = l;
    }

    public void requestLocation() {
        // Without fine permission nothing happens and the callback is never invoked.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            String bestLocationProvider = locationManager.getBestProvider(getCriteria(), true);
            // no provider is returned when every location provider is switched off
            if (bestLocationProvider != null) {
                Location lastKnownLocation = locationManager.getLastKnownLocation(bestLocationProvider);

                saveLocation(lastKnownLocation);
                // Zero minimum time and distance ask for every update the provider delivers.
                locationManager.requestLocationUpdates(bestLocationProvider, 0, 0, locationListener);
            }
            // This check only logs; updates stay registered through whatever provider was chosen.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Log.e("location", "location error: 未打开位置开关，可能导致定位失败或定位不准");
            }
        }
    }

    /**
     * Stops the updates that requestLocation asked for, so the listener no longer holds the context.
     */
    public void removeLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Stays null until requestLocation runs with permission, which is why removeLocationUpdates
     * checks it.
     */
    LocationManager locationManager;
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            saveLocation(location);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
            // Either fine or coarse permission is enough here, so the new provider's last fix can
            // be saved straight away.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Location l = locationManager.getLastKnownLocation(s);
                saveLocation(l);
            }
        }


        @Override
        public void onProviderDisabled(String s) {
            // saveLocation ignores null, so the stored coordinates keep their last value when a
            // provider is turned off.
            saveLocation(null);
        }
    };

    /**
     * Asks for coarse accuracy at low power with no speed, bearing or altitude and no cost, and
     * getBestProvider matches these against enabled providers only.
     */
    private Criteria getCriteria() {
        Criteria c = new Criteria();
        c.setAccuracy(Criteria.ACCURACY_COARSE);
        c.setSpeedRequired(false);
        c.setCostAllowed(false);
        c.setBearingRequired(false);
        c.setAltitudeRequired(false);
        c.setPowerRequirement(Criteria.POWER_LOW);
        return c;
    }


    /**
     * A null fix is skipped; otherwise, for example, lat 30.5 and lng 114.3 are reported as
     * "30.5,114.3".
     */
    private void saveLocation(Location location) {
        if (location != null) {
            Contants.lat = location.getLatitude();
            Contants.lng = location.getLongitude();
            if (ilocation != null) {
                ilocation.onSuccess(Contants.lat + "," + Contants.lng);
            }
        }
    }

    public interface ILocation {
        void onSuccess(String location);
    }

}

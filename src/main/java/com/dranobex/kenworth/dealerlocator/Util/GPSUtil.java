package com.dranobex.kenworth.dealerlocator.Util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;

public class GPSUtil {

    public interface MyCallbackInterface {
        void onLocationUpdate(Location location);
    }

    private Context context;

    private MyCallbackInterface callback;

    /**
     * The location is handed to the callback only when ACCESS_FINE_LOCATION is already granted.
     * Otherwise it is asked for, and the activity's onRequestPermissionsResult calls GetLocation()
     * under MY_PERMISSIONS_REQUEST_LOCATIONS_FINE.
     */
    public GPSUtil(Context context, Activity thisActivity, MyCallbackInterface callback) {
        this.context = context;
        this.callback = callback;

        if (ActivityCompat.checkSelfPermission(context,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(thisActivity,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    GlobalConstants.MY_PERMISSIONS_REQUEST_LOCATIONS_FINE);
        } else {
            GetLocation();
        }
    }

    /**
     * Hands the last known GPS fix to the callback, or the next one when there is none yet.
     */
    @SuppressLint("MissingPermission")
    public void GetLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            callback.onLocationUpdate(location);
        } else {
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    callback.onLocationUpdate(location);
                }
            }, Looper.getMainLooper());
        }
    }
}

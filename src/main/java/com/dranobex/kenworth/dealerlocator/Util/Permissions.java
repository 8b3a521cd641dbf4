package com.dranobex.kenworth.dealerlocator.Util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

public class Permissions {

    public interface MyCallbackInterface {
        void onPermissionComplete();
    }

    public MyCallbackInterface callback = null;

    /**
     * The callback fires only when CALL_PHONE is already granted. Otherwise any result goes to the
     * activity's onRequestPermissionsResult under MY_PERMISSIONS_REQUEST_CALL.
     */
    public Permissions(Context context, Activity thisActivity, MyCallbackInterface callback) {
        this.callback = callback;

        // Here, thisActivity is the current activity
        if (ActivityCompat.checkSelfPermission(context,
                android.Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(thisActivity,
                    android.Manifest.permission.CALL_PHONE)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                Toast.makeText(context, "We need your permission to make a call.", Toast.LENGTH_SHORT).show();

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(thisActivity,
                        new String[]{android.Manifest.permission.CALL_PHONE},
                        GlobalConstants.MY_PERMISSIONS_REQUEST_CALL);
            }
        } else {
            // Runs before the constructor returns, so callback must be non-null whenever the
            // permission is already granted.
            callback.onPermissionComplete();
        }
    }
}

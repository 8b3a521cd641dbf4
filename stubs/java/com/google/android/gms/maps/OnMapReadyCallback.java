/* Stand-in for Google Maps, which draws on Google Play services (see README): only the members the app calls. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

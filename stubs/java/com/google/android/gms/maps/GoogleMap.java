/* Stand-in for Google Maps, which draws on Google Play services (see README): only the members the app calls. */
package com.google.android.gms.maps;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final LinearLayout view;
    private int markerCount;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0));
    private OnCameraChangeListener cameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private View infoWindow;

    GoogleMap(LinearLayout view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker("m" + markerCount++);
        TextView pin = new TextView(view.getContext());
        pin.setText(options.getTitle());
        // A marker without an icon throws here, unlike Google Maps, which draws its default pin.
        pin.setCompoundDrawablesWithIntrinsicBounds(options.getIcon().resourceId, 0, 0, 0);
        pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoWindow(marker);
            }
        });
        view.addView(pin);
        return marker;
    }

    private void showInfoWindow(final Marker marker) {
        view.removeView(infoWindow);
        // With no adapter set, a tap throws here, unlike Google Maps, which shows its default info
        // window.
        infoWindow = infoWindowAdapter.getInfoWindow(marker);
        if (infoWindow == null) {
            // If both adapter methods give null, the next line throws, where Google Maps falls
            // back to its default window.
            infoWindow = infoWindowAdapter.getInfoContents(marker);
        }
        infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        view.addView(infoWindow);
    }

    /** Moves at once to the centre of the update's bounds, and reports the change once it is shown. */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.bounds.getCenter());
        view.post(new Runnable() {
            @Override
            public void run() {
                cameraChanged();
            }
        });
    }

    void cameraChanged() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.infoWindowClickListener = listener;
    }
}

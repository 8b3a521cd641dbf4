/*
 * Shows the dealers handed over by the search screen as markers on a map and opens a dealer's
 * detail screen when its info window is tapped. onCreate sets up a custom action bar, reads the
 * dealer list from the intent extras and starts the asynchronous map setup. Once the map is ready,
 * addMapMarkers creates one marker per dealer and records each marker id in mapTable. The info
 * window adapter and the click listener both look dealers up through that table, so markers must
 * be added before either can find data. A camera listener that removes itself fits the view to all
 * dealers once.
 */
package com.dranobex.kenworth.dealerlocator;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapActivity extends Activity {

    GoogleMap map;
    /**
     * Filled from the "DEALERS" extra in onCreate; both marker creation and the fit-to-bounds zoom
     * walk this list.
     */
    List<DealerModel> dealers;
    /**
     * Maps a marker id to the dealer it was created for; written in addMapMarkers and read by the
     * info window adapter and the info window click listener.
     */
    Map<String, DealerModel> mapTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map);

        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);

        View mCustomView = mInflater.inflate(R.layout.map_actionbar, null);
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);

        //RETRIEVE user search results from previous activity
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        dealers = extras.getParcelableArrayList("DEALERS");

        // Created before setUpMapIfNeeded so the table exists by the time the map-ready callback
        // fills it.
        this.mapTable = new HashMap<String, DealerModel>();
        setUpMapIfNeeded();

    }

    /**
     * getInfoWindow returns null, so the map keeps its default window frame and asks
     * getInfoContents for the inner view.
     */
    private class DealerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private final View view;


        DealerInfoWindowAdapter() {
            // Inflated once per adapter and refilled every time a window opens, instead of
            // inflating a new view per marker.
            this.view = getLayoutInflater().inflate(R.layout.info_window, null);

        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {

            TextView tvLocationName = this.view.findViewById(R.id.location_name);
            TextView tvAddress = this.view.findViewById(R.id.addressLine);
            TextView tvCityStateZip = this.view.findViewById(R.id.citystateLine);
            TextView tvPhone = this.view.findViewById(R.id.phoneLine);

            // The key is the marker id that addMapMarkers stored when it created this marker.
            DealerModel data = mapTable.get(marker.getId());
            tvLocationName.setText(data.getName());
            tvAddress.setText(data.getAddress1());

            // For example city "Dallas", state "TX", zip "75201" and country "USA" give "Dallas,
            // TX 75201, USA".
            String cityStateZip = String.format("%s, %s %s, %s", data.getCity(), data.getState(), data.getZipCode(), data.getCountry());

            tvCityStateZip.setText(cityStateZip);
            tvPhone.setText(String.format("Phone: %s", data.getPhone()));


            return this.view;
        }
    }

    private void setUpMapIfNeeded() {

        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);

        // The callback runs only once the map is available, so markers, listeners and the adapter
        // are all set up inside it.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;

                if (map != null) {
                    addMapMarkers();

                    // Fires on the first camera change after the map is ready and is used to run
                    // the fit-to-bounds zoom a single time.
                    map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                        @Override
                        public void onCameraChange(CameraPosition arg0) {
                            // Zoom once to fit all dealers, then stop listening
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            // Every dealer's position is added to the bounds; when opened from the
                            // search screen the list holds at least one dealer, which build()
                            // needs.
                            for (DealerModel dealer : dealers) {

                                builder.include(new LatLng(dealer.getLatitude(), dealer.getLongitude()));
                            }

                            LatLngBounds bounds = builder.build();

                            // The 5 is the padding in pixels kept between the bounds and the map
                            // edges.
                            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));

                            // Removing the listener makes the fit happen once; otherwise the
                            // zoom's own camera change and every later pan or zoom by the user
                            // would snap the view back.
                            map.setOnCameraChangeListener(null);

                        }
                    });

                    map.setInfoWindowAdapter(new DealerInfoWindowAdapter());
                    map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            // Sends the dealer to DetailActivity under "DEALER", the same key the
                            // search list uses.
                            DealerModel data = mapTable.get(marker.getId());

                            Intent intent = new Intent(MapActivity.this, DetailActivity.class);
                            intent.putExtra("DEALER", data);
                            startActivity(intent);
                        }
                    });

                }
            }
        });
    }

    private void addMapMarkers() {

        for (DealerModel dealer : dealers) {
            // An anchor of (0, 1) puts the icon's bottom-left corner on the dealer's position.
            Marker marker = map.addMarker(new MarkerOptions()
                    .anchor(0.0f, 1.0f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pointer))
                    .title(dealer.getName())
                    .position(new LatLng(dealer.getLatitude(), dealer.getLongitude())));

            // The check keeps the first dealer stored for a given marker id.
            if (!mapTable.containsKey(marker.getId())) {
                mapTable.put(marker.getId(), dealer);
            }

        }
    }


    /**
     * Acts like the system back key, returning to the previous screen.
     */
    public void backButtonClick(View view) {
        super.onBackPressed();
    }

}

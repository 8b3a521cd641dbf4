/*
 * Lists dealers, either the saved favorites or all stored "K" division dealers within a radius of
 * a search point sorted nearest first, and opens detail, map, directions or phone actions for
 * them. onCreate reads the search point, radius and search type from the intent, wires list taps
 * to the detail screen and starts UpdateTask. That task queries in the background and fills the
 * list on the UI thread, showing the empty view when nothing comes back. The map button forwards
 * the listed dealers to MapActivity. AskMapPermissions and AskCallPermissions keep their helper in
 * a field so onRequestPermissionsResult can resume it after the system permission dialog answers.
 */
package com.dranobex.kenworth.dealerlocator;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dranobex.kenworth.dealerlocator.Util.GPSUtil;
import com.dranobex.kenworth.dealerlocator.Util.GlobalConstants;
import com.dranobex.kenworth.dealerlocator.Util.Permissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private ListView listview;
    private DealerTableAdapter adapter;

    private List<Dealer> dealerData;
    private double latitude;
    private double longitude;
    /**
     * Miles: distances are computed with DistanceType.Miles and compared directly with this value
     * in filterByRadius.
     */
    private int radius;
    /**
     * "FAVORITES" selects the saved favorites; any other value runs the radius search. A null
     * value makes doInBackground throw, which ends as the empty view.
     */
    private String searchType;


    private ProgressDialog progressDialog;

    GPSUtil locationUtil;
    Permissions permission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_searchresults);

        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);

        View mCustomView = mInflater.inflate(R.layout.actionbar, null);
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);


        Intent intent = getIntent();
        // Missing extras fall back to 0.0 for both coordinates and 100 for the radius.
        latitude = intent.getDoubleExtra("SEARCH_LATITUDE", 0.0);
        longitude = intent.getDoubleExtra("SEARCH_LONGITUDE", 0.0);
        radius = intent.getIntExtra("SEARCH_RADIUS", 100);
        searchType = intent.getStringExtra("SEARCH_TYPE");

        try {
            listview = findViewById(R.id.listView);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Items are Dealer because the adapter is built from the List<Dealer> that
                    // UpdateTask returns.
                    Dealer dealer = (Dealer) parent.getItemAtPosition(position);

                    Intent intent = new Intent(SearchActivity.this, DetailActivity.class);
                    intent.putExtra("DEALER", dealer.ConvertToDealerModel());
                    startActivity(intent);

                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Dismissed in onPostExecute whether or not the query found anything.
        progressDialog = ProgressDialog.show(SearchActivity.this, "", "Loading...");
        new UpdateTask().execute();
    }

    /**
     * Reads the dealers back from the list view, so the result matches what is shown; before
     * UpdateTask finishes there is no adapter and the list is empty.
     */
    public ArrayList<DealerModel> getDealersFromSearchResults() {
        ArrayList<DealerModel> dealers = new ArrayList<DealerModel>();
        Dealer dealer = null;
        for (int i = 0; i < listview.getCount(); i++) {
            dealer = (Dealer) listview.getItemAtPosition(i);
            dealers.add(dealer.ConvertToDealerModel());

        }

        return dealers;
    }


    public void backButtonClick(View view) {
        super.onBackPressed();
    }

    public void mapButtonClick(View view) {

        // The count is 0 when the search found nothing or has not finished; MapActivity also needs
        // at least one dealer to fit its camera bounds.
        if (listview.getCount() > 0) {
            Intent i = new Intent(SearchActivity.this, MapActivity.class);
            i.putExtra("DEALERS", getDealersFromSearchResults());

            startActivity(i);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("There are no results to view on map.");
            builder.setPositiveButton("OK", null);
            builder.show();
        }

    }

    public class UpdateTask extends AsyncTask<Void, Void, List<Dealer>> {
        @Override
        protected List<Dealer> doInBackground(Void... voids) {
            // Any exception during the query becomes a null result, which onPostExecute handles
            // like an empty list.
            try {
                List<Dealer> sortedData = null;

                if (searchType.equals("FAVORITES")) {
                    sortedData = listFavoriteDealers();
                } else {
                    sortedData = sortByDistance(latitude, longitude, radius);
                }
                return sortedData;
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Dealer> result) {
            if (result != null) {
                // The last argument tells the adapter whether it is showing favorites.
                adapter = new DealerTableAdapter(SearchActivity.this, R.layout.list_item, result, searchType.equals("FAVORITES"));
                listview.setAdapter(adapter);
            }

            // The empty view appears for both a failed query (null) and a query with no matches.
            if (result == null || (result != null && result.isEmpty())) {
                View empty = findViewById(R.id.empty);
                empty.setVisibility(View.VISIBLE);
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Orders dealers by ascending distance, so 3.2 miles sorts before 10.5 miles; distances must
     * be set before sorting.
     */
    static class DealerComparator implements Comparator<Dealer> {
        @Override
        public int compare(Dealer x, Dealer y) {
            return Double.compare(x.getDistance(), y.getDistance());
        }
    }


    private List<Dealer> listFavoriteDealers() {

        // Every stored favorite is loaded and its dealer added in stored order; favorites get no
        // distance and are not sorted.
        List<Favorite> favorites = Favorite.listAll(Favorite.class);

        List<Dealer> dealers = new ArrayList<Dealer>();
        for (Favorite favorite : favorites) {
            dealers.add(favorite.dealer);
        }

        return dealers;
    }

    private List<Dealer> sortByDistance(double latitude, double longitude, int radius) {

        // Only dealers whose division code is "K" are considered.
        List<Dealer> dealers = Dealer.find(Dealer.class, "division_code = ?", "K");

        for (Dealer dealer : dealers) {
            Coordinates coord = new Coordinates();
            coord.setLatitude(dealer.latitude);
            coord.setLongitude(dealer.longitude);

            // The distance must be stored on each dealer before the sort and the radius filter,
            // since both read getDistance.
            dealer.setDistance(coord.DistanceTo(latitude, longitude, DistanceType.Miles));
        }

        // Sorting before filtering keeps the result nearest first, because the filter preserves
        // order: distances 12, 150, 40 with radius 100 sort to 12, 40, 150 and filter to 12, 40.
        Collections.sort(dealers, new DealerComparator());

        return filterByRadius(dealers, radius);
    }

    private List<Dealer> filterByRadius(List<Dealer> source, int radius) {
        List<Dealer> results = new ArrayList<Dealer>();

        for (Dealer item : source
                ) {
            // Inclusive: a dealer exactly 100 miles away is kept when the radius is 100.
            if (item.getDistance() <= radius) {
                results.add(item);
            }
        }

        return results;
    }

    public void AskMapPermissions(final Dealer dealer) {

        // Stored in locationUtil so onRequestPermissionsResult can call GetLocation on it once
        // location permission is granted.
        locationUtil = new GPSUtil(SearchActivity.this, SearchActivity.this, new GPSUtil.MyCallbackInterface() {
            @Override
            public void onLocationUpdate(Location location) {

                // With no location fix nothing happens and no message is shown.
                if (location != null) {

                    // Builds a directions URL with the current position as origin and the
                    // URI-encoded dealer address as destination.
                    String stringuri = "https://www.google.com/maps/dir/?api=1&origin=" + location.getLatitude() + "," + location.getLongitude() + "&destination=" + Uri.encode(String.format("%s, %s, %s %s, %s", dealer.getAddress1(), dealer.getCity(), dealer.getState(), dealer.getZipCode(), dealer.getCountry()));
                    Uri gmmIntentUri = Uri.parse(stringuri);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

                    // Verify that the intent will resolve to an activity
                    if (mapIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(mapIntent);
                    } else {

                        Toast.makeText(getApplicationContext(), "Could not open map.", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
        );

    }

    public void AskCallPermissions(final Dealer dealer) {
        // Stored in permission so onRequestPermissionsResult can run the same callback after the
        // call permission is granted.
        permission = new Permissions(SearchActivity.this, SearchActivity.this, new Permissions.MyCallbackInterface() {
            @Override
            public void onPermissionComplete() {
                // ACTION_CALL places the call directly rather than opening the dialer, which
                // requires the phone call permission.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + dealer.phone));
                startActivity(callIntent);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // A denied or cancelled request falls through both checks and leaves the pending action
        // undone.
        switch (requestCode) {

            case GlobalConstants.MY_PERMISSIONS_REQUEST_LOCATIONS_FINE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    locationUtil.GetLocation();
                }
            }
            break;

            case GlobalConstants.MY_PERMISSIONS_REQUEST_CALL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    permission.callback.onPermissionComplete();
                }
            }
            break;

        }
    }


}

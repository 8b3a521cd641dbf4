/*
 * Home screen that starts dealer searches and support actions. Address search and nearby search
 * both open SearchActivity with coordinates, a radius read from the radio group and a SEARCH_TYPE
 * tag; the favorites search passes only the tag. Location and call actions go through GPSUtil and
 * Permissions helpers kept in fields, so onRequestPermissionsResult can resume them once the user
 * grants access.
 */
package com.dranobex.kenworth.dealerlocator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dranobex.kenworth.dealerlocator.Util.GPSUtil;
import com.dranobex.kenworth.dealerlocator.Util.GlobalConstants;
import com.dranobex.kenworth.dealerlocator.Util.Permissions;

import java.io.IOException;
import java.util.List;

public class MainActivity extends Activity implements
        ActivityCompat.OnRequestPermissionsResultCallback {

    GPSUtil locationUtil;

    Permissions permission;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        RadioButton radio500 =  findViewById(R.id.miles500);

        // 500 miles is the preselected radius.
        radio500.setChecked(true);
    }

    /**
     * Requires locally stored "K" dealers before geocoding. With none, it sends the user to
     * SplashActivity instead. A geocoder I/O failure shows a message.
     */
    public void findDealers(View view) {

        Geocoder coder = new Geocoder(this);

        EditText searchField =  findViewById(R.id.searchText);

        // Only an exactly empty field is rejected; a field holding only spaces goes on to the
        // geocoder.
        if (searchField.getText().toString().equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Enter a search string");
            builder.setPositiveButton("OK", null);
            builder.show();
        } else {
            // Counts stored dealers with division code K, the code DealerLoader assigns.
            List<Dealer> dealersKW = Dealer.find(Dealer.class, "division_code = ? ", "K");
            if (dealersKW.size() > 0) {
                List<Address> address;
                try {
                    // Asks for at most one match and uses its coordinates; this call can block on
                    // network access.
                    address = coder.getFromLocationName(searchField.getText().toString(), 1);
                } catch (IOException e) {
                    Toast.makeText(this, "Could not look up that place, make sure you are connected to the internet.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // When the place is not found, the method ends without a message.
                if (address.size() > 0) {
                    double latitude = address.get(0).getLatitude();
                    double longitude = address.get(0).getLongitude();

                    Intent intent = new Intent(this, SearchActivity.class);
                    intent.putExtra("SEARCH_LATITUDE", latitude);
                    intent.putExtra("SEARCH_LONGITUDE", longitude);
                    intent.putExtra("SEARCH_RADIUS", getRadius());
                    intent.putExtra("SEARCH_TYPE", "FIND_DEALERS");

                    startActivity(intent);
                }
            } else {
                // Both the toast and SplashActivity are shown, and the search itself is abandoned.
                Toast.makeText(this, "No Dealers loaded, make sure you are connected to the internet.", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, SplashActivity.class));
            }
        }
    }

    public void findNearbyDealers(View view) {

        // A null location from the callback starts no search.
        locationUtil = new GPSUtil(this.getApplicationContext(), this,
                new GPSUtil.MyCallbackInterface() {
                    @Override
                    public void onLocationUpdate(Location location) {

                    if (location != null) {
                        Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                        intent.putExtra("SEARCH_LATITUDE", location.getLatitude());
                        intent.putExtra("SEARCH_LONGITUDE", location.getLongitude());
                        intent.putExtra("SEARCH_RADIUS", getRadius());
                        // FIND_NEARBY lets SearchActivity tell this search from an address search,
                        // which sends FIND_DEALERS.
                        intent.putExtra("SEARCH_TYPE", "FIND_NEARBY");

                        startActivity(intent);
                    }
                }
                }
        );
    }

    /**
     * Favorites need no position, so only the search type is sent.
     */
    public void findFavorites(View view) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("SEARCH_TYPE", "FAVORITES");
        startActivity(intent);
    }

    /**
     * Maps the label of the checked radio button to miles: matching the 500 or 300 label string
     * gives that value, and anything else, including no selection, gives 100. Example: a label
     * equal to miles_300_text returns 300.
     */
    private int getRadius() {
        int radius = 100;
        RadioGroup rb = findViewById(R.id.checkBoxLabels);
        // With nothing checked the id is -1, and findViewById returns null.
        RadioButton rad = findViewById(rb.getCheckedRadioButtonId());
        if (rad != null) {
            if (rad.getText().toString().equals(getString(R.string.miles_500_text))) {
                radius = 500;
            } else if (rad.getText().toString().equals(getString(R.string.miles_300_text))) {
                radius = 300;
            }
        }
        return radius;
    }

    /**
     * Logs a call analytics event for the Home page, then dials the fixed roadside number when the
     * Permissions callback fires.
     */
    public void callRoadSideAssist(final View view) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(view.getContext());
        Bundle bundle = new Bundle();
        bundle.putString("App", "SampleBrand");
        bundle.putString("Platform", "Android");
        bundle.putString("Page", "Home");
        mFirebaseAnalytics.logEvent("call", bundle);

        permission = new Permissions( view.getContext(), (Activity)view.getContext(), new Permissions.MyCallbackInterface() {
            @Override
            public void onPermissionComplete() {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:18005550100"));
                view.getContext().startActivity(intent);
            }
        });
    }

    public void openWebsite(View view) {
        // Opens the support site in whatever app handles web links.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://brand-support.example"));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {

        // A grant resumes the helper stored by the last location or call click; a denied or
        // cancelled request drops the action.
        switch (requestCode) {
            case GlobalConstants.MY_PERMISSIONS_REQUEST_LOCATIONS_FINE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationUtil.GetLocation();
                }
                break;

            case GlobalConstants.MY_PERMISSIONS_REQUEST_CALL:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permission.callback.onPermissionComplete();
                }
                break;
        }
    }
}

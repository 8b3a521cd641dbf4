/*
 * Shows one dealer handed over in the DEALER extra and offers directions, a phone call and a
 * favorite toggle. onCreate installs a custom action bar carrying the favorite button, marks it
 * selected if a stored Favorite has this dealer's id, and fills the address and phone views.
 * Directions and calling each create a helper whose permission request may answer later through
 * onRequestPermissionsResult. That method resumes the work through the helper kept in locationUtil
 * or permission, so those fields must be set before a result arrives.
 */
package com.dranobex.kenworth.dealerlocator;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dranobex.kenworth.dealerlocator.Util.GPSUtil;
import com.dranobex.kenworth.dealerlocator.Util.GlobalConstants;
import com.dranobex.kenworth.dealerlocator.Util.Permissions;

import java.util.List;

public class DetailActivity extends Activity implements
        ActivityCompat.OnRequestPermissionsResultCallback {

    protected DealerModel dealer;

    protected double originalLatitude;

    protected double originalLongitude;

    protected double originalRadius;

    private FirebaseAnalytics mFirebaseAnalytics;

    GPSUtil locationUtil;

    Permissions permission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail);

        ActionBar actionBar = getActionBar();

        // Hides the icon and title so only the custom view below shows in the action bar.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(this);

        View v = inflater.inflate(R.layout.detail_actionbar, null);

        actionBar.setCustomView(v);
        actionBar.setDisplayShowCustomEnabled(true);

        Intent detailIntent = getIntent();

        // Search context from the caller, defaulting to 0, 0 and 100 when absent.
        originalLatitude = detailIntent.getDoubleExtra("SEARCH_LATITUDE", 0);

        originalLongitude = detailIntent.getDoubleExtra("SEARCH_LONGITUDE", 0);

        originalRadius = detailIntent.getIntExtra("SEARCH_RADIUS", 100);

        Bundle b = getIntent().getExtras();

        // The rest of onCreate reads this dealer, so the DEALER extra is required.
        dealer = b.getParcelable("DEALER");

        Button favorite =  v.findViewById(R.id.favoriteButton);
        if (favorite != null) {
            // Each Favorite is compared by dealer id; any match selects the button.
            for(Favorite fav: Favorite.listAll(Favorite.class)) {
                if (fav.getDealer().getDealerId().equals(dealer.getDealerId())) {
                    favorite.setSelected(true);
                }
            }
        }

        TextView cityLine = findViewById(R.id.CityLine);
        TextView locationName = findViewById(R.id.location_name);
        TextView addressLine = findViewById(R.id.addressLine);
        TextView citystateLine = findViewById(R.id.citystateLine);
        Button callButton = findViewById(R.id.call);

        cityLine.setText(dealer.getCity());
        locationName.setText(dealer.getName());
        addressLine.setText(dealer.getAddress1());
        String cityStateZipCountry = String.format("%s, %s %s, %s",
                dealer.getCity(),dealer.getState(), dealer.getZipCode(), dealer.getCountry());
        citystateLine.setText(cityStateZipCountry);

        if (dealer.getPhone() == null) {
            // With no phone the call button is hidden but keeps its space; otherwise its label is
            // the formatted number, such as (800) 555-0100.
            callButton.setVisibility(View.INVISIBLE);
        } else {
            callButton.setText(dealer.getPhone().replaceFirst("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3"));
        }

    }

    /**
     * Asks GPSUtil for the device location; when one arrives, builds a maps directions URL from
     * the current coordinates to the encoded dealer address. A null location does nothing.
     */
    public void directionsButtonClick(final View view) {
        this.locationUtil = new GPSUtil( view.getContext(), (Activity)view.getContext(),
            new GPSUtil.MyCallbackInterface() {
                @Override
                public void onLocationUpdate(Location location) {
                if (location != null) {
                    // For a device at 42.37, -71.1 the origin parameter reads 42.37,-71.1.
                    String uri = "https://www.google.com/maps/dir/?api=1" + "&origin=" + location.getLatitude() + "," + location.getLongitude() + "&destination=" +
                            Uri.encode(String.format("%s, %s, %s %s, %s",
                                    dealer.getAddress1(), dealer.getCity(), dealer.getState(), dealer.getZipCode(), dealer.getCountry()));

                    Intent navIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    // Without an app able to view the URL, a toast is shown and no activity
                    // starts.
                    if (navIntent.resolveActivity(view.getContext().getPackageManager()) != null) {
                        view.getContext().startActivity(navIntent);
                    } else {
                        Toast.makeText(view.getContext(), "Could not open map." , Toast.LENGTH_SHORT).show();
                    }
                }
                }
            }
        );
    }

    /**
     * Logs a call analytics event for the Details page, then hands dialing to Permissions; its
     * callback places the call with the raw, unformatted phone number.
     */
    public void callButtonClick(final View view) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(view.getContext());
        Bundle bundle = new Bundle();
        bundle.putString("App", "SampleBrand");
        bundle.putString("Platform", "Android");
        bundle.putString("Page", "Details");
        mFirebaseAnalytics.logEvent("call", bundle);

        permission = new Permissions( view.getContext(), (Activity)view.getContext(), new Permissions.MyCallbackInterface() {
            @Override
            public void onPermissionComplete() {
                // ACTION_CALL dials without user confirmation and needs the call permission.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + dealer.getPhone()));
                view.getContext().startActivity(intent);
            }
        });
    }

    public void backButtonClick(View view) {
        super.onBackPressed();
    }

    /**
     * Toggles the favorite: deselecting deletes every Favorite with this dealer id, and selecting
     * saves one Favorite pointing at the stored Dealer row with that id.
     */
    public void favoriteButtonClick(View view) {
        if (view.isSelected()) {
            view.setSelected(false);
            for(Favorite fav: Favorite.listAll(Favorite.class)) {
                if (fav.getDealer().getDealerId().equals(dealer.getDealerId())) {
                    fav.delete();
                }
            }
        } else {
            view.setSelected(true);
            // Favorites reference the database row, not the parcelled copy, so a stored Dealer
            // must exist; if none matches, nothing is saved.
            List<Dealer> foundDealer = Dealer.find(Dealer.class, "dealer_Id = ?", dealer.getDealerId());
            if (!foundDealer.isEmpty()) {
                Favorite fav = new Favorite(this);
                fav.setDealer(foundDealer.get(0));
                fav.save();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {

        // A denied or cancelled request leaves the pending directions or call undone.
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

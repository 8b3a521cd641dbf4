/*
 * Robolectric tests of the three searches started from the home screen, the results list, its row
 * buttons and the map. The helpers here are shared with DetailJobsTest. store saves dealers,
 * setLocation and grantAsked play the device's location and permission answers, and results waits
 * for a SearchActivity to list its dealers. The CambridgeGeocoder shadow turns every typed place
 * into Cambridge, MA, and dealer distances follow from that point. Each test stores dealers,
 * presses buttons by their shown text, then reads the started intent and rows built from the
 * adapter.
 */
package com.dranobex.kenworth.dealerlocator;

import static com.dranobex.kenworth.dealerlocator.AppLauncher.find;
import static com.dranobex.kenworth.dealerlocator.AppLauncher.launch;
import static com.dranobex.kenworth.dealerlocator.AppLauncher.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranobex.kenworth.dealerlocator.Util.GlobalConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchJobsTest.CambridgeGeocoder.class)
public class SearchJobsTest {

    /** The device's geocoder: every place is Cambridge, MA. */
    @Implements(Geocoder.class)
    public static class CambridgeGeocoder {
        /**
         * Static, so it outlives a single test; the test that sets it resets it in a finally block
         * so later tests get a working geocoder.
         */
        static boolean offline;

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) throws IOException {
            if (offline) {
                throw new IOException("offline");
            }
            Address address = new Address(Locale.US);
            address.setLatitude(42.3736);
            address.setLongitude(-71.1097);
            return Collections.singletonList(address);
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores a dealer as DealerLoader does. */
    static Dealer store(String id, String city, double latitude, double longitude) {
        // Dealer does not keep the context, so any context works here.
        Dealer dealer = new Dealer(app());
        dealer.setDealerId(id);
        // Every stored dealer shares street, state, zip, country and phone; only the id, city,
        // name and position tell them apart.
        dealer.setName(city + " Trucks");
        dealer.setAddress1("1 Main St");
        dealer.setCity(city);
        dealer.setState("MA");
        dealer.setZipCode("02108");
        dealer.setCountry("USA");
        dealer.setLatitude(latitude);
        dealer.setLongitude(longitude);
        dealer.setPhone("6175550100");
        dealer.setDivisionCode("K");
        // Saved so that the searches and the Favorite lookups can find it in storage.
        dealer.save();
        return dealer;
    }

    /**
     * Seen from Cambridge (42.3736, -71.1097), Boston is about 3 miles away, Hartford about 90 and
     * Chicago about 850, so a 500-mile radius lists Boston, then Hartford, and leaves Chicago out.
     */
    static void storeBostonHartfordChicago() {
        store("c", "Chicago", 41.8781, -87.6298);
        store("h", "Hartford", 41.7658, -72.6734);
        store("b", "Boston", 42.3601, -71.0589);
    }

    static void setLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Becomes the last known GPS location, which GPSUtil hands on at once instead of waiting
        // for a new reading.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    static void grant(String permission) {
        shadowOf(app()).grantPermissions(permission);
    }

    /** Checks that the activity asked for the permission under the code, then the user grants it. */
    static void grantAsked(Activity activity, String permission, int requestCode) {
        assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(requestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Clears activities started before the grant, so the next started activity the caller
        // reads is the one the grant produced.
        shadowOf(activity).clearNextStartedActivities();
        grant(permission);
        // The grant is passed straight to the activity's onRequestPermissionsResult with the same
        // code, as the system would after the user accepts.
        activity.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** Installs an app that opens https links, as Google Maps does. */
    static void installMaps() {
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "Maps");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // Until this is called, no activity handles https view intents, so opening directions ends
        // in the "Could not open map." toast, as the row directions test checks first.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(maps, filter);
    }

    /** Opens the results that the intent asks for and waits until they are listed. */
    static SearchActivity results(Intent intent) throws Exception {
        final SearchActivity activity = launch(intent);
        final ListView list = activity.findViewById(R.id.listView);
        AppLauncher.await(new Callable<Object>() {
            @Override
            public Object call() {
                // Done when the adapter is set or the empty view shows; await gives up after five
                // seconds, and the activity is returned anyway.
                return list.getAdapter() != null || activity.findViewById(R.id.empty).isShown() ? list : null;
            }
        });
        return activity;
    }

    static View row(SearchActivity activity, int position) {
        ListView list = activity.findViewById(R.id.listView);
        // Builds a new row with no view to recycle, so it reflects the adapter's item as it is
        // now.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private MainActivity searchFor(String place) throws Exception {
        MainActivity main = launch(new Intent(app(), MainActivity.class));
        ((EditText) main.findViewById(R.id.searchText)).setText(place);
        return main;
    }

    @Test
    public void findDealersListsDealersWithinTheCheckedRadiusNearestFirst() throws Exception {
        storeBostonHartfordChicago();
        MainActivity main = searchFor("Cambridge, MA");

        find(main, "Find dealers").performClick();
        Intent intent = nextStarted(main);
        assertEquals("FIND_DEALERS", intent.getStringExtra("SEARCH_TYPE"));
        assertEquals(42.3736, intent.getDoubleExtra("SEARCH_LATITUDE", 0), 1e-9);
        // With no radius button pressed the radius is 500, and the latitude is the geocoder's
        // Cambridge value.
        assertEquals(500, intent.getIntExtra("SEARCH_RADIUS", 0));

        SearchActivity results = results(intent);
        ListView list = results.findViewById(R.id.listView);
        // Chicago, about 850 miles away, lies beyond 500 miles and is left out.
        assertEquals(2, list.getCount());
        View first = row(results, 0);
        assertEquals("Boston", text(first, R.id.CityLine));
        assertEquals("Boston Trucks", text(first, R.id.location_name));
        assertEquals("1 Main St", text(first, R.id.addressLine));
        assertEquals("Boston, MA 02108, USA", text(first, R.id.citystateLine));
        assertEquals("Phone: (617) 555-0100", text(first, R.id.phoneLine));
        // About 2.75 miles, shown rounded to a whole number of miles.
        assertEquals("3 miles", text(first, R.id.distance));
        assertEquals("Hartford Trucks", text(row(results, 1), R.id.location_name));

        // A row press passes that row's dealer to the detail screen as a DealerModel.
        list.performItemClick(first, 0, 0);
        DealerModel dealer = nextStarted(results).getParcelableExtra("DEALER");
        assertEquals("b", dealer.getDealerId());

        // Radius buttons are found by their labels, and the last one pressed sets the radius of
        // the next search.
        find(main, "300 miles").performClick();
        find(main, "Find dealers").performClick();
        assertEquals(300, nextStarted(main).getIntExtra("SEARCH_RADIUS", 0));
        find(main, "100 miles").performClick();
        find(main, "Find dealers").performClick();
        assertEquals(100, nextStarted(main).getIntExtra("SEARCH_RADIUS", 0));
    }

    @Test
    public void findDealersNeedsTextAndStoredDealers() throws Exception {
        MainActivity main = searchFor("");
        find(main, "Find dealers").performClick();
        // Empty text gives an alert and starts nothing; this check comes before the dealer store
        // is looked at, since no dealers are stored yet.
        assertEquals("Enter a search string", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        ((EditText) main.findViewById(R.id.searchText)).setText("Boston");
        find(main, "Find dealers").performClick();
        // With text but no stored dealers, the user is sent to SplashActivity, as the next assert
        // shows.
        assertEquals("No Dealers loaded, make sure you are connected to the internet.", ShadowToast.getTextOfLatestToast());
        assertEquals(SplashActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        store("b", "Boston", 42.36, -71.06);
        // Dealers now exist, so the search reaches the geocoder, which throws; the failure is
        // shown in a toast and no activity starts.
        CambridgeGeocoder.offline = true;
        try {
            find(main, "Find dealers").performClick();
        } finally {
            CambridgeGeocoder.offline = false;
        }
        assertEquals("Could not look up that place, make sure you are connected to the internet.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void radiusKeepsADealerExactlyOnItAndListsNothingBeyond() throws Exception {
        // One degree of latitude is 3956 * pi / 180 = 69.04 miles.
        store("on", "On", 100 / 69.0436, 0);
        store("off", "Off", 101 / 69.0436, 0);
        // On lies 100 / 69.0436 degrees north of 0,0, which is 100 miles, and Off lies at 101
        // miles, so at radius 100 only On is listed.
        Intent intent = new Intent(app(), SearchActivity.class).putExtra("SEARCH_TYPE", "FIND_DEALERS")
                .putExtra("SEARCH_LATITUDE", 0.0).putExtra("SEARCH_LONGITUDE", 0.0);

        SearchActivity results = results(intent.putExtra("SEARCH_RADIUS", 100));
        assertEquals(1, ((ListView) results.findViewById(R.id.listView)).getCount());
        // A dealer exactly on the radius is kept, so the comparison includes equality.
        assertEquals("100 miles", text(row(results, 0), R.id.distance));

        // putExtra on the same intent replaces the radius; at 99 both dealers fall outside and the
        // empty view shows.
        results = results(intent.putExtra("SEARCH_RADIUS", 99));
        assertTrue(results.findViewById(R.id.empty).isShown());
        // Pressing Map with no results shows an alert instead of starting the map.
        find(results, "Map").performClick();
        assertEquals("There are no results to view on map.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        find(results, "Back").performClick();
        assertTrue(results.isFinishing());
    }

    @Test
    public void findNearbyAsksForLocationThenSearchesAroundTheFix() throws Exception {
        storeBostonHartfordChicago();
        MainActivity main = launch(new Intent(app(), MainActivity.class));

        find(main, "Dealers near me").performClick();
        // Granted with no fix yet: the search waits for the next one.
        grantAsked(main, Manifest.permission.ACCESS_FINE_LOCATION, GlobalConstants.MY_PERMISSIONS_REQUEST_LOCATIONS_FINE);
        assertNull(shadowOf(main).getNextStartedActivity());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.77);
        fix.setLongitude(-72.67);
        // simulateLocation delivers the new reading to the waiting single-update listener, which
        // then starts the search.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        Intent intent = nextStarted(main);
        assertEquals("FIND_NEARBY", intent.getStringExtra("SEARCH_TYPE"));
        assertEquals(41.77, intent.getDoubleExtra("SEARCH_LATITUDE", 0), 1e-9);
        SearchActivity results = results(intent);
        assertEquals("Hartford Trucks", text(row(results, 0), R.id.location_name));
        // The reading is about 0.34 miles from Hartford's stored point, which rounds to 0.
        assertEquals("0 miles", text(row(results, 0), R.id.distance));
    }

    @Test
    public void favoritesListTheSavedDealersWithoutDistance() throws Exception {
        storeBostonHartfordChicago();
        Favorite favorite = new Favorite(app());
        // Sugar ORM queries use snake_case column names, so dealerId is matched as dealer_id.
        favorite.setDealer(Dealer.find(Dealer.class, "dealer_id = ?", "h").get(0));
        favorite.save();
        MainActivity main = launch(new Intent(app(), MainActivity.class));

        find(main, "Favorites").performClick();
        Intent intent = nextStarted(main);
        assertEquals("FAVORITES", intent.getStringExtra("SEARCH_TYPE"));
        SearchActivity results = results(intent);
        assertEquals(1, ((ListView) results.findViewById(R.id.listView)).getCount());
        assertEquals("Hartford Trucks", text(row(results, 0), R.id.location_name));
        // Favorites have no search point, so the row hides its distance.
        assertEquals(View.INVISIBLE, row(results, 0).findViewById(R.id.distance).getVisibility());
    }

    private SearchActivity bostonResults() throws Exception {
        storeBostonHartfordChicago();
        // Searching from Boston's own point with radius 500 lists Boston first and Hartford
        // second.
        return results(new Intent(app(), SearchActivity.class).putExtra("SEARCH_TYPE", "FIND_DEALERS")
                .putExtra("SEARCH_LATITUDE", 42.36).putExtra("SEARCH_LONGITUDE", -71.06).putExtra("SEARCH_RADIUS", 500));
    }

    @Test
    public void rowCallLogsAsksForThePhoneThenCalls() throws Exception {
        SearchActivity results = bostonResults();

        row(results, 0).findViewById(R.id.callButton).performClick();
        // The press is logged for the Results List page before the permission is asked.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.matches("call .*Page=Results List.*"));
        grantAsked(results, Manifest.permission.CALL_PHONE, GlobalConstants.MY_PERMISSIONS_REQUEST_CALL);
        Intent call = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:6175550100", call.getDataString());
    }

    @Test
    public void rowDirectionsOpenGoogleMapsFromTheFix() throws Exception {
        SearchActivity results = bostonResults();
        ((Dealer) ((ListView) results.findViewById(R.id.listView)).getItemAtPosition(0)).setAddress1("1 Main St #200 & Co");
        // The list's items are the Dealer objects themselves, so the unsaved address change above
        // shows up in the directions, since row() binds a new row to the changed object.
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        // Permission is granted and the last location is set before the press, so the button does
        // not ask.
        setLocation(42.0, -71.5);

        row(results, 0).findViewById(R.id.mapButton).performClick();
        // No app handles the https directions intent yet.
        assertEquals("Could not open map.", ShadowToast.getTextOfLatestToast());

        installMaps();
        row(results, 0).findViewById(R.id.mapButton).performClick();
        Intent view = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertDirections("1 Main St #200 & Co, Boston, MA 02108, USA", view);
    }

    /** Checks a Google Maps route from the fix at 42.0, -71.5 to the destination. */
    static void assertDirections(String destination, Intent view) {
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The origin is the location from setLocation, written as latitude,longitude.
        assertTrue(view.getDataString().startsWith("https://www.google.com/maps/dir/?api=1&origin=42.0,-71.5&destination="));
        // An unencoded & or # in the address would cut the decoded value short, so this checks the
        // encoding.
        assertEquals(destination, view.getData().getQueryParameter("destination"));
    }

    @Test
    public void mapShowsAMarkerADealerAndOpensTheTappedDealer() throws Exception {
        SearchActivity results = bostonResults();

        find(results, "Map").performClick();
        Intent intent = nextStarted(results);
        List<DealerModel> dealers = intent.getParcelableArrayListExtra("DEALERS");
        // Chicago is outside the 500-mile radius, so only Boston and Hartford are passed.
        assertEquals(2, dealers.size());
        final MapActivity map = launch(intent);
        AppLauncher.await(new Callable<Object>() {
            @Override
            public Object call() {
                // Polls until the map object is ready; it stays null until then.
                return map.map;
            }
        });

        // Pressing the Hartford marker, found by its title, opens its info window while Boston's
        // marker stays on screen.
        find(map, "Hartford Trucks").performClick();
        assertTrue(find(map, "Boston Trucks").isShown());
        // The info window shows the phone digits unformatted, unlike the list and detail screens;
        // the parent of that line is the whole window.
        View window = (View) find(map, "Phone: 6175550100").getParent();
        assertEquals("Hartford, MA 02108, USA", text(window, R.id.citystateLine));
        // Pressing the info window opens the detail screen for that marker's dealer.
        window.performClick();
        assertEquals("h", ((DealerModel) nextStarted(map).getParcelableExtra("DEALER")).getDealerId());

        // The camera fits both dealers once.
        assertEquals((42.3601 + 41.7658) / 2, map.map.getCameraPosition().target.latitude, 1e-9);
        assertEquals((-71.0589 - 72.6734) / 2, map.map.getCameraPosition().target.longitude, 1e-9);

        find(map, "Back").performClick();
        assertTrue(map.isFinishing());
    }
}

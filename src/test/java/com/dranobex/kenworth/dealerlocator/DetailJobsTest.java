/*
 * Robolectric tests of the dealer detail screen and the home screen's contact buttons. Each test
 * stores dealers with SearchJobsTest.store and opens DetailActivity with the dealer as a
 * DealerModel under "DEALER". It then presses views found by their shown text or description, the
 * way a user would. Permission prompts are answered through SearchJobsTest.grantAsked, and started
 * activities, toasts and FirebaseAnalytics log lines show what a press did.
 */
package com.dranobex.kenworth.dealerlocator;

import static com.dranobex.kenworth.dealerlocator.AppLauncher.find;
import static com.dranobex.kenworth.dealerlocator.AppLauncher.launch;
import static com.dranobex.kenworth.dealerlocator.SearchJobsTest.app;
import static com.dranobex.kenworth.dealerlocator.SearchJobsTest.grantAsked;
import static com.dranobex.kenworth.dealerlocator.SearchJobsTest.store;
import static com.dranobex.kenworth.dealerlocator.SearchJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import com.dranobex.kenworth.dealerlocator.Util.GlobalConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

    /**
     * Converts after any changes the caller has made, so setter calls on the dealer, even unsaved
     * ones, reach the screen.
     */
    private static DetailActivity detail(Dealer dealer) throws Exception {
        return launch(new Intent(app(), DetailActivity.class).putExtra("DEALER", dealer.ConvertToDealerModel()));
    }

    /**
     * Takes the message of the first entry logged under the FirebaseAnalytics tag; callers check
     * it right after the first logged press.
     */
    private static String lastAnalytics() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
    }

    @Test
    public void detailShowsTheDealerAndItsPhoneOnTheCallButton() throws Exception {
        DetailActivity detail = detail(store("b", "Boston", 42.36, -71.06));
        View content = detail.findViewById(android.R.id.content);
        assertEquals("Boston", text(content, R.id.CityLine));
        assertEquals("Boston Trucks", text(content, R.id.location_name));
        assertEquals("1 Main St", text(content, R.id.addressLine));
        // City, state, zip and country are joined into one line from the separate fields that
        // store sets.
        assertEquals("Boston, MA 02108, USA", text(content, R.id.citystateLine));
        // The stored digits 6175550100 are shown grouped as a US number.
        assertEquals("(617) 555-0100", text(content, R.id.call));

        Dealer noPhone = store("n", "Salem", 42.52, -70.9);
        // Changed only on the object after save, so the stored row keeps its phone while the
        // detail screen gets null.
        noPhone.setPhone(null);
        assertEquals(View.INVISIBLE, detail(noPhone).findViewById(R.id.call).getVisibility());

        find(detail, "Back").performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void favoriteToggleSavesAndRemovesTheDealerAndTheListFollows() throws Exception {
        Dealer boston = store("b", "Boston", 42.36, -71.06);
        DetailActivity detail = detail(boston);
        View favorite = find(detail, "Favorite");
        assertFalse(favorite.isSelected());

        favorite.performClick();
        assertTrue(favorite.isSelected());
        assertEquals("b", Favorite.listAll(Favorite.class).get(0).getDealer().getDealerId());
        // A second screen for the same dealer starts selected, so the state comes from the stored
        // Favorite, not from the first screen's view.
        assertTrue(find(detail(boston), "Favorite").isSelected());
        SearchActivity favorites = SearchJobsTest.results(new Intent(app(), SearchActivity.class).putExtra("SEARCH_TYPE", "FAVORITES"));
        assertEquals(1, ((ListView) favorites.findViewById(R.id.listView)).getCount());

        favorite.performClick();
        assertFalse(favorite.isSelected());
        assertEquals(0, Favorite.listAll(Favorite.class).size());
        assertFalse(find(detail(boston), "Favorite").isSelected());
    }

    @Test
    public void callAsksForThePhoneExplainsWhenDeniedAndCallsOnGrant() throws Exception {
        DetailActivity detail = detail(store("b", "Boston", 42.36, -71.06));

        // When a rationale is wanted, the press shows an explaining toast instead of asking, and
        // the call has already been logged for the Details page.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        find(detail, "(617) 555-0100").performClick();
        assertEquals("We need your permission to make a call.", ShadowToast.getTextOfLatestToast());
        assertTrue(lastAnalytics().matches("call .*Page=Details.*"));

        // Without a rationale the press asks for CALL_PHONE, and granting it places the call to
        // the digits-only tel: number.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, false);
        find(detail, "(617) 555-0100").performClick();
        grantAsked(detail, Manifest.permission.CALL_PHONE, GlobalConstants.MY_PERMISSIONS_REQUEST_CALL);
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:6175550100", call.getDataString());
    }

    @Test
    public void directionsAskForLocationThenOpenGoogleMaps() throws Exception {
        Dealer boston = store("b", "Boston", 42.36, -71.06);
        // The comma, # and ? must be encoded in the URL; getQueryParameter in assertDirections
        // decodes them back for the comparison.
        boston.setAddress1("1 Main St, Suite #2?");
        DetailActivity detail = detail(boston);
        SearchJobsTest.installMaps();

        find(detail, "Directions").performClick();
        // Set after the press but before the grant, so the location is read once permission
        // arrives.
        SearchJobsTest.setLocation(42.0, -71.5);
        grantAsked(detail, Manifest.permission.ACCESS_FINE_LOCATION, GlobalConstants.MY_PERMISSIONS_REQUEST_LOCATIONS_FINE);
        SearchJobsTest.assertDirections("1 Main St, Suite #2?, Boston, MA 02108, USA", shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void homeCallsRoadsideAssistanceAndOpensTheWebsite() throws Exception {
        MainActivity main = launch(new Intent(app(), MainActivity.class));

        find(main, "Roadside assistance").performClick();
        assertTrue(lastAnalytics().matches("call .*Page=Home.*"));
        // The first press both logs the call for the Home page and asks for CALL_PHONE; the call
        // starts only from the grant.
        grantAsked(main, Manifest.permission.CALL_PHONE, GlobalConstants.MY_PERMISSIONS_REQUEST_CALL);
        assertEquals("tel:18005550100", shadowOf(main).getNextStartedActivity().getDataString());

        // Once granted, the call is placed at once.
        find(main, "Roadside assistance").performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(main).getNextStartedActivity().getAction());

        find(main, "Support website").performClick();
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://brand-support.example", site.getDataString());
    }

    @Test
    public void centeredIconButtonMovesItsIconNextToTheText() throws Exception {
        DetailActivity detail = detail(store("b", "Boston", 42.36, -71.06));
        CenteredIconButton call = detail.findViewById(R.id.call);
        Rect text = new Rect();
        call.getPaint().getTextBounds("(617) 555-0100", 0, 14, text);
        Drawable icon = call.getCompoundDrawables()[0];
        // The space inside the paddings, less 20, is what text and icon share. The icon's left
        // edge is expected at half the space they leave free, pulled back by the drawable padding.
        int textWidth = call.getWidth() - call.getPaddingLeft() - call.getPaddingRight() - 20;
        assertTrue(textWidth > 0);
        assertEquals((textWidth - text.width() - icon.getBounds().width()) / 2 - call.getCompoundDrawablePadding(), icon.getBounds().left);

        // A right icon, no text: (0 + 24 - 200) / 2 + 8 = -80.
        CenteredIconButton right = new CenteredIconButton(detail);
        Drawable square = new ColorDrawable();
        square.setBounds(0, 0, 24, 24);
        right.setCompoundDrawables(null, null, square, null);
        right.setCompoundDrawablePadding(8);
        right.setPadding(0, 0, 0, 0);
        // A width of 220 with no padding leaves 200 once the same 20 is taken off; that is the 200
        // in the formula above.
        right.layout(0, 0, 220, 40);
        assertEquals(-80, square.getBounds().left);
        // The same layout again moves nothing.
        right.layout(0, 0, 220, 40);
        assertEquals(-80, square.getBounds().left);
        // Laid out again, wider and moved: (0 + 24 - 240) / 2 + 8 = -100, from the icon's own place.
        right.layout(10, 0, 270, 40);
        assertEquals(-100, square.getBounds().left);
    }
}

/*
 * Fills list rows with dealer details for SearchActivity and routes each row's call and map
 * buttons back to it. getView reuses a recycled row when given one, rebinds every field, and
 * replaces the click listeners so they refer to the dealer now at that position.
 */
package com.dranobex.kenworth.dealerlocator;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class DealerTableAdapter extends ArrayAdapter<Dealer> {

    int resource;
    boolean hideDistance;
    SearchActivity searchActivity;

    private FirebaseAnalytics mFirebaseAnalytics;

    public DealerTableAdapter(Context context, int resource, List<Dealer> items, boolean hideDistance) {

        super(context, resource, items);

        // The context must be a SearchActivity; any other activity fails this cast at
        // construction.
        this.searchActivity = (SearchActivity)context;
        this.resource = resource;
        this.hideDistance = hideDistance;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LinearLayout newView;

        final Dealer dealer = getItem(position);

        if (convertView == null) {

            // A fresh row wraps the inflated layout in a LinearLayout, which is the type the
            // recycled branch casts back to.
            newView = new LinearLayout(getContext());
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi.inflate(resource, newView, true);

        } else {
            newView = (LinearLayout) convertView;
        }

        TextView cityLine = newView.findViewById(R.id.CityLine);
        TextView locationName = newView.findViewById(R.id.location_name);
        TextView addressLine = newView.findViewById(R.id.addressLine);
        TextView citystateLine = newView.findViewById(R.id.citystateLine);
        TextView phoneLine = newView.findViewById(R.id.phoneLine);
        TextView distanceLine = newView.findViewById(R.id.distance);
        ImageButton callButton = newView.findViewById(R.id.callButton);
        ImageButton mapButton = newView.findViewById(R.id.mapButton);

        // Listeners are set on every bind because a recycled row may have shown another dealer
        // before.
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(v.getContext());
                Bundle bundle = new Bundle();
                bundle.putString("App", "SampleBrand");
                bundle.putString("Platform", "Android");
                bundle.putString("Page", "Results List");
                // The event is logged before the dealer is handed to SearchActivity, whatever
                // happens next.
                mFirebaseAnalytics.logEvent("call", bundle);
                searchActivity.AskCallPermissions(dealer);
            }
        });

        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchActivity.AskMapPermissions(dealer);
            }
        });


        cityLine.setText(dealer.getCity());
        locationName.setText(dealer.getName());
        addressLine.setText(dealer.getAddress1());
        String csz = String.format("%s, %s %s, %s",
                dealer.getCity(),dealer.getState(), dealer.getZipCode(), dealer.getCountry());
        citystateLine.setText(csz);
        // Only the first run of seven or more digits is formatted, so 8005550100 becomes (800)
        // 555-0100; any other text stays as it is.
        phoneLine.setText(String.format("Phone: %s",dealer.getPhone().replaceFirst("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3")));
        if (hideDistance) {
            // INVISIBLE keeps the space of the distance slot, so rows stay aligned.
            distanceLine.setVisibility(View.INVISIBLE);
        } else {
            // The cast truncates, so 12.9 shows as 12 miles.
            distanceLine.setText(String.format("%s miles", (int) dealer.getDistance()));
        }

        return newView;
    }
}

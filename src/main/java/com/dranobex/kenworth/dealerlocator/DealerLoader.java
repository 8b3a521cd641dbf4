/*
 * Downloads the dealer list as JSON on a background thread and turns each entry the local database
 * does not already hold into a Dealer. loadInBackground calls getFromWebService, walks the dealers
 * array, checks each id against stored Dealer rows, and returns only the new dealers, none of them
 * saved here. A network failure or malformed JSON makes the result null rather than an empty list.
 */
package com.dranobex.kenworth.dealerlocator;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealerLoader extends AsyncTaskLoader<List<Dealer>> {

    public static final String WEBSERVICE = "https://locator-service.example/api/dealers/locatorsearch?type=JSON&zip=02140&radius=100000&division=KW";

    private Context context;

    public DealerLoader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public List<Dealer> loadInBackground() {
        try {
            // The dealerlocator.webservice system property, when set, points the loader elsewhere.
            JSONObject jobj = getFromWebService(System.getProperty("dealerlocator.webservice", WEBSERVICE));
            List<Dealer> results = null;
            if (jobj != null) {
                JSONArray dealers = jobj.getJSONArray("dealers");
                if (dealers != null) {
                    results = new ArrayList<>();
                    for (int i = 0; i < dealers.length(); i++) {
                        JSONObject dealer = dealers.getJSONObject(i);
                        JSONObject obj = dealer.getJSONObject("obj");
                        // Any id already in the dealer table is skipped.
                        List<Dealer> dup = Dealer.find(Dealer.class, "dealer_id = ?",  obj.getJSONObject("_id").getString("$id"));
                        if (dup != null && dup.isEmpty()) {
                            // Coordinates arrive longitude first, so index 1 is latitude and index
                            // 0 is longitude.
                            JSONArray coords = obj.getJSONObject("loc").getJSONArray("coordinates");

                            Dealer dealerobj = new Dealer(context);
                            dealerobj.setDealerId(obj.getJSONObject("_id").getString("$id"));
                            dealerobj.setName(obj.getString("name"));
                            dealerobj.setAddress1(obj.getString("address1"));
                            dealerobj.setCity(obj.getString("city"));
                            dealerobj.setState(obj.getString("state"));
                            dealerobj.setZipCode(obj.getString("zipcode"));
                            dealerobj.setCountry(obj.getString("country"));
                            dealerobj.setLatitude(coords.getDouble(1));
                            dealerobj.setLongitude(coords.getDouble(0));
                            dealerobj.setPhone(obj.getString("phone"));
                            // Every dealer from this source is tagged division K, the code
                            // MainActivity searches on.
                            dealerobj.setDivisionCode("K");
                            results.add(dealerobj);
                        }
                    }

                }
            }
            // Null when the fetch failed; otherwise a list that may be empty.
            return results;
        } catch (JSONException e) {
            // A missing key or wrong type anywhere aborts the whole load and discards the dealers
            // already parsed.
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Reads the whole response body as one string, dropping every tab and the line breaks between
     * lines, then parses it. Network or read errors print a trace and return null; only a parse
     * error is thrown.
     */
    private static JSONObject getFromWebService(String url) throws JSONException {
        InputStream inputStream = null;
        String result;
        try {
            inputStream = new BufferedInputStream(new URL(url).openConnection().getInputStream());
            // The reader decodes UTF-8 with an 8-character buffer.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
            StringBuilder str = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                str.append(line.replace("\t", ""));
            }
            result = str.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception ignored) {
            }
        }
        return new JSONObject(result);
    }
}

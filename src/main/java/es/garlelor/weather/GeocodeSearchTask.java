/*
 * Searches Nominatim for a city name with a blocking request and parses the returned JSON array
 * into locations. It then hands either the list or the exception text to the UI thread through
 * runOnUiThread on the listener's manager. The callback must be a CityManagerListener.
 */
package es.garlelor.weather;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import app.billing.SearchErrorPublisher;
import app.billing.SearchResultsPublisher;
import app.core.HttpRequester;

public class GeocodeSearchTask implements Runnable {
    public final LocationResolver resolver;
    public final String query;
    public final LocationResolver.ResolveTarget callback;

    public GeocodeSearchTask(LocationResolver resolver, String query, LocationResolver.ResolveTarget callback) {

        this.resolver = resolver;
        this.query = query;
        this.callback = callback;
    }

    @Override
    public void run() {

        // Encoded so that spaces and symbols in the city name survive as a query parameter.
        String encoded = Uri.encode(query);
        HttpRequester req = new HttpRequester(2, resolver.logger, false);
        // city - The name of the city you wish to geocode.
        req.url = String.format("https://nominatim.openstreetmap.org/?city=%s&accept-language=%s&format=json&addressdetails=1",
                encoded, resolver.acceptLanguage());

        HttpRequester.HttpResponse resp = req.fetchText();
        List<LocationData> results = new ArrayList<>();
        try {
            JSONArray json = new JSONArray(resp.text);
            for (int i = 0; i < json.length(); i++) {

                LocationData result = LocationData.fromJson(json.getJSONObject(i));
                // Entries that fromJson rejects with null are skipped rather than failing the
                // whole search.
                if (result != null) {
                    results.add(result);
                }
            }
            CityManagerListener listener = (CityManagerListener) callback;
            listener.manager.runOnUiThread(new SearchResultsPublisher(listener, results));
        } catch (Exception e) {
            CityManagerListener listener = (CityManagerListener) callback;
            listener.manager.runOnUiThread(new SearchErrorPublisher(listener, e.toString()));
        }
    }
}

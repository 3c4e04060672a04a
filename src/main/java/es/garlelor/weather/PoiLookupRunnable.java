/*
 * Resolves a nearby point-of-interest name for a location and shows it in a TextView. The
 * coordinates are formatted to five decimals and compared with the last cached lookup; a hit with
 * a non-empty name is reported at once. A network lookup through BingPoiFetcher on a new thread
 * runs in either case, and PoiFoundCallback caches and forwards its result. Every delivery updates
 * the TextView through runOnUiThread.
 */
package es.garlelor.weather;

import android.widget.TextView;

import java.util.Locale;

public class PoiLookupRunnable implements Runnable {
    public final ForecastFragment fragment;
    public final LocationData location;
    public final TextView textView;

    public PoiLookupRunnable(ForecastFragment fragment, LocationData location, TextView textView) {
        this.fragment = fragment;
        this.location = location;
        this.textView = textView;
    }

    @Override
    public void run() {
        PoiRecognizer recognizer = new PoiRecognizer(fragment.context);
        double latitude = location.latitude;
        double longitude = location.longitude;
        PoiRecognizer.PoiCallback poiCallback = new PoiRecognizer.PoiCallback() {
            @Override
            public void onResult(String text) {
                fragment.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(text);
                    }
                });
            }
        };
        String lastCoordinates = recognizer.prefs.getString("LOC_REC_LAST_COORDINATES");
        String lastLocation = recognizer.prefs.getString("LOC_REC_LAST_LOCATION");
        // Locale.US keeps '.' as the decimal separator so this key matches saveLastLocation's
        // format, e.g. 40.4168, -3.7038 becomes "40.41680,-3.70380".
        String coordinates = String.format(Locale.US, "%1.5f,%1.5f", latitude, longitude);
        if (lastCoordinates.equals(coordinates) && lastLocation.length() > 0) {
            recognizer.log("Recognize cached result: " + lastLocation);
            poiCallback.onResult(lastLocation);
        }
        PoiSearch search = new PoiSearch(recognizer.context);
        PoiFoundCallback callback = new PoiFoundCallback(recognizer, latitude, longitude, poiCallback);
        String apiKey = WidgetUtils.pickRandom("bing_api");
        search.logger.log("BING api to use: " + apiKey);
        new Thread(new BingPoiFetcher(search, latitude, longitude, apiKey, callback)).start();
    }
}

/*
 * Turns coordinates into place names through Nominatim reverse geocoding, caching each raw
 * response in settings under a key built from the language and rounded coordinates. resolve tries
 * the cache first and calls the listener at once on a hit. On a miss it starts a thread that
 * fetches, fills the location through applyAddress, notifies the listener, stores the response and
 * records a last-known place name. applyAddress falls back to that stored name when a response
 * yields none.
 */
package es.garlelor.weather;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.HttpRequester;
import app.core.Logger;
import app.core.Settings;

public class LocationResolver extends androidx.fragment.app.ContextHelper {
    public String language;
    public Logger logger = WidgetUtils.getLogger();
    public Settings prefs;

    public LocationResolver(Context context, String language) {

        super(context);
        this.language = language;

        // From API 21 on, the language argument is replaced by the first two characters of the
        // default locale tag, so es-ES gives es; older versions keep the argument.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            this.language = Locale.getDefault().toLanguageTag().substring(0, 2);
        else
            this.language = language;
        this.prefs = WidgetUtils.getPrefs(context);
    }

    public void resolve(final LocationData location, final ResolveListener listener) {
        boolean fromCache = false;
        // A missing or unparsable cache entry makes the JSONObject constructor or applyAddress
        // throw. That is logged, and the lookup falls through to the network.
        String cachedLocation = prefs.getString(cacheKey(location));
        try {
            JSONObject json = new JSONObject(cachedLocation);
            applyAddress(location, json);
            WidgetUtils.getLogger().logWithTag("Nominatim", "[CACHED] Name=" + location.name + ", District=" + location.district + ", Country=" + location.country);
            fromCache = true;
        } catch (Exception e) {
            WidgetUtils.getLogger().logWithTag("Nominatim", "No cache results, querying");
        }
        // On a hit the listener runs on the caller's thread; on a miss it runs on the worker
        // thread.
        if (fromCache) {
            listener.onResolved(location);
            return;
        }

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                HttpRequester req = new HttpRequester(2, logger, false);
                // Locale.US keeps a dot as the decimal separator, and four decimals match
                // cacheKey, so points that are equal after rounding share one cache entry.
                req.url = String.format(Locale.US, "https://nominatim.openstreetmap.org/reverse?format=jsonv2&accept-language=%s&lat=%1.4f&lon=%1.4f&addressdetails=1",
                        acceptLanguage(), location.latitude, location.longitude);

                HttpRequester.HttpResponse resp = req.fetchText();
                try {
                    log("Raw response: " + resp.text);
                    JSONObject json = new JSONObject(resp.text);
                    applyAddress(location, json);
                    if (listener != null)
                        listener.onResolved(location);
                    WidgetUtils.getLogger().logWithTag("Nominatim", "Name=" + location.name + ", District=" + location.district + ", Country=" + location.country);
                    // The response is cached only after the listener has been told, and only when
                    // parsing succeeded.
                    prefs.putString2(cacheKey(location), json.toString());

                    // LAST_LOCATION gets the first non-empty value of name, district and country.
                    if (location.name != null && location.name.length() > 0)
                        prefs.putString2("LAST_LOCATION", location.name);
                    else if (location.district != null && location.district.length() > 0)
                        prefs.putString2("LAST_LOCATION", location.district);
                    else if (location.country != null && location.country.length() > 0)
                        prefs.putString2("LAST_LOCATION", location.country);

                } catch (Exception e) {
                    WidgetUtils.getLogger().logWithTag("Nominatim", "Failed: " + e.toString());
                    if (listener != null)
                        listener.onFailed();
                }
            }
        });
        t.start();
    }

    /**
     * Requires an address object in the response, otherwise it throws JSONException. name prefers
     * village, then town, city and municipality. subName prefers the top-level name unless that is
     * the text null, then neighbourhood, hamlet, suburb and tourism.
     */
    public final void applyAddress(LocationData location, JSONObject json) throws JSONException {

        JSONObject address = json.getJSONObject("address");

        if (address.has("village")) {
            location.name = address.getString("village");
        } else if (address.has("town")) {
            location.name = address.getString("town");
        } else if (address.has("city")) {
            location.name = address.getString("city");
        } else if (address.has("municipality")) {
            location.name = address.getString("municipality");
        }
        // When the location still has no name, the last stored place name is used.
        if (location.name == null || location.name.length() <1 ) {
            location.name = prefs.getString("LAST_LOCATION");
        }
        if (json.has("name") && !json.getString("name").equals("null")) {
            location.subName = json.getString("name");
        } else if (address.has("neighbourhood")) {
            location.subName = address.getString("neighbourhood");
        } else if (address.has("hamlet")) {
            location.subName = address.getString("hamlet");
        } else if (address.has("suburb")) {
            location.subName = address.getString("suburb");
        } else if (address.has("tourism")) {
            location.subName = address.getString("tourism");
        }
        // A subName equal to name is cleared so the same place isn't repeated.
        if (location.subName.equals(location.name))
            location.subName = "";

        if (address.has("state")) {
            location.district = address.getString("state");
        }

        if (address.has("country")) {
            location.country = address.getString("country");
        }
    }

    public final String cacheKey(LocationData location) {

        // Example: language es at 40.41678, -3.70379 gives CACHED_RESOLVE-es-40.4168_-3.7038.
        return "CACHED_RESOLVE-" + String.format(Locale.US, "%s-%1.4f_%1.4f", language, location.latitude, location.longitude);
    }

    public String acceptLanguage() {

        // Any language other than en also accepts English as a fallback, so es gives es,en.
        if (!language.equals("en"))
            return language + ",en";
        return "en";
    }

    public interface ResolveListener {
        void onResolved(LocationData location);

        void onFailed();
    }

    /**
     * Marker type with no methods; GeocodeSearchTask casts its instance to CityManagerListener.
     */
    public interface ResolveTarget {
    }
}

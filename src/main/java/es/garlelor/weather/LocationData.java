/*
 * Holds one place's id, names, coordinates and time zone, and turns it to and from JSON in
 * preferences. save writes the current location under its own key and a saved city into
 * LOCATIONS_LIST, replacing that city's earlier entry. loadAll, loadCurrent and findById read
 * places back through read, and loadAll skips entries that fail to parse. fromJson builds a place
 * from a geocoding answer, and resolveName blocks until reverse geocoding answers or times out.
 */
package es.garlelor.weather;

import android.content.Context;
import android.location.Location;
import android.text.Html;
import android.text.Spanned;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.core.Settings;

/**
 * A place the app shows weather for: a saved city, or the device's current location (id "current").
 * Saved cities are JSON entries of the LOCATIONS_LIST string set; the current location is kept
 * under LOCATION_OBJECT-current.
 */
public class LocationData {

    public static final String CURRENT = "current";

    /**
     * Each new instance gets a random id; read and loadCurrent overwrite it with the stored id or
     * "current".
     */
    public String id = "loc-" + UUID.randomUUID();
    public String name = "";
    public String subName = "";
    public String district = "";
    public String country = "";
    public double latitude;
    public double longitude;
    /**
     * Defaults to the device zone until read, or a caller, sets one.
     */
    public TimeZone timeZone = TimeZone.getDefault();
    public float distance;

    public boolean isCurrent() {
        return CURRENT.equals(id);
    }

    public String getDisplayName(Context context) {
        if (name != null && name.length() > 0)
            return name;
        // An unnamed place shows its coordinates with two decimals, and Locale.US keeps '.' as the
        // separator: 12.3456, -6.7891 gives "12.35, -6.79".
        return String.format(Locale.US, "%1.2f, %1.2f", latitude, longitude);
    }

    public Spanned getLabel(Context context) {
        // A bold name over a small "district, country" line; empty parts still leave the comma.
        return Html.fromHtml("<b>" + getDisplayName(context) + "</b><br><small>" + district + ", " + country + "</small>");
    }

    public boolean shouldLookUpLandmark() {
        // Only the device location asks for a landmark.
        return isCurrent();
    }

    public Location toLocation() {
        // The provider name is left empty; only the coordinates are set.
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * Fills the name from reverse geocoding and waits for the answer; call off the UI thread.
     */
    public void resolveName(Context context, LocationData target) {
        // One count is enough: whichever listener callback comes first releases the waiting
        // thread.
        final CountDownLatch done = new CountDownLatch(1);
        new LocationResolver(context, Locale.getDefault().getLanguage()).resolve(target, new LocationResolver.ResolveListener() {
            @Override
            public void onResolved(LocationData location) {
                done.countDown();
            }

            @Override
            public void onFailed() {
                done.countDown();
            }
        });
        try {
            // Gives up after 10 seconds and returns whatever the resolver has done by then; an
            // interrupt also ends the wait.
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
    }

    public void save(Context context) {
        Settings prefs = WidgetUtils.getPrefs(context);
        // The current location lives under its own key, so it never enters LOCATIONS_LIST.
        if (isCurrent()) {
            prefs.putString2("LOCATION_OBJECT-current", toJson().toString());
            return;
        }
        List<String> entries = new ArrayList<>();
        // Entries whose text contains this id are dropped and a fresh entry is appended, so saving
        // a city again replaces it and moves it to the end.
        for (String entry : prefs.getStringList("LOCATIONS_LIST"))
            if (!entry.contains(id))
                entries.add(entry);
        entries.add(toJson().toString());
        prefs.putStringList("LOCATIONS_LIST", entries);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // The zone is stored by its ID, which read turns back into a TimeZone.
            json.put("id", id).put("name", name).put("subName", subName).put("district", district)
                    .put("country", country).put("latitude", latitude).put("longitude", longitude)
                    .put("timeZone", timeZone.getID());
        } catch (JSONException ignored) {
        }
        return json;
    }

    private static LocationData read(String text) {
        try {
            JSONObject json = new JSONObject(text);
            LocationData location = new LocationData();
            // id, latitude and longitude are required: a missing one throws and the entry reads as
            // null. Text fields default to empty and the zone to the device zone;
            // TimeZone.getTimeZone gives GMT for an ID it does not know.
            location.id = json.getString("id");
            location.name = json.optString("name");
            location.subName = json.optString("subName");
            location.district = json.optString("district");
            location.country = json.optString("country");
            location.latitude = json.getDouble("latitude");
            location.longitude = json.getDouble("longitude");
            location.timeZone = TimeZone.getTimeZone(json.optString("timeZone", TimeZone.getDefault().getID()));
            return location;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The saved cities, without the current location.
     */
    public static ArrayList<LocationData> loadAll(Context context) {
        ArrayList<LocationData> result = new ArrayList<>();
        for (String entry : WidgetUtils.getPrefs(context).getStringList("LOCATIONS_LIST")) {
            LocationData location = read(entry);
            // Unreadable entries are skipped instead of failing the whole list.
            if (location != null)
                result.add(location);
        }
        return result;
    }

    /**
     * The stored current location; before any fix, one built from LAST_LAT and LAST_LON.
     */
    public static LocationData loadCurrent(Context context) {
        Settings prefs = WidgetUtils.getPrefs(context);
        LocationData location = read(prefs.getString("LOCATION_OBJECT-current"));
        // When nothing is stored yet, a current place is built from the last latitude and
        // longitude, left at 0 if those do not parse.
        if (location == null) {
            location = new LocationData();
            location.id = CURRENT;
            try {
                location.latitude = Double.parseDouble(prefs.getString("LAST_LAT"));
                location.longitude = Double.parseDouble(prefs.getString("LAST_LON"));
            } catch (NumberFormatException ignored) {
            }
        }
        return location;
    }

    public static LocationData findById(Context context, String id) {
        // The current location is not in LOCATIONS_LIST, so it is looked up separately; an unknown
        // id gives null.
        if (CURRENT.equals(id))
            return loadCurrent(context);
        for (LocationData location : loadAll(context))
            if (location.id.equals(id))
                return location;
        return null;
    }

    /**
     * A place from a geocoding search answer, or null when it has no coordinates.
     */
    public static LocationData fromJson(JSONObject json) {
        try {
            LocationData location = new LocationData();
            // lat and lon arrive as strings; a missing or unparsable one makes the whole result
            // null.
            location.latitude = Double.parseDouble(json.getString("lat"));
            location.longitude = Double.parseDouble(json.getString("lon"));
            JSONObject address = json.optJSONObject("address");
            if (address == null)
                address = new JSONObject();
            // The first key present in this order names the place: a village wins over a town, and
            // a town over a city.
            for (String key : new String[]{"village", "town", "city", "municipality"}) {
                if (address.has(key)) {
                    location.name = address.getString(key);
                    break;
                }
            }
            if (location.name.length() == 0)
                location.name = json.optString("display_name").split(",")[0];
            location.district = address.optString("state");
            location.country = address.optString("country");
            return location;
        } catch (JSONException | NumberFormatException e) {
            return null;
        }
    }

    public static String getWindDirectionText(Context context, int degrees) {
        String[] directions = context.getResources().getStringArray(R.array.wind_direction);
        // Sixteen sectors of 22.5 degrees, each centred on a direction. 100 gives floor(4.44 +
        // 0.5) = 4, and 350 gives 16, which % 16 wraps to 0, the same index as 0 degrees. The
        // array needs at least 16 entries.
        return directions[(int) Math.floor(degrees / 22.5 + 0.5) % 16];
    }
}
